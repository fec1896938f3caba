package app.media.picker.kit;

import com.galtatra.income.call.R;

/**
 * Colour resources of the media picker.
 */
public final class Colors {
    /**
     * A resource id, not a colour value; resolve it with ContextCompat.getColor.
     */
    public static final int audioIconDefault = R.color.media_picker_audio_icon;

    private Colors() {
    }
}
