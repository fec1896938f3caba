/*
 * Shows one wallpaper named by a path extra and lets the user save it to the device or mark it as
 * a favourite. The path comes from the intent that start builds; init closes the screen when it is
 * missing. Favourite state lives in LitePal CollectionModel rows keyed by the path:
 * refreshCollectionState reads them on open and toggleCollection writes them. After the permission
 * is granted, the download button reaches downloadWallpaper, which either copies an asset or
 * downloads through Glide; both copy on a background thread and report through a loading dialog
 * and a toast on the UI thread.
 */
package com.galtatra.income.call.activity

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.utils.MediaUtils
import com.galtatra.income.call.App
import com.galtatra.income.call.R
import com.galtatra.income.call.common.AdBaseActivity
import com.galtatra.income.call.entity.CollectionModel
import com.galtatra.income.call.permission.AssetUtils
import com.galtatra.income.call.permission.FileUtils
import com.galtatra.income.call.permission.PermissionUtils
import kotlinx.android.synthetic.main.activity_wallpaper_details.*
import java.io.File
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class WallpaperDetailsActivity : AdBaseActivity() {

    /**
     * Set once in init and used as the Glide source, the favourite key and the source of the saved
     * file's name.
     */
    private lateinit var mPath: String

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper_details
    }

    private fun afterInit() {
        // Posting to topBar runs the save after the first layout. Opening the screen does not
        // call this: saving waits for a tap on download and the storage permission.
        topBar.post { downloadWallpaper() }
    }

    override fun init() {
        // A missing extra becomes empty and closes the screen before any view is set up.
        mPath = intent.getStringExtra("path") ?: ""
        if (mPath.isEmpty()) {
            finish()
            return
        }
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        Glide.with(context).load(mPath).into(iv_wallpaper)

        showBannerAd(bannerView)

        qib_download.setOnClickListener {
            // Saving runs only from onGranted; no other callback is overridden here.
            PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    downloadWallpaper()
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
        refreshCollectionState()
        qib_collection.setOnClickListener { toggleCollection() }
    }

    private fun toggleCollection() {
        // The button's selected flag holds the favourite state in memory; it flips first and the
        // database follows.
        qib_collection.isSelected = !qib_collection.isSelected
        if (qib_collection.isSelected) {
            qib_collection.setImageResource(R.mipmap.ic_collection_sel)
            // Each select saves a new row, while unselect deletes every row with this path.
            CollectionModel().apply { collection = mPath }.save()
        } else {
            qib_collection.setImageResource(R.mipmap.ic_collection_nor)
            LitePal.deleteAll(CollectionModel::class.java, "collection=?", mPath)
        }
    }

    private fun refreshCollectionState() {
        val collection = LitePal.where("collection=?", mPath).find(CollectionModel::class.java)
        // Only a found row changes the button; otherwise it keeps its layout state.
        if (!collection.isNullOrEmpty()) {
            qib_collection.isSelected = true
            qib_collection.setImageResource(R.mipmap.ic_collection_sel)
        }
    }

    private fun copyAssetWallpaper() {
        showLoading("")
        thread {
            val assetPath = mPath.replace("file:///android_asset/", "")
            val fileName = mPath.substring(mPath.lastIndexOf("/") + 1)
            val copy = AssetUtils.copyAssetToLocal(assetPath, fileName)

            runOnUiThread {
                dismissLoading()
                // A null or empty result from copyAssetToLocal counts as a failed download.
                val tip = if (copy.isNullOrEmpty()) "下载失败" else "下载成功"
                if (tip == "下载成功") showDoneToast(topBar, tip) else showToast(topBar, tip)
            }
        }
    }

    /** Asset wallpapers are copied, all others are downloaded. */
    private fun downloadWallpaper() {
        // Any path that starts with "file" takes the asset branch.
        if (mPath.startsWith("file")) copyAssetWallpaper() else saveRemoteWallpaper()
    }

    private fun saveRemoteWallpaper() {
        // The substring keeps the leading slash, so ".../y/pic.jpg" becomes imgPath + "/pic.jpg".
        val targetPath = App.getContext().imgPath + mPath.substring(mPath.lastIndexOf("/"))
        val file = File(targetPath)
        // An existing file and its media-store entry are removed first so that the new copy
        // replaces them.
        if (file.exists()) {
            file.delete()
            MediaUtils.deleteSystemMedia(context, targetPath)
        }
        showLoading("")
        Glide.with(context).downloadOnly()
                .load(mPath)
                .into(object : CustomTarget<File>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissLoading()
                        showToast(topBar, "下载失败")
                    }

                    // Nothing to release, since the file is only copied in onResourceReady.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // Glide hands over its cached file; the copy runs off the main thread, and the
                    // media refresh and toast return to it.
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        thread {
                            FileUtils.copyFile(resource.absolutePath, targetPath)
                            runOnUiThread {
                                dismissLoading()
                                MediaUtils.refreshSystemMedia(context, targetPath)
                                showDoneToast(topBar, "下载成功")
                            }
                        }
                    }
                })
    }

    companion object {
        /**
         * A null context makes this do nothing.
         */
        fun start(context: Context?, path: String) {
            context?.startActivity<WallpaperDetailsActivity>("path" to path)
        }
    }
}
