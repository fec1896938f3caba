/*
 * Builds the account screen: it fills the name and membership fields from the current UserManager
 * user and routes taps on its rows to password change, membership purchase, logout or account
 * deletion. init registers a result launcher for VipActivity and renders both sections, and an OK
 * result re-runs the membership refresh. Deletion goes through a confirmation dialog and then a
 * form POST, whose result on the main thread either logs out, broadcasts a UserEvent and closes
 * the screen, or shows an error tip under the top bar. All view lookups go through findCachedView,
 * which memoises findViewById results in a lazily created map.
 */
package com.galtatra.income.call.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.account.VipTypeUtil;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.loginAndVip.model.AdConfigModel;
import com.galtatra.income.call.loginAndVip.model.User;
import com.galtatra.income.call.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;

public final class UserActivity extends BaseActivity {

    /**
     * Assigned in init; userBtnClick checks it for null, so a membership tap before init does
     * nothing.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> vipLauncher;
    /**
     * Maps a view id to the View found for it; created on the first lookup, not at construction.
     */
    private HashMap viewCache;

    /**
     * Static bridges like this one let the anonymous callbacks below reach the activity's private
     * and inherited methods by passing the activity explicitly.
     */
    public static final void deleteAccountFromDialog(UserActivity userActivity) {
        userActivity.deleteAccount();
    }

    public static final void dismissLoading(UserActivity userActivity) {
        userActivity.dismissLoading();
    }

    /**
     * Goes through showAlertToast from BaseActivity, anchored to the given view.
     */
    public static final void showTopTip(UserActivity userActivity, View view, String str) {
        userActivity.showAlertToast(view, str);
    }

    public static final void refreshVipStateAfterResult(UserActivity userActivity) {
        userActivity.refreshVipInfo();
    }

