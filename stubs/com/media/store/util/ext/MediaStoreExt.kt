// Stand-in for the media store library's Context extensions: delegates to MediaUtils.
package com.media.store.util.ext

import android.content.Context
import com.doris.media.picker.utils.MediaUtils

fun Context.deleteFileFromMediaStore(path: String) = MediaUtils.deleteSystemMedia(this, path)

fun Context.updateFileToMediaStore(path: String) = MediaUtils.refreshSystemMedia(this, path)
