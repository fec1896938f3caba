/*
 * Runs the change-password screen. init sets the top bar's title, back button and transparency.
 * onItemBtnClick either toggles the visibility of one of three password fields or starts
 * validation. validateAndSubmit checks the old, new and confirm fields in order, and update then
 * posts MD5 digests of both passwords to the server. On a code-200 response, the returned User is
 * saved with the new digest as its password and the screen closes; any other outcome shows a tip
 * on the top bar. Views are found once and then reused from viewCache.
 */
package com.galtatra.income.call.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.Md5Util;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.loginAndVip.model.ApiModel;
import com.galtatra.income.call.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {

    /**
     * Maps view ids to views for findCachedView. It is created lazily on the first lookup and is
     * raw-typed, so every entry is cast when read.
     */
    private HashMap viewCache;

    /**
     * Static bridges that let the anonymous Consumers in update call dismissLoading and showToast
     * on the given activity.
     */
    public static final void callDismissLoading(ChangePasswordActivity activity) {
        activity.dismissLoading();
    }

    public static final void showTip(ChangePasswordActivity activity, View view, String message) {
        activity.showToast(view, message);
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure: empty old password,
     * empty new password, new password shorter than 6 characters, then a confirm mismatch. For
     * example, old "abc" with new "12345" stops at the length rule, so update is never called.
     * Only when every check passes does it call update and return before the alert.
     */
    private final void validateAndSubmit() {
        EditText edtOldPassword = (EditText) this.findCachedView(ResIds.etPassword);
        String oldPassword = edtOldPassword.getText().toString();
        QMUITopBarLayout topBar;
        String message;
        if (oldPassword.length() == 0) {
            topBar = (QMUITopBarLayout) this.findCachedView(ResIds.topBar);
            message = "请输入旧密码";
        } else {
            EditText edtPassword = (EditText) this.findCachedView(ResIds.etPassword1);
            String newPassword = edtPassword.getText().toString();
            if (newPassword.length() == 0) {
                topBar = (QMUITopBarLayout) this.findCachedView(ResIds.topBar);
                message = "请输入新密码";
            } else if (newPassword.length() < 6) {
                topBar = (QMUITopBarLayout) this.findCachedView(ResIds.topBar);
                message = "新密码的长度不能少于6个字符";
            } else {
                edtPassword = (EditText) this.findCachedView(ResIds.etPassword2);
                // The confirm field must equal the new password exactly. No trimming is applied,
                // so a trailing space counts as a mismatch.
                if (edtPassword.getText().toString().equals(newPassword)) {
                    this.update(oldPassword, newPassword);
                    return;
                }
                topBar = (QMUITopBarLayout) this.findCachedView(ResIds.topBar);
                message = "密码不一致";
            }
        }
        // Reached only when a check fails, with topBar and message set by the branch that failed.
        this.showAlertToast(topBar, message);
    }

    /**
     * Shows a loading dialog, then posts the app id, the stored user's username, and MD5 digests
     * of the old and new passwords. RxLife.toMain delivers the result on the main thread, bound to
     * this activity's lifecycle. The success path and the error path both dismiss loading first.
     */
    private final void update(String oldPassword, final String newPassword) {
        this.showLoading("请稍后...");

        // The digest is computed once, so the same value is sent as newPsw and later stored on the
        // saved user.
        final String encryptedPassword = Md5Util.md5(newPassword);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        // Requires a user to be already stored, because the username comes from that user and not
        // from any field on this screen.
        User currentUser = UserManager.getInstance().getUser();
        request.add("username", currentUser.getUsername());
        request.add("oldPsw", Md5Util.md5(oldPassword));
        request.add("newPsw", encryptedPassword);
        request.asClass(ApiModel.class).to(RxLife.toMain(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        ChangePasswordActivity.callDismissLoading(ChangePasswordActivity.this);

                        // Only code 200 counts as success. The user returned in obj replaces the
                        // saved one, with its password set to the new digest before saving.
                        if (apiModel.getCode() == 200) {
                            Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();

                            User user = apiModel.getObj();
                            user.setPassword(encryptedPassword);
                            UserManager.getInstance().saveUser(user);
                            ChangePasswordActivity.this.finish();
                        } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                            ChangePasswordActivity.showTip(ChangePasswordActivity.this, ChangePasswordActivity.this.findCachedView(ResIds.topBar), "网络异常，请重试！");
                        } else {
                            ChangePasswordActivity.showTip(ChangePasswordActivity.this, ChangePasswordActivity.this.findCachedView(ResIds.topBar), apiModel.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        // Request errors, where no ApiModel is delivered, also dismiss loading
                        // before showing the failure tip.
                        ChangePasswordActivity.callDismissLoading(ChangePasswordActivity.this);
                        ChangePasswordActivity.showTip(ChangePasswordActivity.this, ChangePasswordActivity.this.findCachedView(ResIds.topBar), "密码修改失败");
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Calls findViewById only when the cache has no non-null entry for the id. A null result is
     * cached too, but get returns null for it, so the next call looks the view up again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ResIds.topBar);
        topBar.setTitle("修改密码");

        topBar
                .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        finish();
                    }
                });

        // Alpha 0 makes the top bar's background fully transparent.
        topBar.setBackgroundAlpha(0);
    }

    /**
     * Click handler for the three eye buttons and the submit button. Each eye button flips its
     * selected state and swaps its icon. When selected it shows its field as plain text with
     * HideReturnsTransformationMethod; when not selected it masks the field with
     * PasswordTransformationMethod. Clicks on any other view are ignored.
     */
    public final void onItemBtnClick(View v) {
        int idEdt;
        if (v == findCachedView(ResIds.passwordOp)) {
            ImageButton btnPassword = (QMUIAlphaImageButton) findCachedView(ResIds.passwordOp);
            btnPassword.setSelected(!btnPassword.isSelected());
            if (btnPassword.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ResIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ResIds.etPassword)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ResIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ResIds.etPassword)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Records which field changed so that the shared step after the branches can move that
            // field's cursor.
            idEdt = ResIds.etPassword;
        } else if (v == findCachedView(ResIds.password1Op)) {
            ImageButton btnPassword = (QMUIAlphaImageButton) findCachedView(ResIds.password1Op);
            btnPassword.setSelected(!btnPassword.isSelected());
            if (btnPassword.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ResIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ResIds.etPassword1)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ResIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ResIds.etPassword1)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            idEdt = ResIds.etPassword1;
        } else if (v == findCachedView(ResIds.password2Op)) {
            ImageButton btnPassword = (QMUIAlphaImageButton) findCachedView(ResIds.password2Op);
            btnPassword.setSelected(!btnPassword.isSelected());
            if (btnPassword.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ResIds.password2Op)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ResIds.etPassword2)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ResIds.password2Op)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ResIds.etPassword2)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            idEdt = ResIds.etPassword2;
        } else {
            // Submit runs validation, and this branch returns early because no field's
            // transformation changed.
            if (v == findCachedView(ResIds.submit)) {
                validateAndSubmit();
            }
            return;
        }

        // keep the cursor at the end after switching the transformation
        ((EditText) findCachedView(idEdt)).setSelection(((EditText) findCachedView(idEdt)).length());

    }
}
