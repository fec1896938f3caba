/*
 * Walks the first launch: StartActivity's consent dialog, its two policy links, acceptance leading
 * through LauncherActivity to MainActivity, and a second start that skips the dialog. A custom
 * WebView shadow records every script the agreement page runs. Helpers find a link span by its
 * text, follow started Intents and read top-bar titles. A local backend runs for the whole test
 * and is stopped in finally.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtatra.income.call.activity.LauncherActivity;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.galtatra.income.call.activity.StartActivity;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.common.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.ScriptLog.class)
public class AppStartTest {

    /** Keeps every script a WebView is asked to evaluate (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * One list per WebView, because Robolectric gives each instance its own shadow; the test
         * reads it through Shadow.extract.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    public void appStartsAndAsksForConsent() throws Exception {
        App app = App.getContext();
        assertNotNull(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification channel is expected to exist as soon as the app object is up, before
        // any activity starts.
        assertNotNull(nm.getNotificationChannel("来电通知"));
        // Ads are switched on for this run, and the test later checks the ad delay in place after
        // the launcher.
        AppConfig.adDisabled = false;
        BackendServer server = TestSupport.startBackend();
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Not cancelable, so back or an outside touch cannot dismiss it.
            assertFalse(shadowOf(dialog).isCancelable());
            TextView message = dialog.findViewById(R.id.message);
            assertTrue(message.getText().toString().contains("《隐私政策》"));

            // Calls the span's onClick directly, which is what tapping the linked text runs.
            link(message, "用户协议").onClick(message);
            PrivacyActivity agreement = open(start, PrivacyActivity.class);
            assertEquals("用户协议", title(agreement));
            WebView web = agreement.findViewById(ResIds.web_view);
            assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
            ScriptLog log = Shadow.extract(web);
            // Nothing is evaluated before the page finishes loading.
            assertTrue(log.scripts.isEmpty());
            // Fires the page-finished callback by hand. The client is then expected to run two
            // scripts in this order: one setting the company name from resources, and one setting
            // a fixed title.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(Arrays.asList("setCompany('" + app.getString(R.string.companyname) + "')", "textModify('模拟来电')"),
                    log.scripts);

            link(message, "隐私政策").onClick(message);
            PrivacyActivity policy = open(start, PrivacyActivity.class);
            assertEquals("隐私政策", title(policy));
            WebView policyWeb = policy.findViewById(ResIds.web_view);
            // The policy text arrives asynchronously through loadDataWithBaseURL, so the test
            // waits for it.
            TestSupport.waitFor(() -> shadowOf(policyWeb).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(policyWeb).getLastLoadDataWithBaseURL().data.contains("<h3>模拟来电隐私政策</h3>"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // Accepting finishes StartActivity and starts LauncherActivity.
            dialog.findViewById(R.id.positive).performClick();
            assertTrue(start.isFinishing());
            LauncherActivity launcher = open(start, LauncherActivity.class);
            // The launcher moves on only after its own startup work, so the test waits for the
            // next Intent.
            TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            // These values are expected once the launcher has moved on with the backend running:
            // vacation 1 and an ad delay of 60,000 ms.
            assertEquals(1, AppConfig.vacation);
            assertEquals(60 * 1000, AdBaseActivity.adDelay);
            MainActivity main = open(launcher, MainActivity.class);
            assertTrue(launcher.isFinishing());
            QMUITabSegment tabs = main.findViewById(ResIds.tabSegment);
            // MainActivity's tab bar is expected to have four tabs.
            assertEquals(4, tabs.getTabCount());

            Dialog last = ShadowDialog.getLatestDialog();
            StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
            // The same latest dialog means no new consent prompt appeared, and the second
            // StartActivity goes straight to LauncherActivity.
            assertSame(last, ShadowDialog.getLatestDialog());
            assertTrue(next.isFinishing());
            open(next, LauncherActivity.class);
        } finally {
            server.stop();
        }
    }

    private static ClickableSpan link(TextView view, String name) {
        Spanned text = (Spanned) view.getText();
        // Returns the span whose covered text equals name exactly, for example 隐私政策 without the
        // surrounding 《》 brackets.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(name)) {
                return span;
            }
        }
        throw new AssertionError("no link " + name);
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String title(Activity activity) {
        return ((QMUITopBarLayout) activity.findViewById(ResIds.top_bar)).getTitleView().getText().toString();
    }
}
