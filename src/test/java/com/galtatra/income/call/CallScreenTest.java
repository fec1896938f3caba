/*
 * Exercises IncomingCallActivity in each answer style. It checks which fragment the screen shows,
 * what the media player loops while ringing and the vibration pattern. It also checks what
 * answering, declining, hanging up, texting back and remind-later do. configure, player, raw and
 * speech come from StartCallTest, and every call screen is built through callScreen, which pauses
 * the choreographer and lets short delayed work run.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static com.galtatra.income.call.StartCallTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.income.call.activity.IncomingCallActivity;
import com.galtatra.income.call.fragment.HuaweiCallFragment;
import com.galtatra.income.call.fragment.OppoCallFragment;
import com.galtatra.income.call.fragment.SamsungFragment;
import com.galtatra.income.call.fragment.VivoFragment;
import com.galtatra.income.call.fragment.XiaomiFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    static ShadowVibrator vibrator() {
        // Shadow of the app's Vibrator, queried after each step to see whether vibration is on and
        // with which pattern.
        return shadowOf((Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE));
    }

    static IncomingCallActivity callScreen() {
        // SamsungFragment's endless pulse would keep an unpaused choreographer drawing forever
        ShadowChoreographer.setPaused(true);
        // The Intent carries no extras, so what the screen shows depends on the call config set
        // before it is built.
        IncomingCallActivity call = Robolectric.buildActivity(IncomingCallActivity.class,
                new Intent(App.getContext(), IncomingCallActivity.class)).setup().get();
        // Advances main-looper time by 100 ms so work the screen posts with a short delay has run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return call;
    }

    @Test
    public void eachStyleAnswersAndDeclines() throws Exception {
        configure("华为", "华为", 0);
        // Each row is the answer style, the fragment expected for it, the ringtone name and the
        // raw resource that name should play.
        Object[][] styles = {{"华为", HuaweiCallFragment.class, "华为-悠扬", R.raw.huawei2}, {"小米", XiaomiFragment.class, "小米", R.raw.xiaomi},
                {"三星", SamsungFragment.class, "三星", R.raw.samsung}, {"vivo", VivoFragment.class, "vivo", R.raw.vivo},
                {"oppo", OppoCallFragment.class, "oppo", R.raw.oppo}};
        for (Object[] s : styles) {
            App.getCallConfig().setAnswerStyle((String) s[0]);
            App.getCallConfig().setRingtones((String) s[2]);
            IncomingCallActivity call = callScreen();
            assertEquals(s[1], call.getSupportFragmentManager().findFragmentById(R.id.fl_incoming_call).getClass());
            assertNotNull(((ImageView) call.findViewById(R.id.iv_call_bg)).getDrawable());
            assertEquals(raw((Integer) s[3]), shadowOf(player(call)).getDataSource());
            // Ringing loops until the user acts.
            assertTrue(player(call).isLooping() && player(call).isPlaying());
            assertTrue(vibrator().isVibrating());
            // Vibrator patterns alternate off and on times in milliseconds, so this waits 1 s and
            // then vibrates 3 s.
            assertArrayEquals(new long[] {1000, 3000}, vibrator().getPattern());

            call.findViewById(ResIds.btn_answer).performClick();
            assertFalse(vibrator().isVibrating());
            assertEquals("与 张三 通话中", ((TextView) call.findViewById(R.id.tv_on_call)).getText().toString());
            // Answering swaps the player's source from the ringtone to the speech file and plays
            // it once.
            assertEquals(DataSource.toDataSource(speech.getPath()), shadowOf(player(call)).getDataSource());
            assertFalse(player(call).isLooping());
            call.findViewById(R.id.qib_ring_off).performClick();
            assertTrue(call.isFinishing());

            // A fresh screen for the decline path, since the previous one has finished.
            call = callScreen();
            call.findViewById(ResIds.btn_decline).performClick();
            assertTrue(call.isFinishing());
            // Declining must stop both sound and vibration.
            assertFalse(player(call).isPlaying() || vibrator().isVibrating());
        }
    }

    @Test
    public void missingRingtoneOrSpeechFileLeavesTheCallSilent() throws Exception {
        configure("华为", "自定义", 0);
        String gone = speech.getPath() + ".gone";
        // Makes the shadow player throw FileNotFoundException when given this path, as a missing
        // file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new FileNotFoundException(gone));
        // The same missing path serves as both the custom ringtone and the speech, so both
        // playback attempts fail.
        App.getCallConfig().setRingtonesPath(gone);
        App.getCallConfig().setSpeech(gone);
        IncomingCallActivity call = callScreen();
        assertFalse(player(call).isPlaying());
        // Vibration does not depend on the ringtone loading.
        assertTrue(vibrator().isVibrating());
        call.findViewById(ResIds.btn_answer).performClick();
        assertEquals("与 张三 通话中", ((TextView) call.findViewById(R.id.tv_on_call)).getText().toString());
        // After answering, the missing speech leaves the player stopped, and vibration ends as it
        // does on any answer.
        assertFalse(player(call).isPlaying() || vibrator().isVibrating());
    }

    @Test
    public void smsRemindLaterAndRingSettings() throws Exception {
        configure("华为", "自定义", 0);
        File custom = File.createTempFile("ring", ".mp3");
        // Registers a 1000 ms track with no preparation delay so the shadow player accepts the
        // temp file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(custom.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        App.getCallConfig().setRingtonesPath(custom.getPath());
        // With vibration off, the screens below play the custom file without vibrating.
        App.getCallConfig().setRingtonesVibrate(false);
        // Each row is an answer style followed by the ResIds field names of its reply-by-SMS and
        // remind-later buttons; vivo uses different names.
        for (String[] s : new String[][] {{"华为", "btn_reject_sms", "btn_remind_later"}, {"oppo", "btn_reject_sms", "btn_remind_later"},
                {"vivo", "btn_message", "btn_remind"}}) {
            App.getCallConfig().setAnswerStyle(s[0]);
            IncomingCallActivity call = callScreen();
            assertEquals(DataSource.toDataSource(custom.getPath()), shadowOf(player(call)).getDataSource());
            assertFalse(vibrator().isVibrating());
            // Looks the id up by its field name through reflection.
            call.findViewById(ResIds.class.getField(s[1]).getInt(null)).performClick();
            Intent sms = shadowOf(call).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            // The reply is addressed to the caller's number, with a fixed apology as its body.
            assertEquals("smsto:13900001111", sms.getDataString());
            assertEquals("抱歉，现在不方便接电话。", sms.getStringExtra("sms_body"));
            assertTrue(call.isFinishing());

            call = callScreen();
            // Clears earlier toasts so the assertion sees only the one from this click.
            ShadowToast.reset();
            call.findViewById(ResIds.class.getField(s[2]).getInt(null)).performClick();
            assertEquals("10分钟后提醒", ShadowToast.getTextOfLatestToast());
            assertTrue(call.isFinishing());
        }
        App.getCallConfig().setRingtonesRing(false);
        App.getCallConfig().setRingtonesVibrate(true);
        IncomingCallActivity call = callScreen();
        // With ringing off the player is never given a source and stays IDLE, while vibration, now
        // on, still runs.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player(call)).getState());
        assertTrue(vibrator().isVibrating());
    }
}
