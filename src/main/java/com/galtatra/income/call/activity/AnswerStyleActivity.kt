/*
 * Lets the user pick one of five answer-screen styles from a three-column grid and saves the
 * choice into the shared call config. init builds the top bar, routes item taps to the adapter's
 * selectPosition, and preselects the stored style by looking its title up in titleList. The
 * confirm button runs saveAndFinish, which writes the title back only when a position is selected.
 * The adapter's drawable list and titleList are parallel lists, so index i in each must describe
 * the same style.
 */
package com.galtatra.income.call.activity

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtatra.income.call.App
import com.galtatra.income.call.R
import com.galtatra.income.call.adapter.SelectableAdapter
import com.galtatra.income.call.common.TopBarActivity
import kotlinx.android.synthetic.main.activity_answer_style.*

class AnswerStyleActivity : TopBarActivity() {

    // The order matters because each title's index is also the index of its preview drawable in
    // the adapter. The string itself is what gets stored as config.answerStyle, and
    // IncomingCallActivity matches on these exact strings.
    private val titleList = arrayListOf("华为", "小米", "三星", "vivo", "oppo")

    private lateinit var adapter: AnswerStyleAdapter


    override fun getLayoutId() = R.layout.activity_answer_style

    override fun init() {

        topbar.setTitle("接听样式")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightImageButton(R.mipmap.ic_sure, R.id.top_bar_right_image)
            .apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener { saveAndFinish() }
            }
        adapter = AnswerStyleAdapter(titleList)
        adapter.setOnItemClickListener { _, _, position -> adapter.selectPosition(position) }
        recycler_answer_style.layoutManager = GridLayoutManager(context, 3)
        (recycler_answer_style.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_answer_style.adapter = adapter

        val config = App.getCallConfig()
        // If the stored style is not in titleList, indexOf gives -1, which saveAndFinish treats as
        // no selection.
        adapter.selectPosition(titleList.indexOf(config.answerStyle))

        setupStatusBar(top_bar_container)
    }

    private fun saveAndFinish() {

        // With -1 the stored style is left unchanged and the screen just closes.
        if (adapter.selectedPosition != -1) {
            val config = App.getCallConfig()
            config.answerStyle = titleList[adapter.selectedPosition]
            config.saveAnserStyle()
        }
        finish()
    }

    private class AnswerStyleAdapter(private val titleList: ArrayList<String>) :
        SelectableAdapter<Int, BaseViewHolder>(
            R.layout.item_answer_style,
            arrayListOf(
                R.mipmap.ic_answer_style_huawei,
                R.mipmap.ic_answer_style_xiaomi,
                R.mipmap.ic_answer_style_samsung,
                R.mipmap.ic_answer_style_vivo,
                R.mipmap.ic_answer_style_oppo
            )
        ) {

        override fun convert(holder: BaseViewHolder, item: Int) {
            // The position comes from looking up the drawable id in the adapter's data, so the
            // five ids must stay distinct or two cells would resolve to the same title.
            val curPosition = getItemPosition(item)

            with(holder) {

                setText(R.id.tv_item, titleList[curPosition])

                setImageResource(R.id.iv_item1, item)
                // The second image is the selection marker, chosen by comparing this cell's
                // position with selectedPosition.
                setImageResource(
                    R.id.iv_item2,
                    if (curPosition == selectedPosition) R.mipmap.ic_answer_style_sel else R.mipmap.ic_answer_style_nor
                )

            }
        }

    }
}
