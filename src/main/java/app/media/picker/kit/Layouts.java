/*
 * Names the picker's two layouts: the activity screen and one grid item.
 */
package app.media.picker.kit;

import com.galtatra.income.call.R;

/**
 * Layouts of the media picker.
 */
public final class Layouts {
    public static final int activityMediaPicker = R.layout.activity_media_picker;
    public static final int itemMedia = R.layout.item_media;

    private Layouts() {
    }
}
