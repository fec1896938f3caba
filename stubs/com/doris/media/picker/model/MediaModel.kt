// Stand-in for the media picker library's MediaModel: one picked file.
package com.doris.media.picker.model

import java.io.Serializable

/** [type] is 1 image, 2 video, 3 audio; [duration] is in milliseconds. */
class MediaModel(val path: String, val name: String, val type: Int, val duration: Long = 0) : Serializable {
    val durationTransform: String
        get() = (duration / 1000).let { String.format("%02d:%02d", it / 60, it % 60) }
}
