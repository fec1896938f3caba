/*
 * Exercises the VIP purchase screen under Robolectric. The screen opens from the Mine tab, loads
 * tier prices from a BackendServer bound to the port in backend_url, and pays through PayTask,
 * whose result code each test sets with setResultForTest. Users come from login, which registers
 * through the HTTP form API and saves the answer locally, or from localUser, which exists only on
 * the device. After each step the tests read both UserManager and the server's state.json,
 * including the local fallback when the server refuses the update or is gone. VipFeedbackTest
 * reuses the static helpers here.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galtatra.income.call.account.Md5Util;
import com.galtatra.income.call.account.QqContactLoader;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.galtatra.income.call.loginAndVip.model.ApiModel;
import com.galtatra.income.call.loginAndVip.model.User;
import com.galtatra.income.call.loginAndVip.ui.VipActivity;
import com.galtatra.income.call.loginAndVip.ui.VipFeedbackActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Passwords go to the server as MD5 and are compared exactly as sent, so every test user,
     * registered or local, shares this hash.
     */
    static final String PWD = Md5Util.md5("secret1");
    BackendServer server;
    File data;

    @Before
    public void setUp() {
        // Each test starts with no saved user; otherwise a user from an earlier test would already
        // pass the login checks.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the 6001 result after each test so that a 9000 or 4000 set by one test does not
        // carry over to the next.
        PayTask.setResultForTest("6001");
        if (server != null) server.stop();
    }

    static int port() {
        // The server must listen where the app sends its requests, so the port is taken from the
        // backend_url resource.
        return Uri.parse(App.getContext().getString(R.string.backend_url)).getPort();
    }

    void startBackend(File seed) throws Exception {
        // Each start gets a new directory, so no users or orders carry over, even when a test
        // restarts the server.
        data = Files.createTempDirectory("vip").toFile();
        server = BackendServer.start(port(), data, seed);
    }

    static JsonObject state(File data) throws Exception {
        // The server rewrites state.json on every change, so this reads what was last saved.
        return JsonParser.parseString(Files.readString(new File(data, "state.json").toPath())).getAsJsonObject();
    }

    static JsonObject serverUser(File data, String name) throws Exception {
        // Linear search by username; gives null when the user never registered.
        for (var u : state(data).getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equals(name)) return u.getAsJsonObject();
        }
        return null;
    }

    /** Registers on the backend as RegisterActivity does and keeps the user as it does. */
    static User login(String name) throws Exception {
        // Posts the registration form to doRegister. A name that already exists there gets an
        // answer with no obj, getObj is then null and the next line throws, so each test uses its
        // own name.
        HttpURLConnection c = (HttpURLConnection) new URL(App.getContext().getString(R.string.backend_url) + "api/doRegister").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("appid=YOUR_APP_ID&username=" + name + "&pwd=" + PWD + "&loginType=1&packageName="
                + App.getContext().getPackageName()).getBytes(StandardCharsets.UTF_8));
        User user = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), ApiModel.class).getObj();
        // The server removes the password from its answer. It is put back so the saved user keeps
        // it, which paidPurchaseMakesUserVip checks later.
        user.setPassword(PWD);
        UserManager.getInstance().saveUser(user);
        return user;
    }

    static View withText(View root, String text) {
        // Depth-first: a TextView whose whole text equals text is returned, otherwise children are
        // searched in order. Gives null when nothing matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(VipActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    VipActivity openVip() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Returns once the first price is filled or the load-failure dialog is up, so callers can
        // test either outcome.
        TestSupport.waitFor(() -> !text(vip, R.id.price1).isEmpty() || TestSupport.dialogText().contains("会员数据加载失败"));
        return vip;
    }

    @Test
    public void mineBannerOpensVipWithPricesAndTierSwitch() throws Exception {
        startBackend(BackendServer.SEED);
        login("vipuser1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabSegment)).selectTab(3);
        // Idling the main looper lets the tab change reach the pager before its item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((QMUIViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        main.findViewById(R.id.iv_vip).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, next).setup().get();
        // Waits on the third tier's price, so all three prices are filled before any text is read.
        TestSupport.waitFor(() -> !text(vip, R.id.price3).isEmpty());

        assertEquals("永久会员|¥68|¥198", text(vip, R.id.name1) + "|" + text(vip, R.id.price1) + "|" + text(vip, R.id.originalPrice1));
        assertEquals("年度会员|¥38|¥98", text(vip, R.id.name2) + "|" + text(vip, R.id.price2) + "|" + text(vip, R.id.originalPrice2));
        assertEquals("月度会员|¥18|¥30", text(vip, R.id.name3) + "|" + text(vip, R.id.price3) + "|" + text(vip, R.id.originalPrice3));
        assertTrue((((TextView) vip.findViewById(R.id.originalPrice2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The first tier is selected on opening and its price sets the button label; WeChat pay
        // stays hidden.
        assertTrue(vip.findViewById(R.id.vipLayout1).isSelected());
        assertEquals("¥68  开通VIP", text(vip, R.id.openVip));
        assertEquals(View.GONE, vip.findViewById(R.id.payWechat).getVisibility());

        // Each tier tap moves the selection and relabels the button with that tier's price: tier 3
        // gives ¥18, tier 2 gives ¥38.
        vip.findViewById(R.id.vipLayout3).performClick();
        assertEquals("¥18  开通VIP", text(vip, R.id.openVip));
        assertTrue(vip.findViewById(R.id.vipLayout3).isSelected());
        assertFalse(vip.findViewById(R.id.vipLayout1).isSelected());
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("¥38  开通VIP", text(vip, R.id.openVip));
    }

    @Test
    public void loadFailureOffersRetryAndExit() throws Exception {
        // A local user with no server running: the price request cannot connect, so loading fails.
        localUser();
        VipActivity vip = openVip();
        assertTrue(TestSupport.dialogText().startsWith("提示"));
        // As these assertions read it, the dialog text is the title followed by | and then each
        // piece followed by |: message, then the two buttons.
        assertTrue(TestSupport.dialogText().contains("|会员数据加载失败|退出|重试|"));
        withText(dialogView(), "退出").performClick();
        assertTrue(vip.isFinishing());

        File seed = File.createTempFile("seed", ".json");
        // A seed with the third VIP goods entry removed, so the server answers with only two
        // tiers.
        JsonObject two = JsonParser.parseString(Files.readString(BackendServer.SEED.toPath())).getAsJsonObject();
        two.getAsJsonArray("vipGoods").remove(2);
        Files.writeString(seed.toPath(), two.toString());
        startBackend(seed);
        VipActivity partial = openVip();
        // Two tiers count as a failure: no price is shown and the same failure dialog appears.
        assertEquals("", text(partial, R.id.price1));
        assertTrue(TestSupport.dialogText().contains("会员数据加载失败"));
        // Kept so that the wait below can tell a new failure dialog from this one.
        Dialog failed = ShadowDialog.getLatestDialog();
        // Restarts on the same port with the full seed while the open screen keeps its dialog.
        server.stop();
        startBackend(BackendServer.SEED);
        withText(dialogView(), "重试").performClick();
        // Ends on either outcome, filled prices or a different failure dialog, instead of matching
        // the old dialog's text at once.
        TestSupport.waitFor(() -> !text(partial, R.id.price1).isEmpty() || ShadowDialog.getLatestDialog() != failed && TestSupport.dialogText().contains("会员数据加载失败"));
        assertEquals("¥18", text(partial, R.id.price3));
        assertEquals("¥68  开通VIP", text(partial, R.id.openVip));
    }

    static View dialogView() {
        // Decor view of the newest dialog; withText searches it for button labels.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A user kept locally (as after an earlier login) while the backend is down. */
    static void localUser() {
        // Saved only through UserManager. The server has no such user, so any request that checks
        // a password fails there.
        User user = new User();
        user.setUsername("offline1");
        user.setPassword(PWD);
        UserManager.getInstance().saveUser(user);
    }

    @Test
    public void unpaidPurchaseLeavesUserNonVip() throws Exception {
        startBackend(BackendServer.SEED);
        login("vipuser2");
        VipActivity vip = openVip();
        // No result is set in this test, and the click is expected to report a cancelled payment.
        vip.findViewById(R.id.openVip).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("支付取消"));
        // 4000 is reported as a failed payment. Neither outcome closes the screen or makes the
        // user VIP, locally or on the server.
        PayTask.setResultForTest("4000");
        vip.findViewById(R.id.openVip).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("支付失败"));
        assertFalse(vip.isFinishing());
        assertFalse(UserManager.getInstance().isVip());
        assertEquals(0, serverUser(data, "vipuser2").get("isVip").getAsInt());

        User user = UserManager.getInstance().getUser();
        // Marking the saved user VIP makes the button show the already-a-member dialog at once,
        // with no wait, even though 9000 is set.
        user.setIsVip(1);
        UserManager.getInstance().saveUser(user);
        PayTask.setResultForTest("9000");
        vip.findViewById(R.id.openVip).performClick();
        assertTrue(TestSupport.dialogText().contains("您已经是会员了"));
    }

    @Test
    public void paidPurchaseMakesUserVip() throws Exception {
        startBackend(BackendServer.SEED);
        login("vipuser3");
        VipActivity vip = openVip();
        // Tier 2 is chosen; it is stored as vipType "1".
        vip.findViewById(R.id.vipLayout2).performClick();
        PayTask.setResultForTest("9000");
        vip.findViewById(R.id.openVip).performClick();
        // A successful update closes the screen with RESULT_OK and shows a toast.
        TestSupport.waitFor(vip::isFinishing);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        User user = UserManager.getInstance().getUser();
        assertTrue(UserManager.getInstance().isVip());
        assertEquals("1", user.getVipType());
        assertFalse(user.isOpenVipFaild());
        // The password saved before paying is still on the user, even though server answers omit
        // it.
        assertEquals(PWD, user.getPassword());
        JsonObject onServer = serverUser(data, "vipuser3");
        assertEquals(1, onServer.get("isVip").getAsInt());
        assertEquals("1", onServer.get("vipType").getAsString());
        // The order number ends with an underscore followed by the channel string.
        assertTrue(onServer.get("orderNo").getAsString().endsWith("_" + App.getContext().getString(R.string.channel)));
    }

    @Test
    public void paidPurchaseFallsBackLocallyAfterRetries() throws Exception {
        startBackend(BackendServer.SEED);
        // The server runs but does not know this user, so updateVip refuses it.
        localUser();
        VipActivity refused = openVip();
        PayTask.setResultForTest("9000");
        // The purchase must take at least 3000 ms of uptime from the tap before the screen closes.
        long start = SystemClock.uptimeMillis();
        refused.findViewById(R.id.openVip).performClick();
        TestSupport.waitFor(refused::isFinishing);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // After the retries the user is made VIP locally and flagged with isOpenVipFaild; the
        // default first tier is stored as vipType "0".
        assertTrue(UserManager.getInstance().isVip());
        assertTrue(UserManager.getInstance().getUser().isOpenVipFaild());
        assertEquals("0", UserManager.getInstance().getUser().getVipType());

        // A registered user picks tier 3 and the server is stopped before paying. The same
        // fallback stores vipType "2", while the server's record, still on disk, stays non-VIP.
        login("vipuser4");
        VipActivity down = openVip();
        down.findViewById(R.id.vipLayout3).performClick();
        server.stop();
        start = SystemClock.uptimeMillis();
        down.findViewById(R.id.openVip).performClick();
        TestSupport.waitFor(down::isFinishing);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        User user = UserManager.getInstance().getUser();
        assertTrue(user.isOpenVipFaild());
        assertEquals("2", user.getVipType());
        assertEquals(1, user.getIsVip());
        assertEquals(0, serverUser(data, "vipuser4").get("isVip").getAsInt());
    }

    @Test
    public void purchaseNotesAndFeedbackOpenFromVip() throws Exception {
        startBackend(BackendServer.SEED);
        login("vipuser5");
        // Loaded before the screen opens; the notes page later gets a setqq call.
        QqContactLoader.loadQqNumber();
        VipActivity vip = openVip();
        vip.findViewById(R.id.privacy).performClick();
        Intent notes = shadowOf(vip).getNextStartedActivity();
        // Type 2 opens the purchase notes, as the title and the page checked below confirm.
        assertEquals(2, notes.getIntExtra("type", 0));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, notes).setup().get();
        assertEquals("购买须知", ((QMUITopBarLayout) privacy.findViewById(R.id.top_bar)).getTitleView().getText().toString());
        WebView web = privacy.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/vip.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing and fires no callbacks, so onPageFinished is called
        // by hand to trigger the script call.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/vip.html");
        assertEquals("setqq('YOUR_QQ_NUMBER')", shadowOf(web).getLastEvaluatedJavascript());

        vip.findViewById(R.id.feedback).performClick();
        // The feedback entry opens VipFeedbackActivity.
        assertEquals(VipFeedbackActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }
}