    /**
     * Sends the current user's username and password with an app id, then shows a loading
     * indicator until a response arrives; both the success and error consumers dismiss it first so
     * it never stays on screen.
     */
    private final void deleteAccount() {
        showLoading("");
        // RxLife.toMain delivers the response on the main thread and ties the subscription to this
        // activity's lifecycle, so the callbacks can touch views directly.
        RxHttp.postForm("api/delAccount").add("username", UserManager.getInstance().getUser().getUsername()).add("appid", "YOUR_APP_ID").add("password", UserManager.getInstance().getUser().getPassword()).asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<AdConfigModel>() {
            @Override // io.reactivex.rxjava3.functions.Consumer
            public final void accept(AdConfigModel adConfigModel) {
                UserActivity.dismissLoading(UserActivity.this);
                Intrinsics.checkNotNullExpressionValue(adConfigModel, "apiModel");
                // Only the shared SUCCESSCODE counts as success; any other code from the server
                // shows the same tip as a network error.
                if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    // Logout runs before the UserEvent is posted so EventBus subscribers already
                    // see the logged-out state when they react.
                    UserManager.getInstance().logout();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    Toast makeText = Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT);
                    makeText.show();
                    Intrinsics.checkNotNullExpressionValue(makeText, "Toast\n        .makeText(…         show()\n        }");
                    UserActivity.this.finish();
                    return;
                }
                UserActivity userActivity = UserActivity.this;
                // The tip is anchored to the top bar, looked up through the same view cache.
                UserActivity.showTopTip(userActivity, userActivity.findCachedView(ResIds.topBar), "注销失败，请重试");
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                UserActivity.dismissLoading(UserActivity.this);
                UserActivity userActivity = UserActivity.this;
                UserActivity.showTopTip(userActivity, userActivity.findCachedView(ResIds.topBar), "注销失败，请重试");
            }
        });
    }

    private final void showDeleteConfirmDialog() {
        // The warning text is set as the dialog title; the first action only closes the dialog
        // through the shared DismissListener, and the second closes it and starts deletion.
        new QMUIDialog.MessageDialogBuilder(this.context).setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。").addAction("取消", DismissListener.instance).addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                // Closing first keeps the dialog from staying open under the loading indicator
                // that deleteAccount shows.
                dialog.dismiss();
                UserActivity.deleteAccountFromDialog(UserActivity.this);
            }
        }).show();
    }

    /**
     * Chooses what to show from the login type: for "1" the username fills both name fields and
     * the change-password row stays visible; for any other type the nickname fills both and the
     * row is hidden.
     */
    private final void refreshUserInfo() {
        User user = UserManager.getInstance().getUser();
        Intrinsics.checkNotNullExpressionValue(user, "user");
        RelativeLayout relativeLayout;
        // Starts as VISIBLE and is overwritten only in the else branch, so one setVisibility call
        // at the end covers both cases.
        int visibility = View.VISIBLE;
        if (Intrinsics.areEqual("1", user.getLoginType())) {
            TextView textView = (TextView) findCachedView(ResIds.username);
            Intrinsics.checkNotNullExpressionValue(textView, "username");
            textView.setText(user.getUsername());
            TextView textView2 = (TextView) findCachedView(ResIds.nick);
            Intrinsics.checkNotNullExpressionValue(textView2, "nick");
            textView2.setText(user.getUsername());
            relativeLayout = (RelativeLayout) findCachedView(ResIds.changePassword);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "changePassword");
        } else {
            TextView textView3 = (TextView) findCachedView(ResIds.username);
            Intrinsics.checkNotNullExpressionValue(textView3, "username");
            textView3.setText(user.getNickName());
            TextView textView4 = (TextView) findCachedView(ResIds.nick);
            Intrinsics.checkNotNullExpressionValue(textView4, "nick");
            textView4.setText(user.getNickName());
            relativeLayout = (RelativeLayout) findCachedView(ResIds.changePassword);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "changePassword");
            visibility = View.GONE;
        }
        relativeLayout.setVisibility(visibility);
    }

    /**
     * For a member it hides the renewal entry and shows the state text and the type name from
     * VipTypeUtil; type "0" gets a fixed text in the days field, an empty day value hides the days
     * row, and any other value shows the row with that value. A non-member gets the renewal entry
     * back and fixed texts, with "0" days.
     */
    private final void refreshVipInfo() {
        User user = UserManager.getInstance().getUser();
        if (UserManager.getInstance().isVip()) {
            TextView textView = (TextView) findCachedView(ResIds.continueVip);
            Intrinsics.checkNotNullExpressionValue(textView, "continueVip");
            // 8 is View.GONE and 0, used below, is View.VISIBLE.
            textView.setVisibility(8);
            TextView textView2 = (TextView) findCachedView(ResIds.vipState);
            Intrinsics.checkNotNullExpressionValue(textView2, "vipState");
            textView2.setText("已开通会员");
            TextView textView3 = (TextView) findCachedView(ResIds.vipType);
            Intrinsics.checkNotNullExpressionValue(textView3, "vipType");
            Intrinsics.checkNotNullExpressionValue(user, "user");
            textView3.setText(VipTypeUtil.vipTypeToName(user.getVipType()));
            // This branch writes only the days text and leaves the days row's visibility as it
            // was.
            if (Intrinsics.areEqual("0", user.getVipType())) {
                TextView textView4 = (TextView) findCachedView(ResIds.vipAvailableDays);
                Intrinsics.checkNotNullExpressionValue(textView4, "vipAvailableDays");
                textView4.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ResIds.limitDayLayout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout, "limitDayLayout");
                relativeLayout.setVisibility(8);
            } else {
                RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(ResIds.limitDayLayout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout2, "limitDayLayout");
                relativeLayout2.setVisibility(0);
                TextView textView5 = (TextView) findCachedView(ResIds.vipAvailableDays);
                Intrinsics.checkNotNullExpressionValue(textView5, "vipAvailableDays");
                textView5.setText(user.getVipDay());
            }
        } else {
            TextView textView6 = (TextView) findCachedView(ResIds.continueVip);
            Intrinsics.checkNotNullExpressionValue(textView6, "continueVip");
            textView6.setVisibility(0);
            TextView textView7 = (TextView) findCachedView(ResIds.vipState);
            Intrinsics.checkNotNullExpressionValue(textView7, "vipState");
            textView7.setText("未开通会员");
            TextView textView8 = (TextView) findCachedView(ResIds.vipType);
            Intrinsics.checkNotNullExpressionValue(textView8, "vipType");
            textView8.setText("普通用户");
            TextView textView9 = (TextView) findCachedView(ResIds.vipAvailableDays);
            Intrinsics.checkNotNullExpressionValue(textView9, "vipAvailableDays");
            textView9.setText("0");
        }
    }

    @Override // com.galtatra.income.call.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    /**
     * Returns the cached view when present; otherwise calls findViewById and stores the result. A
     * null result is stored too, but since get then returns null, that id is looked up again on
     * every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }

    /**
     * AndroidX requires registerForActivityResult to run before the activity reaches STARTED, so
     * the launcher is created here rather than in the click handler.
     */
    @Override // com.galtatra.income.call.base.BaseActivity
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findCachedView(ResIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                UserActivity.this.finish();
            }
        });
        androidx.activity.result.ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override // androidx.activity.result.ActivityResultCallback
            public final void onActivityResult(androidx.activity.result.ActivityResult result) {
                Intrinsics.checkNotNullExpressionValue(result, "it");
                // -1 is Activity.RESULT_OK; a cancelled return (0) leaves the membership section
                // as it was.
                if (result.getResultCode() == -1) {
                    UserActivity.refreshVipStateAfterResult(UserActivity.this);
                }
            }
        });
        this.vipLauncher = launcher;
        // The user section is rendered before the membership section; neither depends on the
        // other.
        refreshUserInfo();
        refreshVipInfo();
    }

    /**
     * Matches the tapped view against the cached views one at a time; a view that matches none of
     * the four does nothing.
     */
    public final void userBtnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (Intrinsics.areEqual(view, findCachedView(ResIds.changePassword))) {
            // Opens ChangePasswordActivity with no extras through Anko's start helper.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (Intrinsics.areEqual(view, findCachedView(ResIds.continueVip))) {
            androidx.activity.result.ActivityResultLauncher<Intent> launcher = this.vipLauncher;
            if (launcher != null) {
                launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (Intrinsics.areEqual(view, findCachedView(ResIds.logout))) {
            // Same local sign-out sequence as a successful deletion, but with no server call and
            // no confirmation.
            UserManager.getInstance().logout();
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
            Toast makeText = Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT);
            makeText.show();
            Intrinsics.checkNotNullExpressionValue(makeText, "Toast\n        .makeText(…         show()\n        }");
            finish();
        } else if (Intrinsics.areEqual(view, findCachedView(ResIds.deleteAccount))) {
            showDeleteConfirmDialog();
        }
    }
}
