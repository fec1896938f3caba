/*
 * Gives each screen a shared setup and a set of tip dialogs. onCreate fixes the order: status-bar
 * mode, the context and activity fields, the enter transition, initBeforeView, the layout from
 * getLayoutId, ButterKnife binding, and finally init, so a subclass only supplies the layout id
 * and init. The loading dialog and the latest tip are held in two fields that onDestroy cancels,
 * and any EventBus registration is removed there too. Results with request code 1025 go to
 * onSystemPermissionReturn; all other results go to handleActivityResult.
 */
package com.galtatra.income.call.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.galtatra.income.call.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends QMUIActivity {
    protected BaseActivity activity;
    protected Context context;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog toastDialog;


    /**
     * True selects QMUI's light status-bar mode in onCreate and false the dark mode; a subclass
     * overrides this to switch.
     */
    protected boolean isStatusBarTransparent() {
        return true;
    }

    // 注册EventBus
    protected void registerEventBus() {
        // The isRegistered check makes repeated calls harmless, since EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected abstract int getLayoutId();

    // 初始化在ContentView前
    protected void initBeforeView() {
    }

    // 初始化
    protected abstract void init();

    // 处理请求码及返回码
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarTransparent()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        context = this;
        activity = this;
        // 进入转场动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // 初始化在ContentView前
        initBeforeView();
        // setContentView
        setContentView(getLayoutId());
        // Binding has to follow setContentView: before it the annotated views do not exist, and
        // ButterKnife fails on required views it cannot find.
        ButterKnife.bind(this);
        // 初始化
        init();
    }

    protected void showLoading(String loadingText) {
        // A dialog still showing from an earlier call is dismissed before its reference is
        // replaced.
        dismissLoading();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // 加载中图标
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(loadingText);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog but keeps the reference, so the next show call or onDestroy still sees
     * it; does nothing when no loading dialog has been created.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showUncancelableLoading(String loadingText) {
        dismissLoading();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // 加载中图标
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(loadingText);
        // create(false) builds the dialog as not cancelable, so the user cannot close it and it
        // stays until dismissLoading or onDestroy.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    protected void showToast(final View view, String toastText) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // 提示图标
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(toastText);
        // Only the latest tip is held in toastDialog, so onDestroy can cancel just that one;
        // earlier tips close through their own delayed dismiss.
        toastDialog = builder.create();
        toastDialog.show();
        // The tip closes itself after 1000 ms; the view only supplies the message queue. Each
        // tip's own dialog is dismissed, so a later tip does not leave an earlier one showing.
        view.postDelayed(toastDialog::dismiss, 1000);
    }

    /**
     * Same 1000 ms timing as showToast, with the failure icon.
     */
    protected void showAlertToast(final View view, String toastText) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // 失败图标
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(toastText);
        toastDialog = builder.create();
        toastDialog.show();
        view.postDelayed(toastDialog::dismiss, 1000);
    }

    /**
     * Same 1000 ms timing as showToast, with the success icon.
     */
    protected void showDoneToast(final View view, String toastText) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // 成功图标
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(toastText);
        toastDialog = builder.create();
        toastDialog.show();
        view.postDelayed(toastDialog::dismiss, 1000);
    }

    /**
     * The default reaction to a 1025 result only prints a line to standard output; a subclass
     * overrides it to act on the return.
     */
    protected void onSystemPermissionReturn() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish, so the back animations replace the default exit transition
        // for this activity.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with this request code are treated as returns from system settings and never
        // reach handleActivityResult.
        if (requestCode == 1025) {
            // 从系统设置返回
            this.onSystemPermissionReturn();
        } else {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // After the superclass teardown, both dialogs are cancelled and their references dropped,
        // so none stays on screen once the activity is gone.
        super.onDestroy();
        if (toastDialog != null) {
            toastDialog.cancel();
            toastDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
