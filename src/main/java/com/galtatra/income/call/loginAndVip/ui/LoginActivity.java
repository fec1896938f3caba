/*
 * Shows a login screen and handles its taps through one click method, loginBtnClick, which
 * compares the tapped view against cached views. A login tap passes through checkInput, then
 * doLogin, which posts the account and the MD5-hashed password as a form. On success it saves the
 * returned user and posts a UserEvent. It may also open VipActivity, then closes with RESULT_OK.
 * The fromBuy flag, set in init from the launching intent, is the only state shared between
 * startup and the login result.
 */
package com.galtatra.income.call.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.Md5Util;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.loginAndVip.model.ApiModel;
import com.galtatra.income.call.loginAndVip.model.User;
import com.galtatra.income.call.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 登录页面
 */
public final class LoginActivity extends BaseActivity {

    /**
     * Read from the "isBuy" extra in init; it decides whether a non-VIP user is sent to the VIP
     * page after logging in.
     */
    private boolean fromBuy;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResIds.topbar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ((QMUITopBarLayout) findCachedView(ResIds.topbar)).setBackgroundAlpha(0);
        // A missing extra yields false, so a plain launch never redirects to the VIP page.
        fromBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Views are matched by reference, so a view that matches none of the cached ids does nothing.
     */
    public final void loginBtnClick(View v) {
        if (v == findCachedView(ResIds.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ResIds.passwordOp);
            EditText et_password = (EditText) findCachedView(ResIds.et_password);
            passwordOp.setSelected(!passwordOp.isSelected());
            // The button's selected state is the visibility flag: selected shows the password as
            // plain text, unselected masks it.
            if (passwordOp.isSelected()) {
                passwordOp.setImageResource(R.mipmap.login_password_show);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the transformation method is
            // swapped.
            et_password.setSelection(et_password.length());
        } else if (v == findCachedView(ResIds.loginBtn)) {
            checkInput();
        } else if (v == findCachedView(ResIds.ll_agree)) {
            ImageView agree = (ImageView) findCachedView(ResIds.agree);
            // The checkbox's selected state is the agreement flag that checkInput reads before
            // allowing a login.
            agree.setSelected(!agree.isSelected());
            boolean isSelected = agree.isSelected();
            agree.setImageResource(isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == findCachedView(ResIds.policyTV)) {
            PrivacyActivity.Companion.start(this, 0);
        } else if (v == findCachedView(ResIds.agreementTV)) {
            PrivacyActivity.Companion.start(this, 1);
        }
    }

    /**
     * Checks run in order (account, password, agreement), and the first failure shows a toast and
     * stops. Text is not trimmed, so an input of only spaces passes the empty check.
     */
    private void checkInput() {
        String account = ((EditText) findCachedView(ResIds.et_account)).getText().toString();
        if (account.length() == 0) {
            showAlertToast(findCachedView(ResIds.ll_agree), "请输入账号");
            return;
        }
        String password = ((EditText) findCachedView(ResIds.et_password)).getText().toString();
        if (password.length() == 0) {
            showAlertToast(findCachedView(ResIds.ll_agree), "请输入密码");
            return;
        }
        if (findCachedView(ResIds.agree).isSelected()) {
            doLogin(account, password);
        } else {
            showAlertToast(findCachedView(ResIds.ll_agree), "请阅读并勾选用户协议");
        }
    }

    private void doLogin(String account, String password) {
        showLoading("正在登录...");
        // Only the hash is sent, and the same hash is stored on the saved user below.
        String md5Password = Md5Util.md5(password);
        RxHttpFormParam loginApi = RxHttp.postForm("api/dologin");
        loginApi.add("appid", "YOUR_APP_ID");
        loginApi.add("username", account);
        loginApi.add("pwd", md5Password);
        loginApi.add("packageName", App.getContext().getPackageName());
        // RxLife.toMain delivers the result on the main thread and ties the request to this
        // activity's lifecycle, so the callbacks can touch views.
        loginApi.asClass(ApiModel.class).to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        dismissLoading();
                        // Code 200 is the only success. Otherwise the server message is shown, or
                        // a generic network-error text if that message is empty.
                        if (apiModel.getCode() == 200) {
                            Toast success = Toast
                                    .makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
                            success.show();
                            User user = apiModel.getObj();
                            // The server's user object gets the hashed password before it is
                            // saved.
                            user.setPassword(md5Password);
                            UserManager.getInstance().saveUser(user);
                            // Posted after saveUser, so subscribers that reload the user see the
                            // new login.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                            // For example, fromBuy true with isVip 0 opens VipActivity and then
                            // finishes. With isVip 1, or when not from a purchase, the activity
                            // just finishes.
                            if (fromBuy && user.getIsVip() == 0) { // 如果从购买跳转的，登录成功后去vip页面
                                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showToast(findCachedView(ResIds.ll_agree), "网络异常，请重试！");
                        } else {
                            showToast(findCachedView(ResIds.ll_agree), apiModel.getMsg());
                        }
                    }
                }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        // Request failures also clear the loading dialog before showing the
                        // failure toast.
                        dismissLoading();
                        showToast(findCachedView(ResIds.ll_agree), "登录失败");
                    }
                });
    }

    /**
     * Created lazily on first lookup and keyed by boxed view id.
     */
    private HashMap viewCache;

    // Looks up a view by id, caching the result.
    public View findCachedView(int i) {
        if (null == viewCache) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        // A missing id maps to null, so each later call for it repeats findViewById.
        if (null == view) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

}
