/*
 * Drives the account-registration screen. It checks the account field, both password fields and
 * the agreement checkbox, then posts a register form carrying an MD5 hash of the password. A
 * second path signs in with WeChat: it trades an authorization code for an access token, fetches
 * the profile, registers with the openid, and falls back to a password login with that openid when
 * the server answers code 1. Each successful outcome saves the returned user, posts a UserEvent,
 * opens VipActivity when the isBuy extra was set and the user is not VIP, and then finishes this
 * activity.
 */
package com.galtatra.income.call.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.Md5Util;
import com.galtatra.income.call.account.UserManager;
import com.galtatra.income.call.account.WeChatLogin;
import com.galtatra.income.call.activity.PrivacyActivity;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.loginAndVip.model.ApiModel;
import com.galtatra.income.call.loginAndVip.model.User;
import com.galtatra.income.call.loginAndVip.model.UserEvent;
import com.galtatra.income.call.loginAndVip.wechatpay.WechatLoginModel;
import com.galtatra.income.call.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.Arrays;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;

/**
 * Register or login activity with QMUI styling.
 */
public final class RegisterActivity extends BaseActivity {
  
  /**
   * Shared static instance that the static start method delegates to.
   */
  public static final Companion companion = new Companion();
  /**
   * Set from the "isBuy" intent extra at the end of init. Read by the top-bar click listener and
   * by each success handler to decide whether VipActivity opens.
   */
  private boolean isBuy;
  /**
   * Raw map from boxed view id to the View found for it. It is created lazily on the first lookup
   * and lives as long as this activity instance.
   */
  private HashMap viewCache;

  @Override
  protected int getLayoutId() {
    return R.layout.login_activity_register;
  }

  @Override
  protected boolean isStatusBarTransparent() {
    return true;
  }

  // Looks up a view once and caches it by id
  public View findViewCached(int id) {
    // When the lookup misses, the result of findViewById is stored even if it is null. A null
    // entry reads back as a miss, so an id with no matching view is searched again on every call
    // rather than cached.
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  /**
   * Sets up the top bar, the result launcher and the isBuy flag. The flag is read last, but the
   * password-login listener only reads the field when clicked, so it still sees the intent value.
   */
  @Override
  protected void init() {
    // Setup back button
    ((QMUITopBarLayout) findViewCached(ResIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public final void onClick(View v) {
                finish();
              }
            });
    ((QMUITopBarLayout) findViewCached(ResIds.topBar)).setBackgroundAlpha(0);

    // Close this page when the login page returns RESULT_OK
    ActivityResultLauncher<Intent> loginLauncher = 
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                          @Override
                          public final void onActivityResult(ActivityResult result) {
                              // A RESULT_OK from the launched page also closes this page, so the
                              // user does not land back on the register form. Any other result
                              // code leaves it open.
                              if (result.getResultCode() == RESULT_OK) {
                                  finish();
                              }
                          }
                      });

    // Hide WeChat login on register page
    findViewCached(ResIds.wechatLogin).setVisibility(View.GONE);
    
