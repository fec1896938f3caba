/*
 * Gathers the view ids of the picker's layouts into one class, so code refers to them through it
 * instead of through R directly. MediaPickerActivity looks up topBar, list and empty.
 */
package app.media.picker.kit;

import com.galtatra.income.call.R;

/**
 * View ids of the media picker's layouts.
 */
public final class Ids {
    public static final int thumbnail = R.id.media_thumbnail;
    public static final int duration = R.id.media_duration;
    public static final int checkBox = R.id.media_check_box;
    public static final int checkArea = R.id.media_check_area;
    public static final int selectedNumber = R.id.media_selected_number;
    public static final int numberButton = R.id.media_number_button;
    public static final int audioState = R.id.media_audio_state;
    public static final int topBar = R.id.media_top_bar;
    public static final int list = R.id.media_list;
    public static final int empty = R.id.media_empty;

    private Ids() {
    }
}
