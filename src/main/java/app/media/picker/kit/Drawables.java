/*
 * Holds the two icons an audio row shows: one while its clip plays and one while it is stopped.
 */
package app.media.picker.kit;

import com.galtatra.income.call.R;

/**
 * Drawable resources of the media picker.
 */
public final class Drawables {
    public static final int audioPlaying = R.mipmap.ic_media_audio_playing;
    public static final int audioStopped = R.mipmap.ic_media_audio_stopped;

    private Drawables() {
    }
}
