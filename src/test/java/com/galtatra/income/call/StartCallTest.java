/*
 * Robolectric tests of starting a fake incoming call from the home screen's start button.
 * configure writes a complete call setup to App.getCallConfig() and registers every ringtone and
 * the speech file with ShadowMediaPlayer. Each test then changes the countdown, overlay permission
 * or settings to reach one path. A zero countdown opens IncomingCallActivity directly. Missing
 * settings show tips in a fixed order. Missing overlay permission asks with request code 1001 and
 * continues when the result comes back. A positive countdown starts IncomingCallService, which
 * shows a small overlay and later opens the call screen with a notification. The static speech
 * file is shared between configure and the assertions that compare the player's source.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galtatra.income.call.activity.IncomingCallActivity;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.entity.CallConfigModel;
import com.galtatra.income.call.fragment.HuaweiCallFragment;
import com.galtatra.income.call.permission.Base64ImageUtils;
import com.galtatra.income.call.service.IncomingCallService;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartCallTest {

    /**
     * speech is replaced by each configure call, so tests read its path only after configuring.
     */
    static File speech;

    static CallConfigModel configure(String style, String ring, int countdownS) throws Exception {
        CallConfigModel c = App.getCallConfig();
        c.setName("张三");
        c.setNumber("13900001111");
        c.setCity("上海");
        c.saveCaller();
        c.setAnswerStyle(style);
        c.saveAnserStyle();
        c.setRingtones(ring);
        c.setRingtonesPath("");
        c.setRingtonesRing(true);
        c.setRingtonesVibrate(true);
        c.saveRingtones();
        // A real temp file is created because the start check reports a speech path that no longer
        // exists. The ".gone" case relies on that.
        speech = File.createTempFile("speech", ".mp3");
        c.setSpeech(speech.getPath());
        c.saveSpeech();
        c.setCountdown(countdownS + "秒");
        c.setCountdownS(countdownS);
        c.saveCountdown();
        // Any non-empty encoded wallpaper passes the wallpaper check; a 4×4 bitmap is enough.
        c.setWallpaper(Base64ImageUtils.encodeBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        c.saveWallpaper();
        // The shadow player looks up media info by data source, so each raw ringtone the app may
        // play is registered with a 1000 ms duration and no preparation delay.
        for (int raw : new int[] {R.raw.huawei, R.raw.huawei2, R.raw.xiaomi, R.raw.vivo, R.raw.oppo, R.raw.samsung}) {
            ShadowMediaPlayer.addMediaInfo(raw(raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(speech.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return c;
    }

    /**
     * The test reads the private field mediaPlayer by reflection, so renaming that field makes
     * this throw NoSuchFieldException.
     */
    static MediaPlayer player(IncomingCallActivity call) throws Exception {
        Field f = IncomingCallActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(call);
    }

    static DataSource raw(int id) {
        return DataSource.toDataSource(App.getContext(), Uri.parse("android.resource://" + App.getContext().getPackageName() + "/" + id));
    }

    static MainActivity clickStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ResIds.iv_start_call).performClick();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFromHomeOpensCallScreenAndAnswers() throws Exception {
        configure("华为", "华为-商务", 0);
        // Overlay permission is granted, so with a 0 s countdown the click goes straight to the
        // call screen.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = clickStart();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), next.getComponent().getClassName());

        IncomingCallActivity call = Robolectric.buildActivity(IncomingCallActivity.class, next).setup().get();
        idle();
        // texts() joins with '|', so the first three visible texts have to be the name, number and
        // city, in that order.
        assertTrue(TestSupport.texts(call.getWindow().getDecorView()).startsWith("张三|13900001111|上海|"));
        assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.fl_incoming_call) instanceof HuaweiCallFragment);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(call)).getState());

        // Answering hides the incoming layout and shows the chronometer. The same player field is
        // switched to the speech file and keeps playing.
        call.findViewById(ResIds.btn_answer).performClick();
        assertEquals(View.GONE, call.findViewById(R.id.fl_incoming_call).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.chronometer).getVisibility());
        assertEquals("与 张三 通话中", ((TextView) call.findViewById(R.id.tv_on_call)).getText().toString());
        assertEquals(DataSource.toDataSource(speech.getPath()), shadowOf(player(call)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(call)).getState());
    }

    @Test
    public void startChecksTheSettingsInOrder() throws Exception {
        // After configure, the fields are overwritten with setters only and no save calls, so the
        // start checks read them from this model.
        CallConfigModel c = configure("华为", "小米", 0);
        String speechPath = speech.getPath();
        c.setAnswerStyle("选择");
        c.setRingtones("选择");
        c.setSpeech("选择");
        c.setCountdown("选择");
        c.setWallpaper("");
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = clickStart();
        assertTrue(TestSupport.dialogText().contains("请先选择接听样式"));
        c.setAnswerStyle("华为");
        // Each click shows the next tip, and the matching step then fixes only that setting. For
        // example, the third click sees speechPath + ".gone", which does not exist, and shows the
        // deleted-speech tip before the real path is restored.
        String[] expected = {"请先选择来电铃声", "请先选择来电语音", "来电语音已被删除，请重新选择", "请先选择来电倒计时", "请先设置来电壁纸"};
        Runnable[] next = {() -> c.setRingtones("小米"), () -> c.setSpeech(speechPath + ".gone"), () -> c.setSpeech(speechPath),
                () -> c.setCountdown("0秒"), () -> c.setWallpaper("x")};
        for (int i = 0; i < expected.length; i++) {
            main.findViewById(ResIds.iv_start_call).performClick();
            assertTrue(expected[i], TestSupport.dialogText().contains(expected[i]));
            next[i].run();
        }
        // The last fix comes after the last click, so no activity or service may have started
        // while any check failed.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(App.getContext()).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single-text tip reads as "tip|" in texts(), so this checks that every tip has
        // dismissed itself within the one second.
        for (String tip : expected) assertFalse(tip, TestSupport.showing(tip + "|"));
    }

    /**
     * startActivityForResult is also recorded as a started activity, so both queues are consumed.
     * Later getNextStartedActivity calls then see only later starts.
     */
    static Intent askOverlay(MainActivity main) {
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, ask.requestCode);
        assertSame(ask.intent, shadowOf(main).getNextStartedActivity());
        return ask.intent;
    }

    @Test
    public void withoutOverlayPermissionAsksAndStartsOnReturn() throws Exception {
        configure("小米", "小米", 0);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = clickStart();
        Intent ask = askOverlay(main);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + main.getPackageName(), ask.getDataString());
        // A result while permission is still missing starts nothing.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(ResIds.iv_start_call).performClick();
        ask = askOverlay(main);
        // The result code is cancelled, yet the call starts: on return, the permission is checked
        // again and the result code is not used.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(IncomingCallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With a 5 s countdown in memory, the same return path starts IncomingCallService instead
        // of the call screen.
        App.getCallConfig().setCountdownS(5);
        ShadowSettings.setCanDrawOverlays(false);
        main.findViewById(ResIds.iv_start_call).performClick();
        ask = askOverlay(main);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(IncomingCallService.class.getName(),
                shadowOf(App.getContext()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void countdownShowsOverlayThenOpensCallScreenAndNotifies() throws Exception {
        configure("vivo", "vivo", 2);
        ShadowSettings.setCanDrawOverlays(true);
        App app = App.getContext();
        MainActivity main = clickStart();
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IncomingCallService.class.getName(), started.getComponent().getClassName());

        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The window count is recorded first, so exactly one added overlay can be detected.
        int windows = wm.getViews().size();
        long t0 = System.currentTimeMillis();
        // create plus startCommand(flags 0, startId 1) runs the service the way the started intent
        // would.
        ServiceController<IncomingCallService> service = Robolectric.buildService(IncomingCallService.class, started).create().startCommand(0, 1);
        assertEquals(windows + 1, wm.getViews().size());
        View overlay = wm.getViews().get(windows);
        idle();
        // The overlay must stay at most 10 px on each side.
        assertTrue("overlay stays small: " + overlay.getWidth() + "x" + overlay.getHeight(), overlay.getWidth() <= 10 && overlay.getHeight() <= 10);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // waitFor advances the looper 50 ms per step but sleeps only 10 ms. The wall-clock check
        // below therefore requires the 2 s countdown to pass in real time, with 100 ms of slack.
        TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertTrue(System.currentTimeMillis() - t0 >= 1900);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), call.getComponent().getClassName());
        // The overlay window is removed once the call screen is opened.
        assertEquals(windows, wm.getViews().size());
        assertEquals("来电通知", shadowOf(nm).getAllNotifications().get(0).getChannelId());
        service.destroy();

        // Opening the call screen clears the notification the service posted.
        Robolectric.buildActivity(IncomingCallActivity.class, call).setup();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // With a 60 s countdown and only create called, the overlay still appears, and destroying
        // the service before the countdown ends removes it.
        App.getCallConfig().setCountdownS(60);
        windows = wm.getViews().size();
        service = Robolectric.buildService(IncomingCallService.class, started).create();
        assertEquals(windows + 1, wm.getViews().size());
        idle();
        service.destroy();
        assertEquals(windows, wm.getViews().size());
    }
}
