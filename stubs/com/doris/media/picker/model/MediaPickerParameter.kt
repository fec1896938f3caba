// Stand-in for the media picker library's MediaPickerParameter: only what this app sets and reads.
package com.doris.media.picker.model

import android.graphics.Color
import app.media.picker.kit.Colors
import java.io.Serializable

class MediaPickerParameter : Serializable {
    /** 1 image, 3 audio, as in [MediaModel.type]. */
    @JvmField var mediaType = 1
    @JvmField var max = 1
    @JvmField var spanCount = 4
    @JvmField var sureIcon = 0
    @JvmField var topBarColorRes = android.R.color.white
    @JvmField var pageRes = 0
    @JvmField var pageColor = Color.WHITE
    @JvmField var audioIconColorRes = Colors.audioIconDefault
    @JvmField var numBorderColorRes = android.R.color.white
    @JvmField var needPreview = false
    @JvmField var showNum = false

    fun audio() = apply { mediaType = 3 }
    fun max(max: Int) = apply { this.max = max }
    fun spanCount(spanCount: Int) = apply { this.spanCount = spanCount }
    fun sureIcon(sureIcon: Int) = apply { this.sureIcon = sureIcon }
    fun topBarColorRes(topBarColorRes: Int) = apply { this.topBarColorRes = topBarColorRes }
    fun pageRes(pageRes: Int) = apply { this.pageRes = pageRes }
    fun pageColor(pageColor: Int) = apply { this.pageColor = pageColor }
}
