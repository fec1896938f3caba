/*
 * Shows one portrait image, named by the "path" extra. The user can download it into the app's
 * image folder and mark it as a collection entry. init reads the path and loads it into the image
 * view with Glide. It also routes the download button through a storage permission request to
 * downloadPortrait and sets the collection button's starting state from LitePal. downloadPortrait
 * has Glide fetch the file, copies it on a worker thread, then registers it with the media store
 * and shows a toast on the UI thread. toggleCollection keeps the button's selected flag and the
 * CollectionModel rows for this path in step.
 */
package com.galtatra.income.call.activity

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.media.store.util.ext.deleteFileFromMediaStore
import com.media.store.util.ext.updateFileToMediaStore
import com.galtatra.income.call.App
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.common.AdBaseActivity
import com.galtatra.income.call.entity.CollectionModel
import com.galtatra.income.call.permission.FileUtils
import com.galtatra.income.call.permission.PermissionUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import java.io.File
import kotlin.concurrent.thread

class PortraitDetailsActivity : AdBaseActivity() {

    /**
     * Set once in init; every other member reads it only after init has confirmed it is non-empty.
     */
    private lateinit var path: String

    companion object {
        /**
         * A null context does nothing, so callers may pass a nullable context without checking it.
         */
        fun start(context: Context?, path: String) {
            context?.startActivity<PortraitDetailsActivity>("path" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_portrait_details
    }

    private fun afterViewCreated() {
        // Downloading is posted to the top bar so it starts after layout, when the bar can anchor
        // the failure or success message. Opening the screen does not call this: downloading
        // waits for a tap on download and the storage permission.
        findViewById<QMUITopBarLayout>(ResIds.topBar)
            .post {
                downloadPortrait()
            }
    }

    override fun init() {
        // A missing extra becomes "", so the check below treats absent and empty paths alike.
        path = intent.getStringExtra("path") ?: ""
        if (path.isEmpty()) {
            // Finishing and returning before any view is wired means no Glide load or database
            // query ever runs with an empty path.
            finish()
            return
        }
        findViewById<QMUITopBarLayout>(ResIds.topBar)
            .addLeftBackImageButton()
            .setOnClickListener {
                finish()
            }
        Glide.with(context).load(path).into(findViewById<QMUIRadiusImageView2>(ResIds.qiv_portrait))

        showBannerAd(findViewById(ResIds.bannerView))

        findViewById<QMUIAlphaImageButton>(ResIds.qib_download)
            .setOnClickListener {
                // The download starts only from onGranted, so it waits for the permission result
                // instead of running on the tap itself.
                PermissionUtils.requestPermissions(
                    this,
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            downloadPortrait()
                        }
                    },
                    "android.permission.MANAGE_EXTERNAL_STORAGE",
                )
            }

        // Needs path to be set, so it must stay after the extra is read.
        initCollectionState()

        findViewById<QMUIAlphaImageButton>(ResIds.qib_collection)
            .setOnClickListener {
                toggleCollection()
            }
    }

    /**
     * The button starts unselected. A stored row for this path switches it to selected, so the
     * first toggle flips it the right way.
     */
    private fun initCollectionState() {
        val collection = LitePal
            .where("collection=?", path)
            .find(CollectionModel::class.java)
        // No matching row leaves the default unselected icon.
        if (collection.isNullOrEmpty()) {
            return
        }
        findViewById<QMUIAlphaImageButton>(ResIds.qib_collection)
            .apply {
                isSelected = true
                setImageResource(R.mipmap.ic_collection_sel)
            }
    }

    private fun downloadPortrait() {
        // The destination keeps everything from the last "/" of the source path onward, so
        // "a/b/c.jpg" becomes imgPath + "/c.jpg"; a path with no "/" makes lastIndexOf return -1
        // and substring throw.
        val dstImg = "${App.getContext().imgPath}${path.substring(path.lastIndexOf("/"))}"
        val dstFile = File(dstImg)
        // Replace any earlier copy of the same image
        if (dstFile.exists()) {
            // Removing both the old file and its media-store record lets updateFileToMediaStore
            // register the fresh copy after copying.
            dstFile.delete()
            context.deleteFileFromMediaStore(dstImg)
        }
        // This loading indicator is dismissed in both onLoadFailed and onResourceReady, one of
        // which ends every download.
        showLoading("")
        Glide.with(context)
            .downloadOnly()
            .load(path)
            .into(object : com.bumptech.glide.request.target.CustomTarget<File>() {
                override fun onLoadFailed(drawable: Drawable?) {
                    dismissLoading()
                    showAlertToast(
                        this@PortraitDetailsActivity.findViewById(ResIds.topBar),
                        "下载失败"
                    )

                }

                // Left empty because the downloaded file is used only inside onResourceReady and
                // is copied out there.
                override fun onLoadCleared(drawable: Drawable?) {

                }

                override fun onResourceReady(resource: File, transition: com.bumptech.glide.request.transition.Transition<in File>?) {
                    // The copy runs off the UI thread, and the loading, media-store and toast
                    // steps are sent back with runOnUiThread.
                    thread {
                        FileUtils.copyFile(resource.absolutePath, dstImg)
                        runOnUiThread {
                            dismissLoading()
                            // Called only after copyFile returns, so the media store is told about
                            // the finished file.
                            context.updateFileToMediaStore(dstImg)
                            showDoneToast(
                                this@PortraitDetailsActivity.findViewById(ResIds.topBar),
                                "下载成功"
                            )
                        }
                    }
                }

            })
    }

    private fun toggleCollection() {
        findViewById<QMUIAlphaImageButton>(ResIds.qib_collection)
            .apply {
                // The flag is flipped first and then read. Selected saves a new row for path, and
                // unselected deletes rows.
                isSelected = !isSelected
                if (isSelected) {
                    setImageResource(R.mipmap.ic_collection_sel)
                    CollectionModel().apply {
                        collection = path
                    }.save()
                } else {
                    setImageResource(R.mipmap.ic_collection_nor)
                    // deleteAll removes every row with this path, so rows saved by repeated
                    // toggles are all cleared together.
                    LitePal
                        .deleteAll(
                            CollectionModel::class.java,
                            "collection=?",
                            path
                        )
                }
            }
    }
}
