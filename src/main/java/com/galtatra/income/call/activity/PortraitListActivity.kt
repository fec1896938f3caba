/*
 * Shows a horizontal list of portrait categories above a three-column grid of image paths, with
 * the category from the "title" extra preselected. Tapping a category updates typeAdapter's
 * selection and, when selectPosition reports a change, loads that category's paths into the grid.
 * Tapping a grid item opens PortraitDetailsActivity with that path. Each category's paths come
 * from an asset text file, read on a worker thread and kept in dataCache keyed by the bare
 * category name.
 */
package com.galtatra.income.call.activity

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtatra.income.call.R
import com.galtatra.income.call.ResIds
import com.galtatra.income.call.adapter.PortraitAdapter
import com.galtatra.income.call.adapter.PortraitTypeAdapter
import com.galtatra.income.call.common.AdBaseActivity
import com.galtatra.income.call.permission.AssetUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class PortraitListActivity : AdBaseActivity() {

    /**
     * Holds the bare category name. Type list items are this name followed by "头像", so lookups add
     * the suffix and loads remove it.
     */
    private lateinit var titleText: String

    /**
     * Maps a bare category name to the lines read from its asset file. It is read and written only
     * on the UI thread.
     */
    private val dataCache = HashMap<String, ArrayList<String>>()

    private lateinit var typeAdapter: PortraitTypeAdapter
    private lateinit var portraitAdapter: PortraitAdapter

    companion object {
        fun start(context: Context?, title: String) {
            context?.startActivity<PortraitListActivity>("title" to title)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_portrait_list
    }

    override fun init() {
        titleText = intent.getStringExtra("title") ?: ""
        findViewById<QMUITopBarLayout>(ResIds.topBar)
            .setTitle("分类")
        findViewById<QMUITopBarLayout>(ResIds.topBar)
            .addLeftBackImageButton()
            .setOnClickListener {
                finish()
            }

        typeAdapter = PortraitTypeAdapter()
            .apply {
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int,
                    ) {
                        // Removing the suffix turns "X头像" into "X", matching both the cache key
                        // and the asset file "portrait/X.txt".
                        if (typeAdapter.selectPosition(position)) {
                            loadPortraitsOf(
                                typeAdapter.getItem(position).replace("头像", "")
                            )
                        }
                    }
                })
            }

        findViewById<RecyclerView>(ResIds.recycler_type).apply {
            layoutManager = LinearLayoutManager(this@PortraitListActivity.context, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = typeAdapter
        }

        portraitAdapter = PortraitAdapter()
            .apply {
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int,
                    ) {
                        // The grid item is a path string, passed on unchanged as the detail
                        // screen's "path" extra.
                        PortraitDetailsActivity.start(this@PortraitListActivity.context, portraitAdapter.getItem(position))
                    }
                })
            }

        findViewById<RecyclerView>(ResIds.recycler_portrait).apply {
            // Three columns, and each cell comes from PortraitAdapter with one path per item.
            layoutManager = GridLayoutManager(this@PortraitListActivity.context, 3)
            adapter = portraitAdapter
        }

        findViewById<RecyclerView>(ResIds.recycler_type)
            .post {
                val titleIndex = typeAdapter.getItemPosition("${titleText}头像")
                // A match at index 0 or no match (-1) skips selecting and scrolling. The grid is
                // still loaded for titleText below either way.
                if (titleIndex > 0) {
                    typeAdapter.selectPosition(titleIndex)
                    findViewById<RecyclerView>(ResIds.recycler_type)
                        .scrollToPosition(titleIndex)
                }
                loadPortraitsOf(titleText)
            }

        showBannerAd(findViewById(ResIds.bannerView))
    }

    private fun loadPortraitsOf(title: String) {
        val cache = dataCache[title]
        // An empty cached list counts as a miss, so a category whose file gave no lines is read
        // again on each visit.
        if (cache.isNullOrEmpty()) {
            showLoading("")
            thread {
                // Lines are read from "portrait/<title>.txt" on a worker thread; the cache and
                // adapter are written back only on the UI thread, so the HashMap is never touched
                // concurrently.
                val result = AssetUtils.readLinesFromAssets(context, "portrait/${title}.txt")
                runOnUiThread {
                    dismissLoading()
                    // The result is cached even when it is empty, and the check above then treats
                    // that entry as a miss.
                    dataCache[title] = result
                    portraitAdapter.setList(result)
                }
            }
            return
        }
        // A cache hit fills the grid at once, with no loading indicator and no thread.
        portraitAdapter.setList(cache)
    }
}
