// Stand-in for the media picker library's MediaPickerContract: opens the picker activity, reads its picks.
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.media.picker.MediaPickerActivity
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult

class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent =
        Intent(context, MediaPickerActivity::class.java).putExtra("MediaPickerParameter", input)

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val picked = if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra("MediaPickerResult") else null
        return MediaPickerResult(picked as? ArrayList<MediaModel> ?: arrayListOf())
    }
}
