/*
 * Tests the five call settings reached from MainActivity's home tiles: answer style, ringtone,
 * speech recording, countdown and wallpaper. Each screen is opened from its tile, changed through
 * its own views and confirmed, and the result is read back from stored config, so the tests check
 * both what the screens show and what they save. start, openFromHome, row, sure, res, stored, png,
 * media, pick and idle come from MediaPickerTest. mark reads a style row's tick, and wheel turns a
 * countdown wheel.
 */
package com.galtatra.income.call;

import static com.galtatra.income.call.MediaPickerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.galtatra.income.call.activity.AnswerStyleActivity;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.RingtonesActivity;
import com.galtatra.income.call.activity.SpeechActivity;
import com.galtatra.income.call.activity.WallpaperActivity;
import com.galtatra.income.call.entity.CallConfigModel;
import com.galtatra.income.call.permission.AudioRecorder;
import com.galtatra.income.call.permission.Base64ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a freshly started MainActivity.
        main = MediaPickerTest.start();
    }

    static int mark(RecyclerView styles, int position) {
        // Resolves the drawable on the row's iv_item2 image back to a resource id, which is
        // compared against the selected and unselected mipmaps.
        return res(((ImageView) row(styles, position).findViewById(R.id.iv_item2)).getDrawable());
    }

    @Test
    public void eachSettingIsSavedFromItsHomeTile() throws Exception {
        AnswerStyleActivity style = openFromHome(main, R.id.iv_answer_style, AnswerStyleActivity.class);
        // Row 1 is 小米 in the list order 华为, 小米, 三星, vivo, oppo.
        row(style.findViewById(R.id.recycler_answer_style), 1).performClick();
        sure(style);
        assertTrue(style.isFinishing());

        RingtonesActivity ring = openFromHome(main, R.id.iv_ringtones, RingtonesActivity.class);
        ring.findViewById(R.id.ll_samsung).performClick();
        assertTrue(ring.findViewById(R.id.iv_samsung).isSelected());
        // Toggles vibration, which the stored config later shows as false while ringing stays
        // true.
        ring.findViewById(R.id.qib_vibrate).performClick();
        sure(ring);
        assertTrue(ring.isFinishing());

        // Both permissions are granted up front so the speech tile opens the screen directly
        // instead of asking.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File audio = new File(App.getContext().getAudioPath(), "hello.mp3");
        // A file placed in the audio folder before opening shows up as a row of the speech list.
        assertTrue(audio.createNewFile());
        SpeechActivity speech = openFromHome(main, R.id.iv_speech, SpeechActivity.class);
        View hello = row(speech.findViewById(R.id.recycler_speech), 0);
        assertEquals("hello.mp3|", TestSupport.texts(hello));
        hello.performClick();
        sure(speech);
        assertTrue(speech.isFinishing());

        main.findViewById(R.id.iv_countdown).performClick();
        idle();
        Dialog countdown = ShadowDialog.getLatestDialog();
        RecyclerView times = countdown.findViewById(R.id.recycler_countdown);
        assertEquals("立即|5s|10s|30s|60s|自定义|", TestSupport.texts(times));
        // Row 3 is 30s, which is stored as the text 30s and as 30 seconds.
        row(times, 3).performClick();
        countdown.findViewById(R.id.btn_countdown_confirm).performClick();
        assertFalse(countdown.isShowing());

        // A picture indexed in MediaStore so the wallpaper picker lists it at position 0.
        File image = png(App.getContext().getImgPath(), "wall.png");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Object[] {image.getPath(), "wall.png"});
        WallpaperActivity wallpaper = openFromHome(main, R.id.iv_wallpaper, WallpaperActivity.class);
        wallpaper.findViewById(R.id.qib_wallpaper).performClick();
        pick(wallpaper, 0);
        sure(wallpaper);
        // The wallpaper screen does not finish right on confirm, so the test waits for it.
        TestSupport.waitFor(wallpaper::isFinishing);

        CallConfigModel config = stored();
        // Expected values in order: style, ringtone name, ring on, vibrate off, speech path,
        // countdown text and countdown seconds.
        assertEquals(Arrays.asList("小米", "三星", true, false, audio.getPath(), "30s", 30), Arrays.asList(config.getAnswerStyle(),
                config.getRingtones(), config.getRingtonesRing(), config.getRingtonesVibrate(), config.getSpeech(), config.getCountdown(), config.getCountdownS()));
        // The wallpaper is stored as a Base64 string, and decoding it should give back an image 4
        // px wide.
        assertEquals(4, Base64ImageUtils.decodeBitmap(config.getWallpaper()).getWidth());
        // With every setting filled in, the config check passes.
        assertEquals("success", App.getCallConfig().check());
    }

    @Test
    public void answerStyleShowsTheSavedOneAndKeepsItWhenNothingIsSelected() {
        AnswerStyleActivity style = openFromHome(main, R.id.iv_answer_style, AnswerStyleActivity.class);
        RecyclerView styles = style.findViewById(R.id.recycler_answer_style);
        assertEquals("华为|小米|三星|vivo|oppo|", TestSupport.texts(styles));
        // Nothing is marked when no style has been saved.
        for (int i = 0; i < 5; i++) assertEquals(R.mipmap.ic_answer_style_nor, mark(styles, i));
        sure(style);
        assertTrue(style.isFinishing());
        // Confirming without a choice keeps the placeholder 选择.
        assertEquals("选择", App.getCallConfig().getAnswerStyle());

        App.getCallConfig().setAnswerStyle("vivo");
        style = openFromHome(main, R.id.iv_answer_style, AnswerStyleActivity.class);
        styles = style.findViewById(R.id.recycler_answer_style);
        assertEquals(R.mipmap.ic_answer_style_sel, mark(styles, 3));
        assertEquals(R.mipmap.ic_answer_style_nor, mark(styles, 0));
        row(styles, 4).performClick();
        // Clicking another row moves the mark off the saved one.
        assertEquals(R.mipmap.ic_answer_style_nor, mark(styles, 3));
        sure(style);
        assertEquals("oppo", stored().getAnswerStyle());
    }

    @Test
    public void ringtonePresetsPreviewToggleAndNeedAChoice() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow in creation order, so index 0 is the first preview and
        // index 1 the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RingtonesActivity ring = openFromHome(main, R.id.iv_ringtones, RingtonesActivity.class);
        sure(ring);
        assertEquals("请选择来电铃声|", TestSupport.dialogText());
        assertFalse(ring.isFinishing());

        ring.findViewById(R.id.ll_huawei2).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ring.findViewById(R.id.ll_oppo).performClick();
        // Picking another preset releases the first player, which reaches END, and starts a new
        // one.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertFalse(ring.findViewById(R.id.iv_huawei2).isSelected());
        // Clicking the selected preset again deselects it and releases its player, so a choice is
        // needed again.
        ring.findViewById(R.id.ll_oppo).performClick();
        assertFalse(ring.findViewById(R.id.iv_oppo).isSelected());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        sure(ring);
        assertEquals("请选择来电铃声|", TestSupport.dialogText());
        assertFalse(ring.isFinishing());
    }

    @Test
    public void speechAsksForPermissionsAndRecordsKeepsOrDeletesTheFile() throws Exception {
        App app = App.getContext();
        // Only storage access is granted, so opening the speech screen has to ask for recording.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File folder = new File(app.getAudioPath());
        assertTrue(new File(folder, "old.mp3").createNewFile());
        main.findViewById(R.id.iv_speech).performClick();
        idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Replays the permission result by hand; 0 is PERMISSION_GRANTED, after which MainActivity
        // starts SpeechActivity.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        idle();
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = speech.findViewById(R.id.recycler_speech);
        sure(speech);
        assertEquals("请选择来电语音|", TestSupport.dialogText());
        assertFalse(speech.isFinishing());

        // The recorder is a private field, read by reflection to check its state and its output
        // file.
        java.lang.reflect.Field field = SpeechActivity.class.getDeclaredField("mRecordUtils");
        field.setAccessible(true);
        AudioRecorder recorder = (AudioRecorder) field.get(speech);
        speech.findViewById(R.id.qib_record).performClick();
        assertTrue(recorder.recording);
        // While recording, the wave and the complete button are shown and the record button is
        // hidden.
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(speech.findViewById(R.id.wave_line).isShown(),
                speech.findViewById(R.id.qib_complete).isShown(), speech.findViewById(R.id.qib_record).isShown()));
        File recorded = recorder.outputFile;
        assertEquals(folder, recorded.getParentFile());
        // Both back press and the top-bar back arrow are refused while recording, and the
        // recording keeps going.
        speech.onBackPressed();
        assertEquals("当前正在录音，请先停止录音|", TestSupport.dialogText());
        assertFalse(speech.isFinishing());
        speech.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertFalse(speech.isFinishing());
        assertTrue(recorder.recording);
        speech.findViewById(R.id.qib_complete).performClick();
        // Stopping completes after a delay, so 600 ms of main-looper time is run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(recorder.recording);
        assertFalse(speech.findViewById(R.id.wave_line).isShown());
        // The new recording is listed before old.mp3.
        assertEquals(recorded.getName() + "|old.mp3|", TestSupport.texts(list));

        speech.findViewById(R.id.qib_record).performClick();
        File cancelled = recorder.outputFile;
        assertTrue(cancelled.exists());
        speech.findViewById(R.id.qib_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Cancelling deletes the file, so the list still holds only the kept recording and
        // old.mp3.
        assertFalse(cancelled.exists());
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        sure(speech);
        assertTrue(speech.isFinishing());
        assertEquals(recorded.getPath(), stored().getSpeech());
    }

    /** Turns a wheel of the custom countdown as a user's scroll ends: the value changes and its listener hears it. */
    static void wheel(Dialog dialog, int id, int value) throws Exception {
        // The id names a container whose first child is the NumberPicker.
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(id)).getChildAt(0);
        // setValueInternal is private; passing true makes it notify the value-change listener.
        java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    @Test
    public void countdownNeedsAChoiceAndCustomStoresTheWheelTotal() throws Exception {
        main.findViewById(R.id.iv_countdown).performClick();
        idle();
        Dialog countdown = ShadowDialog.getLatestDialog();
        RecyclerView times = countdown.findViewById(R.id.recycler_countdown);
        countdown.findViewById(R.id.btn_countdown_confirm).performClick();
        // Confirming with no row picked only toasts and keeps the dialog open.
        assertEquals("请选择来电倒计时间", ShadowToast.getTextOfLatestToast());
        assertTrue(countdown.isShowing());
        row(times, 0).performClick();
        countdown.findViewById(R.id.btn_countdown_confirm).performClick();
        // 立即 is stored as 0 seconds.
        assertEquals(Arrays.asList("立即", 0), Arrays.asList(stored().getCountdown(), stored().getCountdownS()));

        main.findViewById(R.id.iv_countdown).performClick();
        idle();
        // times still points at the first dialog's list, so the same dialog is expected to reopen
        // with row 0 marked.
        assertEquals(R.mipmap.ic_countdown_sel, res(row(times, 0).getBackground()));
        // Row 5 is 自定义; clicking it closes the list dialog and opens the custom wheel dialog.
        row(times, 5).performClick();
        idle();
        assertFalse(countdown.isShowing());
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom.isShowing());
        wheel(custom, R.id.wheel_hour, 1);
        wheel(custom, R.id.wheel_minute, 2);
        wheel(custom, R.id.wheel_second, 5);
        custom.findViewById(R.id.btn_custom_confirm).performClick();
        assertFalse(custom.isShowing());
        // 1 h 2 min 5 s totals 3600 + 120 + 5 = 3725 seconds.
        assertEquals(Arrays.asList("自定义", 3725), Arrays.asList(stored().getCountdown(), stored().getCountdownS()));

        main.findViewById(R.id.iv_countdown).performClick();
        idle();
        assertEquals(R.mipmap.ic_countdown_sel, res(row(times, 5).getBackground()));
        // Choosing custom moves the mark from row 0 to row 5.
        assertEquals(R.mipmap.ic_countdown_nor, res(row(times, 0).getBackground()));
    }
}
