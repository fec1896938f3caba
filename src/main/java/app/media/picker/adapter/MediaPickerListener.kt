package app.media.picker.adapter

import android.view.View
import com.doris.media.picker.model.MediaModel

/** What the picker's list reports to its screen. */
interface MediaPickerListener {
    fun onPreview(view: View, item: MediaModel)

    /**
     * Reported when no more items may be picked; the screen shows parameter.max.
     */
    fun onMaxReached()
}
