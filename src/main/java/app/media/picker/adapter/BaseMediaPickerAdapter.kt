package app.media.picker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/**
 * Picker list state: the picked items in pick order, and the position of the audio item playing
 * (-1 for none).
 */
abstract class BaseMediaPickerAdapter(
    val parameter: MediaPickerParameter,
    val listener: MediaPickerListener,
    layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {
    /**
     * Kept in pick order; the sure button returns it as it stands.
     */
    val selectedItems = ArrayList<MediaModel>()
    var playingPosition = -1

    /**
     * Matches by MediaModel.equals; gives -1 when the item is not in the list.
     */
    fun getPosition(item: MediaModel): Int = data.indexOf(item)
}
