/*
 * Tests the launch path: the consent dialog on first start, and the launcher fetching its config
 * from a local BackendServer on the port taken from the backend_url resource. The answer decides
 * AppConfig.adDisabled, AppConfig.vacation and AdBaseActivity.adDelay, and the privacy page falls
 * back to a bundled asset. These static ad fields are reset before each test because every launch
 * may change them. Any server or raw socket opened is closed after each test. A raw-socket server
 * answering 503 checks that the launcher still reaches the main screen, and the main screen's tab
 * bar is checked by simulated touches.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtatra.income.call.activity.LauncherActivity;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.galtatra.income.call.activity.StartActivity;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.common.AppConfig;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Set by serve, which stops any previous server before starting a new one on the same port.
     */
    private BackendServer server;
    /**
     * Raw socket on the backend port that answers every connection with 503, used by the
     * failing-backend test.
     */
    private ServerSocket failing;
    private Thread failingThread;

    @Before
    public void reset() {
        // The values 5 and 7 are what the ad test compares against, so a changed field shows that
        // a config answer set it.
        AppConfig.adDisabled = false;
        AppConfig.vacation = 5;
        AdBaseActivity.adDelay = 7;
        ShadowLog.clear();
    }

    @After
    public void stop() throws IOException {
        // Each is closed only if the test created it.
        if (server != null) server.stop();
        if (failing != null) failing.close();
        if (failingThread != null) {
            try {
                failingThread.join(5000); // the port is released only once accept() has woken
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Declining closes StartActivity without starting anything, and a new start shows a new
     * consent dialog rather than going on.
     */
    @Test
    public void declineClosesAppAndAsksAgain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.negtive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Each case serves one configs map, launches, and compares the statics with the values reset()
     * set.
     */
    @Test
    public void configAnswerDecidesAds() throws IOException {
        // status "0" with the channel's entry "1.1": ads off, vacation forced to 0, two-minute cooldown
        launch("{\"YOUR_APP_KEY\":{\"obj\":{\"status\":\"0\",\"official\":\"1.1\"},\"closeAd\":0,\"vacation\":2}}");
        assertTrue(AppConfig.adDisabled);
        assertEquals(0, AppConfig.vacation);
        assertEquals(120 * 1000, AdBaseActivity.adDelay);
        // No log under the ad tag shows that the ad SDK was not started while ads are off.
        assertTrue(ShadowLog.getLogsForTag("广告TAG").isEmpty());

        // code 200 without obj: closeAd 1 turns ads off, vacation and cooldown stay
        reset();
        launch("{\"YOUR_APP_KEY\":{\"closeAd\":1,\"vacation\":2}}");
        assertTrue(AppConfig.adDisabled);
        assertEquals(5, AppConfig.vacation);
        assertEquals(7, AdBaseActivity.adDelay);

        // no config for the key (code 0, closeAd -1): ads on, so the ad SDK is started; its failure turns them off
        reset();
        // Starts true; the log entry shows the SDK was still initialised, and the field ends true
        // after that failure.
        AppConfig.adDisabled = true;
        launch("{}");
        assertTrue(ShadowLog.getLogsForTag("广告TAG").stream().anyMatch(log -> log.msg.equals("初始化失败")));
        assertTrue(AppConfig.adDisabled);
        assertEquals(7, AdBaseActivity.adDelay);
    }

    /**
     * First checks that an empty policy text loads the bundled page, then replaces the server with
     * one answering 503: the launcher must still open the main screen after exactly three config
     * requests, and the policy page still comes from the bundle.
     */
    @Test
    public void failingBackendStillOpensMainAndBundledPolicy() throws IOException {
        serve("{}");
        assertEquals("file:///android_asset/privacy_policy.html", policyPage());
        server.stop();
        server = null;

        AtomicInteger requests = new AtomicInteger();
        failing = new ServerSocket();
        // Reuse lets the socket bind the port that server.stop has just released; 50 is the
        // connection backlog.
        failing.setReuseAddress(true);
        failing.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 50);
        failingThread = new Thread(() -> {
            while (true) {
                // Writes the 503 before reading, shuts output, then reads the request to the end;
                // the five-second timeout stops a client that never closes from blocking the loop.
                try (Socket socket = failing.accept()) {
                    socket.setSoTimeout(5000);
                    socket.getOutputStream().write("HTTP/1.1 503 Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.UTF_8));
                    socket.shutdownOutput();
                    // Only requests naming queryConfigByKey are counted, so other calls on the
                    // port do not change the expected three.
                    if (new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("queryConfigByKey")) {
                        requests.incrementAndGet();
                    }
                } catch (IOException e) {
                    // accept throws once the socket is closed in stop(), which ends the thread;
                    // errors on a single connection are ignored and the loop goes on.
                    if (failing.isClosed()) return;
                }
            }
        });
        // A daemon thread cannot keep the JVM running if the join in stop() times out.
        failingThread.setDaemon(true);
        failingThread.start();
        startLauncher();
        assertEquals(3, requests.get());
        assertEquals("file:///android_asset/privacy_policy.html", policyPage());
    }

    /**
     * Needs native graphics and a fixed density so the screen can be drawn: four titled tabs with
     * icons, a swipe on the pager does not change page, a tap on the third tab does, and the
     * result is saved as an image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void mainScreenShowsFourTabsAndSwitchesByTabBarOnly() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        QMUITabSegment tabs = main.findViewById(ResIds.tabSegment);
        QMUIViewPager pager = main.findViewById(ResIds.pager);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertNotNull(tabs.getTab(i).getTabIcon());
            titles.append(tabs.getTab(i).getText()).append('|');
        }
        assertEquals("首页|壁纸|头像|我的|", titles.toString());

        // A right-to-left swipe across 80% of the pager, which must leave page 0 showing.
        swipe(pager, 0.9f, 0.1f);
        assertEquals(0, pager.getCurrentItem());
        // Child 0 of the tab segment holds the tabs, and its child 2 is the third; from equal to
        // to makes this a tap at its centre.
        swipe(((ViewGroup) tabs.getChildAt(0)).getChildAt(2), 0.5f, 0.5f);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedIndex());

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Written relative to the working directory; this throws if there is no target directory.
        try (FileOutputStream out = new FileOutputStream(new File("target/main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // A touch from x fraction `from` to `to` across the view, in its middle row (a tap when both are equal).
    private static void swipe(View view, float from, float to) {
        // Down at from, five moves in 20% steps 10 ms apart, up at 60 ms; on a 1000-pixel view
        // from 0.9 to 0.1 the moves land at 740, 580, 420, 260 and 100.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        for (int i = 1; i <= 5 && from != to; i++) {
            float x = view.getWidth() * (from + (to - from) * i / 5);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch(String configs) throws IOException {
        serve(configs);
        startLauncher();
    }

    // The backend stand-in with these configs and an empty policy text.
    private void serve(String configs) throws IOException {
        if (server != null) server.stop();
        File dir = Files.createTempDirectory("backend").toFile();
        File seed = new File(dir, "seed.json");
        // The seed holds only the given configs plus empty policy, goods and user lists.
        Files.writeString(seed.toPath(), "{\"configs\":" + configs + ",\"policy\":\"\",\"vipGoods\":[],\"users\":[]}");
        server = BackendServer.start(port(), dir, seed);
    }

    private static void startLauncher() {
        // Waits because the launcher starts the next screen only after its config request ends;
        // then it must have started MainActivity and be finishing.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /**
     * Opens the privacy page with type 0, waits for a URL load, and checks that no HTML string was
     * loaded, so the returned URL is the only content source.
     */
    private static String policyPage() {
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("type", 0)).setup().get();
        WebView web = page.findViewById(ResIds.web_view);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        return shadowOf(web).getLastLoadedUrl();
    }

    private static int port() {
        // Uri.getPort returns -1 when backend_url has no explicit port, and the server would then
        // be started on -1.
        return Uri.parse(App.getContext().getString(R.string.backend_url)).getPort();
    }
}
