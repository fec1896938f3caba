/*
 * Keeps one call setup in memory: caller name, number and city, choice strings for answer style,
 * ringtone, speech and countdown, two ringtone flags, a countdown in seconds and a wallpaper
 * string. All values live in a preference store named "CallConfig". refresh() copies stored values
 * into the fields, setters change only memory, and each save method writes one group of fields
 * back. A change therefore lasts only if the matching save method runs after its setter. check()
 * reads the fields as they stand, so a caller that wants the stored state must call refresh()
 * first.
 */
package com.galtatra.income.call.entity;

import com.galtatra.income.call.App;
import com.galtatra.income.call.permission.PreferenceHelper;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CallConfigModel {

    public static final Companion Companion = new Companion(null);

    /**
     * The store name, followed by the key for each value; renaming a key leaves values saved under
     * the old key unread.
     */
    public static final String SP_CALL_CONFIG = "CallConfig";
    public static final String SP_CALLER_NAME = "Name";
    public static final String SP_CALLER_NUMBER = "Number";
    public static final String SP_CALLER_CITY = "City";

    public static final String SP_CALL_CONFIG_ANSWER_STYLE = "AnswerStyle";

    public static final String SP_CALL_CONFIG_RINGTONES = "Ringtones";
    public static final String SP_CALL_CONFIG_RINGTONES_PATH = "RingtonesPath";
    public static final String SP_CALL_CONFIG_RINGTONES_RING = "RingtonesRing";
    public static final String SP_CALL_CONFIG_RINGTONES_VIBRATE = "RingtonesVibrate";

    public static final String SP_CALL_CONFIG_SPEECH = "Speech";
    public static final String SP_CALL_CONFIG_COUNTDOWN = "Countdown";
    public static final String SP_CALL_CONFIG_COUNTDOWN_S = "CountdownS";
    public static final String SP_CALL_CONFIG_WALLPAPER = "Wallpaper";

    /**
     * Each instance opens the store under the same name, so values saved through one instance
     * reach another only when that one calls refresh().
     */
    private final PreferenceHelper spUtils = new PreferenceHelper(App.getContext(), SP_CALL_CONFIG);

    /**
     * These defaults hold until refresh() runs, and stay whenever their key has never been saved.
     */
    private String name = "老板";
    private String number = "18888888888";
    private String city = "北京";

    /**
     * The "选择" value marks a choice as not yet made; check() tests answerStyle, ringtones, speech
     * and countdown against it.
     */
    private String answerStyle = "选择";

    private String ringtones = "选择";
    private String ringtonesPath = "";
    private boolean ringtonesRing = true;
    private boolean ringtonesVibrate = true;

    /**
     * Once chosen, speech is treated by check() as a file path that must exist.
     */
    private String speech = "选择";

    private String countdown = "选择";
    /**
     * check() tests only the countdown string, never these seconds.
     */
    private int countdownS = 0;

    private String wallpaper = "";

    public final String getAnswerStyle() {
        return answerStyle;
    }

    public final String getCity() {
        return city;
    }

    public final String getCountdown() {
        return countdown;
    }

    public final int getCountdownS() {
        return countdownS;
    }

    public final String getName() {
        return name;
    }

    public final String getNumber() {
        return number;
    }

    public final String getRingtones() {
        return ringtones;
    }

    public final String getRingtonesPath() {
        return ringtonesPath;
    }

    public final boolean getRingtonesRing() {
        return ringtonesRing;
    }

    public final boolean getRingtonesVibrate() {
        return ringtonesVibrate;
    }

    public final String getSpeech() {
        return speech;
    }

    public final String getWallpaper() {
        return wallpaper;
    }

    /**
     * Every read passes the current field as its default, so a missing key keeps the value already
     * in memory, including one that was set but not saved. For example, setName("A") followed by
     * refresh() with no stored name leaves "A".
     */
    public final void refresh() {
        name = spUtils.getValue(SP_CALLER_NAME, name);
        number = spUtils.getValue(SP_CALLER_NUMBER, number);
        city = spUtils.getValue(SP_CALLER_CITY, city);
        answerStyle = spUtils.getValue(SP_CALL_CONFIG_ANSWER_STYLE, answerStyle);
        ringtones = spUtils.getValue(SP_CALL_CONFIG_RINGTONES, ringtones);
        ringtonesPath = spUtils.getValue(SP_CALL_CONFIG_RINGTONES_PATH, ringtonesPath);
        ringtonesRing = spUtils.getBoolean(SP_CALL_CONFIG_RINGTONES_RING, ringtonesRing);
        ringtonesVibrate = spUtils.getBoolean(SP_CALL_CONFIG_RINGTONES_VIBRATE, ringtonesVibrate);
        speech = spUtils.getValue(SP_CALL_CONFIG_SPEECH, speech);
        countdown = spUtils.getValue(SP_CALL_CONFIG_COUNTDOWN, countdown);
        countdownS = spUtils.getInt(SP_CALL_CONFIG_COUNTDOWN_S, countdownS);
        wallpaper = spUtils.getValue(SP_CALL_CONFIG_WALLPAPER, wallpaper);
    }

    /**
     * Writes only the answer style; other fields set since the last save stay unsaved.
     */
    public final void saveAnserStyle() {
        spUtils.putString(SP_CALL_CONFIG_ANSWER_STYLE, answerStyle);
    }

    public final void saveCaller() {
        spUtils.putString(SP_CALLER_NAME, name);
        spUtils.putString(SP_CALLER_NUMBER, number);
        spUtils.putString(SP_CALLER_CITY, city);
    }

    /**
     * The countdown label and its seconds are written together so they stay paired.
     */
    public final void saveCountdown() {
        spUtils.putString(SP_CALL_CONFIG_COUNTDOWN, countdown);
        spUtils.putInt(SP_CALL_CONFIG_COUNTDOWN_S, countdownS);
    }

    /**
     * Writes all four ringtone values at once: choice, path and both flags.
     */
    public final void saveRingtones() {
        spUtils.putString(SP_CALL_CONFIG_RINGTONES, ringtones);
        spUtils.putString(SP_CALL_CONFIG_RINGTONES_PATH, ringtonesPath);
        spUtils.putBoolean(SP_CALL_CONFIG_RINGTONES_RING, ringtonesRing);
        spUtils.putBoolean(SP_CALL_CONFIG_RINGTONES_VIBRATE, ringtonesVibrate);
    }

    public final void saveSpeech() {
        spUtils.putString(SP_CALL_CONFIG_SPEECH, speech);
    }

    public final void saveWallpaper() {
        spUtils.putString(SP_CALL_CONFIG_WALLPAPER, wallpaper);
    }

    /**
     * Setters change memory only; nothing reaches the store until the matching save method runs.
     */
    public final void setAnswerStyle(String answerStyle) {
        this.answerStyle = answerStyle;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public final void setCountdownS(int countdownS) {
        this.countdownS = countdownS;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setRingtones(String ringtones) {
        this.ringtones = ringtones;
    }

    public final void setRingtonesPath(String ringtonesPath) {
        this.ringtonesPath = ringtonesPath;
    }

    public final void setRingtonesRing(boolean ringtonesRing) {
        this.ringtonesRing = ringtonesRing;
    }

    public final void setRingtonesVibrate(boolean ringtonesVibrate) {
        this.ringtonesVibrate = ringtonesVibrate;
    }

    public final void setSpeech(String speech) {
        this.speech = speech;
    }

    public final void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    // Returns a prompt for the first setting still missing, or "success" when all are set.
    public final String check() {
        // Checks run in a fixed order and the first failure wins, so an unchosen answer style is
        // reported even when every other setting is also missing.
        if (Intrinsics.areEqual(answerStyle, "选择")) {
            return "请先选择接听样式";
        }
        if (Intrinsics.areEqual(ringtones, "选择")) {
            return "请先选择来电铃声";
        }
        if (Intrinsics.areEqual(speech, "选择")) {
            return "请先选择来电语音";
        }
        // This runs only once speech holds a real choice; if the file is removed after it was
        // picked, this prompt is returned.
        if (!new File(speech).exists()) {
            return "来电语音已被删除，请重新选择";
        }
        if (Intrinsics.areEqual(countdown, "选择")) {
            return "请先选择来电倒计时";
        }
        // The wallpaper is only tested for being empty; any non-empty string passes.
        boolean wallpaperEmpty = false;
        if (wallpaper.length() == 0) {
            wallpaperEmpty = true;
        }
        return wallpaperEmpty ? "请先设置来电壁纸" : "success";
    }

    /**
     * Holds no members; the public constructor with the marker argument just calls the private one
     * and builds the static instance above.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
