// Stand-in for the media picker library's MediaPickerResult: the picked items, empty when cancelled.
package com.doris.media.picker.result

import com.doris.media.picker.model.MediaModel

class MediaPickerResult(private val data: List<MediaModel>) {
    val isPicker: Boolean get() = data.isNotEmpty()
    val first: MediaModel get() = data[0]
    val firstPath: String get() = first.path
    val pathData: ArrayList<String> get() = data.mapTo(ArrayList()) { it.path }
}
