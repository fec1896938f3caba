/*
 * Drives the account screens end to end under Robolectric against a local backend that is started
 * fresh for each test. It covers registering, logging in and out, changing the password, deleting
 * the account, the user centre's member display and the Mine list's links. The tests tap real
 * views and follow each started Intent into a newly built activity, while the helpers at the
 * bottom wrap clicking, typing, reading shown text and dialog tips. Persisted login state is
 * checked through a freshly constructed UserManager rather than the shared singleton.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtatra.income.call.account.QqContactLoader;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.activity.AboutUsActivity;
import com.galtatra.income.call.activity.FeedbackActivity;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.galtatra.income.call.loginAndVip.model.User;
import com.galtatra.income.call.loginAndVip.ui.*;

import java.lang.reflect.Constructor;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own backend.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // UserManager is a shared singleton, so any login left by an earlier test is cleared and
        // every test starts logged out.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void registerUserCentreChangePasswordLogoutAndLoginAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mine(main);
        TextView personal = mine.findViewById(R.id.tv_personal);
        assertEquals("登录/注册", personal.getText().toString());
        // The Mine list is expected to hold 5 rows; mineListOpensFeedbackAboutAndPolicies relies
        // on positions 1 to 4.
        assertEquals(5, ((RecyclerView) mine.findViewById(R.id.recycler_mine)).getAdapter().getItemCount());

        personal.performClick();
        RegisterActivity register = follow(main, RegisterActivity.class);
        register(register, "walker01", "secret1");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // personal was found before registering, so this also checks that the Mine screen
        // refreshed its existing label after RegisterActivity finished.
        assertEquals("walker01", personal.getText().toString());
        // restarted() rebuilds UserManager from storage, which proves the registration was saved
        // and not only held in memory.
        assertEquals("walker01", restarted().getUser().getUsername());

        personal.performClick();
        UserActivity user = follow(main, UserActivity.class);
        String shown = shown(user);
        assertTrue(shown, shown.contains("walker01|") && shown.contains("未开通会员|") && shown.contains("普通用户|剩余天数|0|开通会员|修改密码|"));

        click(user, R.id.changePassword);
        ChangePasswordActivity change = follow(user, ChangePasswordActivity.class);
        type(change, R.id.etPassword, "secret1");
        type(change, R.id.etPassword1, "secret2");
        type(change, R.id.etPassword2, "secret2");
        click(change, R.id.submit);
        // The change goes through the backend, so the test waits for the activity to finish
        // instead of asserting right after the click.
        TestSupport.waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        click(user, R.id.logout);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user.isFinishing());
        assertEquals("登录/注册", personal.getText().toString());
        assertFalse(restarted().isLoggedIn());

        // While logged out, the VIP icon leads to the register screen, whose top-bar right text
        // then starts LoginActivity for a result with isBuy set.
        mine.findViewById(R.id.iv_vip).performClick();
        register = follow(main, RegisterActivity.class);
        click(register, R.id.top_bar_right_text);
        Intent toLogin = shadowOf(register).getNextStartedActivityForResult().intent;
        assertTrue(toLogin.getBooleanExtra("isBuy", false));
        // LoginActivity is built from the captured Intent so that the isBuy extra reaches it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.et_account, "walker01");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.ll_agree);
        click(login, R.id.loginBtn);
        // The old password no longer works after the change, and the backend's rejection appears
        // as a dialog tip.
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("密码错误"));
        type(login, R.id.et_password, "secret2");
        click(login, R.id.loginBtn);
        TestSupport.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Because isBuy was set, a successful login moves on to VipActivity.
        assertEquals(VipActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Feeds the login's result code back to RegisterActivity, which is expected to finish on
        // it.
        shadowOf(register).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertTrue(register.isFinishing());
        assertEquals("walker01", personal.getText().toString());
        assertTrue(restarted().isLoggedIn());
    }

    @Test
    public void validationBranchesPerScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is account, password, repeated password and expected tip. Rows follow the order
        // in which the register screen checks its fields, and each fills just enough to pass the
        // earlier checks. The agreement box stays unticked, so the last row stops at the agreement
        // tip.
        String[][] cases = {{"", "", "", "请输入账号"}, {"abcde", "", "", "账号的长度不能少于6个字符"},
                {"abcdef", "", "", "请输入密码"}, {"abcdef", "12345", "", "密码的长度不能少于6个字符"},
                {"abcdef", "123456", "123457", "密码不一致"}, {"abcdef", "123456", "123456", "请阅读并勾选用户协议"}};
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            assertTip(register, R.id.registerBtn, c[3]);
        }
        // Ids come in pairs of eye button and password field.
        assertEyes(register, R.id.passwordOp, R.id.et_password, R.id.password1Op, R.id.et_password1);
        // Registering abcdef here makes the next attempt with the same account hit the backend's
        // duplicate check.
        register(register, "abcdef", "123456");

        // Logging out leaves abcdef on the backend but lets a new RegisterActivity try the same
        // account again.
        UserManager.getInstance().logout();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, "abcdef", "654321", "654321");
        click(register, R.id.agreeLayout);
        click(register, R.id.registerBtn);
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("账号已存在"));
        // A rejected registration must not leave anyone logged in.
        assertFalse(UserManager.getInstance().isLoggedIn());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTip(login, R.id.loginBtn, "请输入账号");
        type(login, R.id.et_account, "abcdef");
        assertTip(login, R.id.loginBtn, "请输入密码");
        type(login, R.id.et_password, "123456");
        assertTip(login, R.id.loginBtn, "请阅读并勾选用户协议");
        assertEyes(login, R.id.passwordOp, R.id.et_password);
        click(login, R.id.ll_agree);
        click(login, R.id.loginBtn);
        // Logging in as abcdef gives the ChangePasswordActivity below a user whose real old
        // password is 123456.
        TestSupport.waitFor(login::isFinishing);

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertTip(change, R.id.submit, "请输入旧密码");
        type(change, R.id.etPassword, "000000");
        assertTip(change, R.id.submit, "请输入新密码");
        // 12345 is one character short of the 6-character minimum.
        type(change, R.id.etPassword1, "12345");
        assertTip(change, R.id.submit, "新密码的长度不能少于6个字符");
        // etPassword2 is still empty, so the two new passwords differ.
        type(change, R.id.etPassword1, "999999");
        assertTip(change, R.id.submit, "密码不一致");
        assertEyes(change, R.id.passwordOp, R.id.etPassword, R.id.password1Op, R.id.etPassword1, R.id.password2Op, R.id.etPassword2);
        type(change, R.id.etPassword2, "999999");
        click(change, R.id.submit);
        // 000000 is not the old password, so the backend refuses and the screen stays open.
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("原密码错误"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void deleteAccountAsksThenDeletesOnBackendOrTipsFailure() throws Exception {
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "leaver01", "secret1");
        // Kept so the same user can be put back into storage after the backend has deleted it.
        User registered = UserManager.getInstance().getUser();

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(user, R.id.deleteAccount);
        assertTrue(TestSupport.dialogText().contains("注销账号不是退出登录"));
        // Clicks the dialog's button labelled 注销, found by searching the dialog's view tree.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销"));
        TestSupport.waitFor(user::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(restarted().isLoggedIn());

        // Restores the deleted account locally only; the backend no longer has it, so the second
        // delete is expected to fail, keep the login and leave the screen open.
        UserManager.getInstance().saveUser(registered);
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(user, R.id.deleteAccount);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销"));
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("注销失败，请重试"));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertFalse(user.isFinishing());
    }

    @Test
    public void userCentreShowsVipTypeAndDaysOrNickname() {
        // With vipType "0" the centre is expected to show a permanent membership with 长期 as the
        // remaining time, and no button to open membership.
        User vip = new User();
        vip.setUsername("member01");
        vip.setLoginType("1");
        vip.setIsVip(1);
        vip.setVipType("0");
        UserManager.getInstance().saveUser(vip);
        String shown = shown(Robolectric.buildActivity(UserActivity.class).setup().get());
        assertTrue(shown, shown.contains("已开通会员|") && shown.contains("永久会员|") && shown.contains("长期|") && !shown.contains("开通会员|修改"));

        // vipType "1" with 300 days shows a yearly membership and the day count; with loginType
        // "2" the nickname is shown and the change-password entry is absent.
        vip.setVipType("1");
        vip.setVipDay("300");
        vip.setLoginType("2");
        vip.setNickName("微信用户");
        UserManager.getInstance().saveUser(vip);
        shown = shown(Robolectric.buildActivity(UserActivity.class).setup().get());
        assertTrue(shown, shown.contains("年度会员|") && shown.contains("|300|") && shown.contains("微信用户|") && !shown.contains("修改密码"));
    }

    @Test
    public void mineListOpensFeedbackAboutAndPolicies() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = mine(main).findViewById(R.id.recycler_mine);
        // Position 1 opens feedback, position 2 the about page, and positions 3 and 4
        // PrivacyActivity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        click(feedback, R.id.tvFeedback);
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        // Submitting feedback toasts thanks and closes the screen.
        assertTrue(feedback.isFinishing());

        // Loads the QQ number before the about page opens, so the expected text is built from the
        // same value the page shows.
        QqContactLoader.loadQqNumber();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        String about = shown(follow(main, AboutUsActivity.class));
        assertTrue(about, about.contains("V1.1|客服QQ: " + QqContactLoader.qqNumber + "|客服工作时间：工作日9:00-12:00,14:00-18:00。"));
        assertFalse(QqContactLoader.qqNumber.isEmpty());

        for (int position = 3; position <= 4; position++) {
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
            // The type extra is 0 for row 3 and 1 for row 4.
            assertEquals(position - 3, intent.getIntExtra("type", -1));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topBarBackArrowShowsDarkAndLeaves() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View back = about.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back);
        // A dark arrow on the white top bar leaves at least one pixel below half intensity in
        // every colour channel.
        assertTrue(darkPixels(back) > 0);
        back.performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Builds a second UserManager through its private constructor and restores it from storage, so
     * assertions see what was persisted rather than what the singleton holds in memory.
     */
    private static UserManager restarted() throws Exception {
        Constructor<UserManager> constructor = UserManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        UserManager fresh = constructor.newInstance();
        fresh.restoreUser();
        return fresh;
    }

    private static View mine(MainActivity main) {
        // Runs pending main-looper work so MainActivity's fragments are attached before they are
        // searched.
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.requireView();
        }
        throw new AssertionError("no MineFragment");
    }

    private static void register(RegisterActivity register, String account, String password) {
        fill(register, account, password, password);
        click(register, R.id.agreeLayout);
        click(register, R.id.registerBtn);
        // Registration waits on the backend, so completion is detected by the activity finishing.
        TestSupport.waitFor(register::isFinishing);
    }

    /** Pixels with every channel below 0x80 when the view is drawn over the white top bar. */
    private static int darkPixels(View view) {
        // Idling lets layout give the view its size; createBitmap throws on a zero width or
        // height.
        idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first, matching the top bar, so transparent pixels count as light.
        canvas.drawColor(0xFFFFFFFF);
        view.draw(canvas);
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The mask keeps the top bit of red, green and blue and ignores alpha. 0xFF333333
                // gives 0 and counts as dark, while 0xFF808080 keeps 0x808080 and does not.
                if ((bitmap.getPixel(x, y) & 0x808080) == 0) dark++;
            }
        }
        return dark;
    }

    private static String shown(Activity activity) {
        // Gathers the window's texts; the assertions treat each text as followed by |.
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the Intent the activity started last, checks its target, and builds that activity from
     * the same Intent so its extras carry over; each started Intent can be taken only once.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void fill(Activity register, String account, String password, String again) {
        type(register, R.id.et_account, account);
        type(register, R.id.et_password, password);
        type(register, R.id.et_password1, again);
    }

    private static void click(Activity activity, int id) {
        // Asserting performClick's result catches a view with no click listener, and idling then
        // runs whatever the click posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private static void assertTip(Activity activity, int button, String tip) {
        click(activity, button);
        // Expects the dialog to show exactly this tip and nothing else.
        assertEquals(tip + "|", TestSupport.dialogText());
    }

    private static void assertEyes(Activity activity, int... eyeAndField) {
        // For each pair, the first click should reveal the text and the second hide it again; the
        // ids must come in pairs.
        for (int i = 0; i < eyeAndField.length; i += 2) {
            EditText field = activity.findViewById(eyeAndField[i + 1]);
            click(activity, eyeAndField[i]);
            assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            click(activity, eyeAndField[i]);
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    private static boolean clickText(View view, String text) {
        // Depth-first search: the first TextView whose whole text equals the label is clicked and
        // its click result returned; false when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