    // Setup password login button in top bar
    Button button = ((QMUITopBarLayout) findViewCached(ResIds.topBar)).addRightTextButton("\u5bc6\u7801\u767b\u5f55", R.id.top_bar_right_text);
    button.setTextColor(Color.parseColor("#AEAEAE"));
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        // Passes the purchase flag on under the same "isBuy" key that this activity reads from its
        // own intent.
        intent.putExtra("isBuy", isBuy);
        // Goes through the launcher registered above so the result reaches that callback.
        // registerForActivityResult must be called before the activity is STARTED, which is why
        // registration happens in setup and not inside this click handler.
        loginLauncher.launch(intent);
      }
    });

    // Register WeChat API
    WXAPIFactory.createWXAPI(this, "", false).registerApp("");
    
    // Get buy flag from intent
    isBuy = getIntent().getBooleanExtra("isBuy", false);
  }

  /**
   * Routes a click by comparing the clicked view to each cached view in turn. The first match
   * wins, and a view that matches none of them does nothing.
   */
  public final void registerBtnClick(View view) {
    if (view == findViewCached(ResIds.passwordOp)) {
      // Toggle main password visibility
      QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findViewCached(ResIds.passwordOp);
      // The button's selected state means "password visible". HideReturnsTransformationMethod
      // shows plain text, and PasswordTransformationMethod masks it. After the swap, the cursor is
      // put back at the end of the text.
      passwordOp.setSelected(!passwordOp.isSelected());
      if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ResIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
        EditText editPassword = (EditText) findViewCached(ResIds.et_password);
        editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      } else {
                ((QMUIAlphaImageButton) findViewCached(ResIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
        EditText editPassword = (EditText) findViewCached(ResIds.et_password);
        editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }
      
      ((EditText) findViewCached(ResIds.et_password)).setSelection(((EditText) findViewCached(ResIds.et_password)).length());
    } else if (view == findViewCached(ResIds.password1Op)) {
      // Toggle confirm password visibility
      QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findViewCached(ResIds.password1Op);
      // Same toggle for the confirmation field. It keeps its own state on its own button, so the
      // two fields can be shown or hidden independently.
      password1Op.setSelected(!password1Op.isSelected());
      if (password1Op.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ResIds.password1Op)).setImageResource(R.mipmap.login_password_show);
        EditText editPassword1 = (EditText) findViewCached(ResIds.et_password1);
        editPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      } else {
                ((QMUIAlphaImageButton) findViewCached(ResIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
        EditText editPassword1 = (EditText) findViewCached(ResIds.et_password1);
        editPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }
      
      ((EditText) findViewCached(ResIds.et_password1)).setSelection(((EditText) findViewCached(ResIds.et_password1)).length());
    } else if (view == findViewCached(ResIds.registerBtn)) {
      // Validate and register
      validateAndRegister();
    } else if (view == findViewCached(ResIds.wechatLogin)) {
      // Start WeChat login
      startWechatLogin();
    } else if (view == findViewCached(ResIds.agreeLayout)) {
      // Toggle agree checkbox
      ImageView agree = (ImageView) findViewCached(ResIds.agree);
      // The selected state of this image is the only agreement flag. validateAndRegister and
      // startWechatLogin both refuse to continue while it is unselected.
      agree.setSelected(!agree.isSelected());
      boolean agreed = agree.isSelected();
      ((ImageView) findViewCached(ResIds.agree)).setImageResource(agreed ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
    } else if (view == findViewCached(ResIds.protocol)) {
      // Opens PrivacyActivity with argument 0 for the protocol link. The user-rule link below
      // passes 1.
      PrivacyActivity.Companion.start(this, 0);
    } else if (view == findViewCached(ResIds.userRule)) {
      PrivacyActivity.Companion.start(this, 1);
    }
  }

  /**
   * Runs the checks in a fixed order: account empty, account shorter than 6, password empty,
   * password shorter than 6, passwords different, agreement unticked. The first failure shows its
   * toast and returns, so the user sees only one message at a time.
   */
  private void validateAndRegister() {
    EditText editAccount = (EditText) findViewCached(ResIds.et_account);
    String account = editAccount.getText().toString();
    
    boolean accountEmpty = account.length() == 0;
        if (accountEmpty) {
            showAlertToast(findViewCached(ResIds.agreeLayout), "\u8bf7\u8f93\u5165\u8d26\u53f7");
            return;
        }
    // Length counts UTF-16 chars. An account of "abc12" (5 chars) passes the empty check and stops
    // here, while "abc123" (6 chars) passes both checks.
    if (account.length() < 6) {
            showAlertToast(findViewCached(ResIds.agreeLayout), "\u8d26\u53f7\u7684\u957f\u5ea6\u4e0d\u80fd\u5c11\u4e8e6\u4e2a\u5b57\u7b26");
            return;
        }
    
    EditText editPassword = (EditText) findViewCached(ResIds.et_password);
    String password = editPassword.getText().toString();
    
    boolean passwordEmpty = password.length() == 0;
        if (passwordEmpty) {
            showAlertToast(findViewCached(ResIds.agreeLayout), "\u8bf7\u8f93\u5165\u5bc6\u7801");
            return;
        }
    if (password.length() < 6) {
            showAlertToast(findViewCached(ResIds.agreeLayout), "\u5bc6\u7801\u7684\u957f\u5ea6\u4e0d\u80fd\u5c11\u4e8e6\u4e2a\u5b57\u7b26");
            return;
        }
    
    EditText editPassword1 = (EditText) findViewCached(ResIds.et_password1);
    String password1 = editPassword1.getText().toString();
    
    // String.equals is exact and case-sensitive. "Secret1" against "secret1" fails here, and the
    // register request is never sent.
    if (!password.equals(password1)) {
            showAlertToast(findViewCached(ResIds.agreeLayout), "\u5bc6\u7801\u4e0d\u4e00\u81f4");
            return;
        }
    
    ImageView agree = (ImageView) findViewCached(ResIds.agree);
    // Agreement is checked last, so a user with both fields filled still cannot register until the
    // checkbox image is selected.
    if (!agree.isSelected()) {
            showAlertToast(findViewCached(ResIds.agreeLayout), "\u8bf7\u9605\u8bfb\u5e76\u52fe\u9009\u7528\u6237\u534f\u8bae");
            return;
        }
    
    // All validations passed, proceed with registration
    registerAccount(account, password);
  }

  /**
   * Checks agreement before starting the WeChat flow. The success callback hands the auth code on
   * to the token exchange, while cancel and fail each show their own toast without any network
   * call.
   */
  private void startWechatLogin() {
    ImageView agree = (ImageView) findViewCached(ResIds.agree);
        if (!agree.isSelected()) {
            showAlertToast(findViewCached(ResIds.agreeLayout), "\u8bf7\u9605\u8bfb\u5e76\u52fe\u9009\u7528\u6237\u534f\u8bae");
            return;
        }
    // init is called before getInstance, so the singleton is set up with this activity before
    // login is requested.
    WeChatLogin.init(this, "");
    WeChatLogin.getInstance().login(new WeChatLogin.LoginCallback() {
      @Override
            public void onSuccess(String authCode) {
                RegisterActivity.this.loginWithWechatCode(authCode);
            }

            @Override
            public void onCancel() {
                showAlertToast(findViewCached(ResIds.agreeLayout), "\u7528\u6237\u53d6\u6d88");
            }

            @Override
            public void onFail() {
                showAlertToast(findViewCached(ResIds.agreeLayout), "\u767b\u5f55\u5931\u8d25");
            }
        });
  }

  private void loginWithWechatCode(String code) {
    // The loading dialog opened here is not dismissed on success. It stays up through
    // fetchWechatUserInfo and registerWithWechat, and each error branch along the way dismisses it
    // before showing its toast.
    showLoading("\u6b63\u5728\u767b\u5f55...");
    // Format arguments fill appid, secret and code in that order. Arrays.copyOf with the array's
    // own length only copies the three values.
    String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                Arrays.copyOf(new Object[]{"", "", code}, 3));

    // RxLife.toMain delivers results on the main thread and binds the request to this activity's
    // lifecycle, so the callbacks can touch views directly.
    RxHttp.get(url)
                    .asClass(WechatLoginModel.class)
                    .to(RxLife.toMain(this))
            .subscribe(new Consumer<WechatLoginModel>() {
                        @Override
                        public final void accept(WechatLoginModel response) {
                String openId = response.openid;
                String accessToken = response.access_token;
                // Only openid and access_token from the token response are used. They feed the
                // profile request, with the token first in that URL.
                RegisterActivity.this.fetchWechatUserInfo(openId, accessToken);
              }
            }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable error) {
                dismissLoading();
                showAlertToast(findViewCached(ResIds.agreeLayout), "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
              }
            });
  }

  /**
   * Fetches the WeChat profile. A response whose errcode is non-empty counts as failure even
   * though the HTTP call itself succeeded.
   */
  private void fetchWechatUserInfo(String openId, String accessToken) {
    String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            Arrays.copyOf(new Object[]{accessToken, openId}, 2));

    RxHttp.get(url)
                    .asClass(WechatUserInfo.class)
                    .to(RxLife.toMain(this))
            .subscribe(new Consumer<WechatUserInfo>() {
                        @Override
                        public final void accept(WechatUserInfo response) {
                String errcode = response.errcode;
                // A null errcode becomes "", so only a present, non-empty errcode takes the error
                // branch. Both null and "" count as success.
                String errcodeValue = errcode != null ? response.errcode : "";
                            
                boolean hasError = errcodeValue.length() != 0;
                            if (hasError) {
                    dismissLoading();
                    showAlertToast(findViewCached(ResIds.agreeLayout), "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                  } else {
                    // Register (or log in) with the WeChat account
                    RegisterActivity.this.registerWithWechat(response);
                  }
              }
            }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable error) {
                dismissLoading();
                showAlertToast(findViewCached(ResIds.agreeLayout), "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
              }
            });
  }

  /**
   * Opens a loading dialog, sends the register form with loginType 1 and the hashed password, and
   * stores that same hash on the returned user on success.
   */
  private void registerAccount(String username, String password) {
    showLoading("\u8bf7\u7a0d\u540e...");
    String encryptedPwd = Md5Util.md5(password);
    
    // Build register request: loginType = 1 (account/password)
    RxHttpFormParam request = RxHttp.postForm("api/doRegister");
    request.add("appid", "YOUR_APP_ID");
    request.add("username", username);
    request.add("pwd", encryptedPwd);
    // loginType "1" marks an account/password registration. registerWithWechat sends "2" to the
    // same endpoint.
    request.add("loginType", "1");
    request.add("packageName", App.getContext().getPackageName());

    request.asClass(ApiModel.class).to(RxLife.toMain(this))
            .subscribe(new Consumer<ApiModel>() {
                        @Override
                        public final void accept(ApiModel apiModel) {
                dismissLoading();
                // Only code 200 counts as success. The loading dialog is dismissed before either
                // branch runs.
                if (apiModel.getCode() == 200) {
                  // Success: show toast and save the user
                                Toast.makeText(RegisterActivity.this, "\u6ce8\u518c\u6210\u529f", Toast.LENGTH_SHORT).show();
                  
                  User user = apiModel.getObj();
                  // The saved user carries the MD5 hash, not the typed password.
                  user.setPassword(encryptedPwd);
                  UserManager.getInstance().saveUser(user);
                  // The event is posted after saveUser, so listeners that read from UserManager
                  // see the new user.
                  EventBus.getDefault().post(new UserEvent());
                  
                  // Opened from a purchase: show the VIP page to non-VIP users
                  if (isBuy && user.getIsVip() == 0) {
                    // VipActivity opens only when this page was started for a purchase and the
                    // server reports getIsVip() == 0. In both cases this page then finishes.
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                  }
                  
                  finish();
                } else {
                  // Error cases
                  String message = apiModel.getCode() == 1 ? "\u8d26\u53f7\u5df2\u5b58\u5728" :
                                  (!TextUtils.isEmpty(apiModel.getMsg()) ? apiModel.getMsg() : "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
                  // Code 1 always maps to its fixed message, whatever the server put in msg. Any
                  // other non-200 code uses the server's msg when it is non-empty, or the generic
                  // network message otherwise. For example, code 500 with an empty msg shows the
                  // generic text.
                  showAlertToast(findViewCached(ResIds.agreeLayout), message);
                }
              }
            }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable error) {
                dismissLoading();
                showAlertToast(findViewCached(ResIds.agreeLayout), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
              }
            });
  }

  /**
   * The only caller is the code-1 branch of registerWithWechat. This method opens no loading
   * dialog of its own, because it reuses the one still open from the WeChat flow and dismisses it
   * on every outcome.
   */
  private void loginWithPassword(String username, String password) {
    // Hashes with the same Md5Util as the register paths, so the pwd sent here equals the one sent
    // when the account was registered with the same input.
    String encryptedPwd = Md5Util.md5(password);
    
    // Build login request with password
    RxHttpFormParam request = RxHttp.postForm("api/dologin");
    request.add("appid", "YOUR_APP_ID");
    request.add("username", username);
    request.add("pwd", encryptedPwd);
    request.add("packageName", App.getContext().getPackageName());

    request.asClass(ApiModel.class).to(RxLife.toMain(this))
            .subscribe(new Consumer<ApiModel>() {
                        @Override
                        public final void accept(ApiModel apiModel) {
                // This dismissal closes the dialog that was opened back in loginWithWechatCode.
                dismissLoading();
                if (apiModel.getCode() == 200) {
                  // Success: show toast and save the user
                                Toast.makeText(RegisterActivity.this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
                  
                  User user = apiModel.getObj();
                  user.setPassword(encryptedPwd);
                  UserManager.getInstance().saveUser(user);
                  EventBus.getDefault().post(new UserEvent());
                  
                  // Opened from a purchase: show the VIP page to non-VIP users
                  if (isBuy && user.getIsVip() == 0) {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                  }
                  
                  finish();
                } else {
                  // Handle error case
                  if (!TextUtils.isEmpty(apiModel.getMsg())) {
                    showAlertToast(findViewCached(ResIds.agreeLayout), apiModel.getMsg());
                  } else {
                    showAlertToast(findViewCached(ResIds.agreeLayout), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
                  }
                }
              }
            }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable error) {
                dismissLoading();
                showAlertToast(findViewCached(ResIds.agreeLayout), "\u767b\u5f55\u5931\u8d25");
              }
            });
  }

  /**
   * Registers the WeChat user, using the openid as the username and the WeChat nickname as
   * nickName. A code-1 reply switches to loginWithPassword instead of showing an error.
   */
  private void registerWithWechat(WechatUserInfo userInfo) {
    // The pwd is the MD5 of the openid. On code 1, loginWithPassword gets the raw openid as the
    // password and hashes it the same way, so the fallback login sends exactly the pwd this
    // registration would have stored.
    String encryptedPwd = Md5Util.md5(userInfo.openid);
    
    // Build register request: loginType = 2 (WeChat)
    RxHttpFormParam request = RxHttp.postForm("api/doRegister");
    request.add("appid", "YOUR_APP_ID");
    request.add("username", userInfo.openid);
    request.add("pwd", encryptedPwd);
    request.add("loginType", "2");
    request.add("nickName", userInfo.nickname);
    request.add("packageName", App.getContext().getPackageName());

    request.asClass(ApiModel.class).to(RxLife.toMain(this))
            .subscribe(new Consumer<ApiModel>() {
                        @Override
                        public final void accept(ApiModel apiModel) {
                // Handle 200: success -> toast and finish
                if (apiModel.getCode() == 200) {
                  // The dialog is dismissed in the 200 and other-error branches only. The code-1
                  // branch leaves it open, because loginWithPassword dismisses it when its own
                  // request finishes.
                  dismissLoading();
                                Toast.makeText(RegisterActivity.this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
                  
                  User user = apiModel.getObj();
                  user.setPassword(encryptedPwd);
                  UserManager.getInstance().saveUser(user);
                  EventBus.getDefault().post(new UserEvent());
                  
                  // Opened from a purchase: show the VIP page to non-VIP users
                  if (isBuy && user.getIsVip() == 0) {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                  }
                  
                  finish();
                } else if (apiModel.getCode() == 1) {
                  // Handle 1: account exists -> login with password
                  loginWithPassword(userInfo.openid, userInfo.openid);
                } else {
                  // Handle any other error
                  dismissLoading();
                  if (!TextUtils.isEmpty(apiModel.getMsg())) {
                    showAlertToast(findViewCached(ResIds.agreeLayout), apiModel.getMsg());
                  } else {
                    showAlertToast(findViewCached(ResIds.agreeLayout), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
                  }
                }
              }
            }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable error) {
                // A network failure here dismisses the dialog and shows the generic network
                // message. It does not fall back to password login.
                dismissLoading(); showAlertToast(findViewCached(ResIds.agreeLayout), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
              }
            });
  }

  /**
   * Static entry point. It forwards to the companion, which starts this activity with the purchase
   * flag.
   */
  public static final void start(Context context, boolean isBuy) {
    companion.startRegister(context, isBuy);
  }

  public static final class Companion {
    private Companion() {}

    public final void startRegister(Context context, boolean isBuy) {
      // A null context is ignored, and no activity is started.
      if (context != null) {
        // The extra is stored under "isBuy", the same key init reads with a default of false.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", isBuy)});
      }
    }
  }

}
