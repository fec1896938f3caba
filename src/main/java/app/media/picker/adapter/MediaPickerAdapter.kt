/*
 * Binds one cell of a media picker grid: it loads an image thumbnail or shows a tinted audio icon,
 * shows the duration for video and audio, and lets the user select or deselect the item in the
 * shared selectedItems list. The order of items in that list sets the 1-based number shown on each
 * cell, so removing an item redraws every later item so their numbers shift down. There are three
 * selection layouts: a number button or a checkbox when preview is on (tapping the image then
 * previews), and tapping the image itself when preview is off. parameter.max caps the selection;
 * with max 1 a new pick replaces the old one, otherwise listener.onMaxReached is called.
 */
package app.media.picker.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import app.common.base.util.DpUtils
import app.media.picker.kit.Colors
import app.media.picker.kit.Drawables
import app.media.picker.kit.Ids
import app.media.picker.kit.Layouts
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class MediaPickerAdapter(
    parameter: MediaPickerParameter,
    listener: MediaPickerListener
) : BaseMediaPickerAdapter(parameter, listener, Layouts.itemMedia) {

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        // This adapter position is compared with playingPosition below to pick the playing or
        // stopped audio icon.
        val position = getPosition(item)
        val imageView = holder.getView<QMUIRadiusImageView2>(Ids.thumbnail)
        // type 3: audio, type 2: video
        if (item.type == 3) {
            // A recycled holder's image or pending load is cleared. The tint is applied only when
            // it differs from the default, so the default icon keeps its own colours.
            Glide.with(context).clear(imageView)
            if (parameter.audioIconColorRes != Colors.audioIconDefault) {
                imageView.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            // A recycled view may still carry an audio item's tint, so the filter is cleared
            // before an image loads.
            imageView.clearColorFilter()
            Glide.with(context).load(item.path).into(imageView)
        }
        if (item.type == 2 || item.type == 3) {
            holder.setText(Ids.duration, item.durationTransform)
        } else {
            // An empty text clears a duration left over from a video or audio item bound to this
            // holder before.
            holder.setText(Ids.duration, "")
        }
        val checkboxView: CheckBox = holder.getView(Ids.checkBox)
        val checkView: View = holder.getView(Ids.checkArea)
        val numberView: TextView = holder.getView(Ids.selectedNumber)
        val numView: TextView = holder.getView(Ids.numberButton)
        val audioStateView: ImageView = holder.getView(Ids.audioState)
        // Every selection view is hidden first so a reused holder starts clean; the branches below
        // show only the views the current mode needs.
        checkboxView.visibility = View.GONE
        checkView.visibility = View.GONE
        audioStateView.visibility = View.GONE
        checkboxView.isChecked = selectedItems.contains(item)
        numberView.visibility = View.GONE
        numView.visibility = View.GONE
        // indexOf gives -1 for an unselected item, which becomes an empty label; otherwise the
        // label is 1-based, so the third selected item shows "3".
        val currentIndex = selectedItems.indexOf(item)
        numberView.text = if (currentIndex < 0) "" else (currentIndex + 1).toString()
        numView.text = if (currentIndex >= 0) (currentIndex + 1).toString() else ""
        // The 1 dp border in numBorderColorRes is set again on every bind.
        val drawable = numberView.background as GradientDrawable
        drawable.setStroke(
            DpUtils.dp2px(context, 1), ContextCompat.getColor(
                context, parameter.numBorderColorRes
            )
        )
        numberView.background = drawable
        if (item.type == 3) {
            audioStateView.visibility = View.VISIBLE
            audioStateView.setImageResource(if (playingPosition == position) Drawables.audioPlaying else Drawables.audioStopped)
        }
        if (parameter.needPreview) {
            imageView.setOnClickListener { listener.onPreview(imageView, item) }
            if (parameter.showNum) {
                numView.visibility = View.VISIBLE
                numView.setOnClickListener {
                    // After removeAt, every item from the removed index onward has moved down one
                    // place, so each is redrawn to update its number; with [A, B, C], removing B
                    // leaves [A, C] and only C is redrawn, now showing 2. The tapped cell is not
                    // redrawn, so its own label is cleared directly.
                    if (selectedItems.contains(item)) {
                        val current = selectedItems.indexOf(item)
                        selectedItems.removeAt(current)
                        (current until selectedItems.size).forEach { j ->
                            notifyItemChanged(
                                getPosition(
                                    selectedItems[j]
                                )
                            )
                        }
                        numView.text = ""
                    } else {
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                        } else {
                            // With max 1 the old pick is swapped out instead of refusing the tap,
                            // and its cell is redrawn so it loses its mark.
                            if (parameter.max == 1) {
                                val position = getPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(position)
                            } else {
                                listener.onMaxReached()
                                return@setOnClickListener
                            }
                        }
                        // The new item is appended at the end, so its number equals the list size.
                        numView.text = selectedItems.size.toString()
                    }
                }
            } else {
                // In checkbox mode checkArea is the tap target, which keeps image taps free for
                // preview.
                checkboxView.visibility = View.VISIBLE
                checkView.visibility = View.VISIBLE
                checkView.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        val current = selectedItems.indexOf(item)
                        selectedItems.removeAt(current)
                        (current until selectedItems.size).forEach { j ->
                            notifyItemChanged(
                                getPosition(
                                    selectedItems[j]
                                )
                            )
                        }
                        // The checkbox is set directly because the tapped cell is not redrawn.
                        checkboxView.isChecked = false
                    } else {
                        if (selectedItems.size < parameter.max) {
                            selectedItems.add(item)
                        } else {
                            if (parameter.max == 1) {
                                val position = getPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(position)
                            } else {
                                listener.onMaxReached()
                                return@setOnClickListener
                            }
                        }
                        checkboxView.isChecked = true
                    }
                }
            }
        } else {
            // Without preview the number badge appears only on selected items.
            if (parameter.showNum) {
                if (selectedItems.contains(item)) {
                    numberView.visibility = View.VISIBLE
                } else {
                    numberView.visibility = View.GONE
                }
            } else {
                checkboxView.visibility = View.VISIBLE
            }
            // With preview off, tapping the image toggles selection, using the same remove, add
            // and max rules as the preview-mode listeners.
            imageView.setOnClickListener {
                if (selectedItems.contains(item)) {
                    val current = selectedItems.indexOf(item)
                    selectedItems.removeAt(current)
                    (current until selectedItems.size).forEach { j ->
                        notifyItemChanged(
                            getPosition(
                                selectedItems[j]
                            )
                        )
                    }
                    checkboxView.isChecked = false
                    numberView.visibility = View.GONE
                } else {
                    if (selectedItems.size < parameter.max) {
                        selectedItems.add(item)
                    } else {
                        if (parameter.max == 1) {
                            val position = getPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(position)
                        } else {
                            listener.onMaxReached()
                            return@setOnClickListener
                        }
                    }
                    checkboxView.isChecked = true
                    numberView.text = selectedItems.size.toString()
                    // The badge is shown only in number mode; in checkbox mode the checked box is
                    // the only mark.
                    if (parameter.showNum) {
                        numberView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
