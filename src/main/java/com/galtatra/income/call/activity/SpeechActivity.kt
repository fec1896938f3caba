/*
 * Lets the user pick, record and save the audio clip used for incoming calls. init loads the audio
 * files in the app's audio folder into a single-selection list and preselects the path stored in
 * the call config. The record, complete and cancel buttons go through onSpeechBtnClick to
 * toggleRecord, which flips the shared recording flag, starts or stops AudioRecorder and swaps the
 * visible controls and the wave animation. A kept recording is put at the top of the list, and the
 * confirm button writes the selected path into the call config and closes the screen.
 */
package com.galtatra.income.call.activity

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.utils.MediaUtils
import com.galtatra.income.call.App
import com.galtatra.income.call.R
import com.galtatra.income.call.adapter.SelectableAdapter
import com.galtatra.income.call.common.AdBaseActivity
import com.galtatra.income.call.permission.AudioRecorder
import com.galtatra.income.call.permission.FileUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import kotlinx.android.synthetic.main.activity_speech.*

@SuppressLint("ClickableViewAccessibility")
class SpeechActivity : AdBaseActivity() {

    // Created at the end of init; start and stop are paired only through the recording flag.
    private lateinit var mRecordUtils: AudioRecorder
    // Sole record of the current mode: toggleRecord reads it to choose between start and stop, and
    // onBackPressed reads it to refuse leaving.
    private var recording: Boolean = false
    private lateinit var mAdapter: SpeechAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_speech
    }

    override fun init() {
        // Swipe-back is turned off on this screen
        val contentView = findViewById<View>(android.R.id.content) as? ViewGroup
        (contentView?.getChildAt(0) as? SwipeBackLayout)?.let {
            it.setEnableSwipeBack(false)
        }

        topBar.setTitle("来电语音")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        topBar.addRightImageButton(R.mipmap.ic_sure, R.id.top_bar_right_image).let {
            it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            it.setOnClickListener { saveSpeech() }
        }

        mAdapter = SpeechAdapter()
        // A tap only moves the selection; nothing is saved until the confirm button runs
        // saveSpeech.
        mAdapter.setOnItemClickListener { _, _, position -> mAdapter.selectPosition(position) }
        recycler_speech.layoutManager = LinearLayoutManager(context)
        (recycler_speech.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_speech.adapter = mAdapter

        // Only each media entry's path is kept, so list items are plain file paths, the same
        // strings that saveSpeech stores.
        MediaUtils.loadAudio(context, path = App.getContext().audioPath) {
            val list = ArrayList<String>()
            it.forEach { m -> list.add(m.path) }
            mAdapter.setList(list)
            val model = App.getCallConfig()
            // The preselected row is the one whose path equals the saved speech.
            mAdapter.selectPosition(mAdapter.getItemPosition(model.speech))
        }

        mRecordUtils = AudioRecorder()

        showBannerAd(bannerView)
    }


    override fun onDestroy() {
        super.onDestroy()
        wave_line.release()
    }

    override fun onPause() {
        super.onPause()
        wave_line.onPause()
    }

    override fun onResume() {
        super.onResume()
        wave_line.onResume()
    }


    // Dispatch is by view identity: record and complete both call toggleRecord, so record starts a
    // recording and complete stops and keeps it, while cancel stops and discards it.
    fun onSpeechBtnClick(v: View) {
        when (v) {
            qib_record, qib_complete -> toggleRecord()
            qib_cancel -> toggleRecord(false)
        }
    }

    override fun onBackPressed() {
        // Leaving while recording, by system back or the top bar's arrow, is refused so the
        // recorder is not left running on a closed screen.
        if (recording) showToast(topBar, "当前正在录音，请先停止录音") else super.onBackPressed()
    }

    /**
     * Starts recording, or stops it; when stopping, [complete] decides whether the
     * recording is kept and listed or deleted.
     */
    private fun toggleRecord(complete: Boolean = true) {
        if (recording) {
            recording = false
            // The returned file is handled 500 ms later on the UI thread, after the controls below
            // have already been switched back.
            val file = mRecordUtils.stop()
            topBar.postDelayed({
                if (complete) {
                    if (file != null && file.exists()) {
                        MediaUtils.refreshSystemMedia(context, file.absolutePath)
                        // Inserted at index 0 so the new recording shows first; it is not selected
                        // automatically.
                        mAdapter.addData(0, file.absolutePath)
                    } else {
                        showToast(topBar, "录音保存失败")
                    }
                } else {
                    FileUtils.deleteFile(file.absolutePath)
                }
            }, 500)
            iv_speech.isVisible = true
            qib_record.isVisible = true
            wave_line.isVisible = false
            qib_complete.isVisible = false
            qib_cancel.isVisible = false
            wave_line.stopAnim()
        } else {
            recording = true
            // Each recording gets a fresh file in the same folder that init lists, named by
            // generateDefaultName.
            mRecordUtils.start(FileUtils.createFile("${App.getContext().audioPath}/${FileUtils.generateDefaultName()}.mp3"))
            iv_speech.isVisible = false
            qib_record.isVisible = false
            wave_line.isVisible = true
            qib_complete.isVisible = true
            qib_cancel.isVisible = true
            wave_line.startAnim()
        }
    }

    private fun saveSpeech() {
        val path = mAdapter.selectedItem
        // A null or empty selection blocks saving and keeps the screen open.
        if (path.isNullOrEmpty()) {
            showToast(topBar, "请选择来电语音")
            return
        }
        val model = App.getCallConfig()
        model.speech = path
        // The config is updated and persisted before finish, so the next screen reads the new
        // path.
        model.saveSpeech()
        finish()
    }


    private class SpeechAdapter : SelectableAdapter<String, BaseViewHolder>(R.layout.item_speech) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // The title is the text after the last slash, e.g. "/a/b/ring.mp3" gives "ring.mp3";
            // with no slash, lastIndexOf is -1 and the whole string shows.
            val title = item.substring(item.lastIndexOf("/") + 1)
            holder.setText(R.id.tv_item, title)
            // The icon's selected state is recomputed on every bind by comparing this item's
            // position with selectedPosition.
            holder.getView<ImageView>(R.id.iv_item).isSelected = getItemPosition(item) == selectedPosition
        }
    }
}
