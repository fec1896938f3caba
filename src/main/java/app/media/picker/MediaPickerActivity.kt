/*
 * Lets the user pick images or audio from the device in a grid and returns the picks to the
 * caller. onCreate reads the MediaPickerParameter from the intent, styles the page and top bar,
 * then loads the media on a background thread and hands the list to the adapter on the UI thread.
 * The adapter reports taps through MediaPickerListener. onPreview plays or stops audio with a
 * single MediaPlayer, and onMaxReached shows a toast. The player and the adapter's playingPosition
 * change together, and stopPlaying clears both and redraws the row that was playing.
 */
package app.media.picker

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.picker.adapter.MediaPickerAdapter
import app.media.picker.adapter.MediaPickerListener
import app.media.picker.kit.Ids
import app.media.picker.kit.Layouts
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.utils.MediaUtils
import com.galtatra.income.call.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread

/**
 * Lists the device's images or audio (per the parameter) in a grid; the sure button returns the
 * picked items under "MediaPickerResult".
 */
class MediaPickerActivity : AppCompatActivity(), MediaPickerListener {
    private lateinit var parameter: MediaPickerParameter
    private lateinit var adapter: MediaPickerAdapter
    private var player: MediaPlayer? = null

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activityMediaPicker)
        // A missing extra, or one of another type, falls back to a default parameter, so the
        // screen still opens.
        parameter = intent.getSerializableExtra("MediaPickerParameter") as? MediaPickerParameter ?: MediaPickerParameter()
        // Media type 3 is the audio case; any other value loads images.
        val audio = parameter.mediaType == 3
        val page = findViewById<View>(android.R.id.content)!!
        // A non-zero background resource takes precedence over the background colour.
        if (parameter.pageRes != 0) page.setBackgroundResource(parameter.pageRes) else page.setBackgroundColor(parameter.pageColor)

        val topBar = findViewById<QMUITopBarLayout>(Ids.topBar)!!
        topBar.setBackgroundColor(ContextCompat.getColor(this, parameter.topBarColorRes))
        topBar.setTitle(if (audio) "选择音频" else "选择图片")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(parameter.sureIcon, R.id.top_bar_right_image).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener { returnSelection() }
        }

        adapter = MediaPickerAdapter(parameter, this)
        val list = findViewById<RecyclerView>(Ids.list)!!
        list.layoutManager = GridLayoutManager(this, parameter.spanCount)
        list.adapter = adapter
        // Loading runs off the main thread, and show moves back onto it with runOnUiThread because
        // the adapter and views may only be touched there.
        thread {
            val show: (ArrayList<MediaModel>) -> Unit = { items ->
                runOnUiThread {
                    adapter.setList(items)
                    findViewById<TextView>(Ids.empty)!!.apply {
                        text = if (audio) "暂无音频" else "暂无图片"
                        // The empty text is visible only when the loaded list has no items.
                        visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
            }
            if (audio) MediaUtils.loadAudio(this, null, show) else MediaUtils.loadImage(this, show)
        }
    }

    private fun returnSelection() {
        // Copies the adapter's picks into a new ArrayList, so the extra holds a snapshot in pick
        // order.
        setResult(Activity.RESULT_OK, Intent().putExtra("MediaPickerResult", ArrayList(adapter.selectedItems)))
        finish()
    }

    /** Audio items play, or stop when already playing; images are seen in the grid itself. */
    override fun onPreview(view: View, item: MediaModel) {
        if (item.type != 3) return
        val position = adapter.getPosition(item)
        // The old position has to be read before stopPlaying, which resets it to -1. Tapping the
        // playing item therefore only stops it, while tapping another item stops the old clip and
        // starts the new one.
        val old = adapter.playingPosition
        stopPlaying()
        if (old != position) {
            player = MediaPlayer().apply {
                setDataSource(item.path)
                // When a clip ends on its own, the player is released and the row is redrawn as
                // stopped.
                setOnCompletionListener { stopPlaying() }
                // prepare() runs synchronously on the UI thread before start().
                prepare()
                start()
            }
            adapter.playingPosition = position
            adapter.notifyItemChanged(position)
        }
    }

    override fun onMaxReached() {
        Toast.makeText(this, "最多只能选择${parameter.max}个", Toast.LENGTH_SHORT).show()
    }

    private fun stopPlaying() {
        player?.release()
        player = null
        val old = adapter.playingPosition
        adapter.playingPosition = -1
        // Only a real position is redrawn; -1 means nothing was playing.
        if (old >= 0) adapter.notifyItemChanged(old)
    }

    override fun onDestroy() {
        // Releases the player if a clip is still playing when the screen closes.
        player?.release()
        super.onDestroy()
    }
}
