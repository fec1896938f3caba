/*
 * Shared base for the app's QMUI fragments. Each time a view is built, onCreateView inflates the
 * layout from getLayoutId, binds ButterKnife to it and runs initViews, while onViewCreated runs
 * lazyLoad only for the first view this instance creates. onDestroy removes any EventBus
 * registration and cancels the dialogs, and results with request code 1025 go to
 * onSystemPermissionReturn.
 */
package com.galtatra.income.call.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    protected FragmentActivity activity;
    protected Context context;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog toastDialog;
    /**
     * Cleared after the first lazyLoad, so a view rebuilt later, for example when the fragment
     * returns from the back stack, reruns initViews but not lazyLoad.
     */
    private boolean needLazyLoad = true;

    // 注册EventBus
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected abstract int getLayoutId();

    // 初始化布局
    protected void initViews() {
    }

    // 懒加载数据
    protected void lazyLoad() {
    }

    @Override
    protected View onCreateView() {
        // activity and context are refreshed every time a view is created.
        activity = getActivity();
        context = getContext();
        // init
        View root = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // ButterKnife is bound to the freshly inflated root, so every rebuild of the view rebinds
        // the fields to the new views before initViews uses them.
        ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (needLazyLoad) {
            lazyLoad();
            needLazyLoad = false;
        }
    }

    /**
     * Uses the failure icon, as BaseActivity.showAlertToast does, and closes itself after 1000 ms
     * on the view's message queue.
     */
    protected void showToast(final View view, String toastText) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        // 失败图标
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(toastText);
        toastDialog = builder.create();
        toastDialog.show();
        // Each tip's own dialog is dismissed, so a later tip does not leave an earlier one showing.
        view.postDelayed(toastDialog::dismiss, 1000);
    }

    protected void onSystemPermissionReturn() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled; other results get no callback from this class.
        if (requestCode == 1025) {
            // 从系统设置返回
            this.onSystemPermissionReturn();
        }
    }

    @Override
    public void onDestroy() {
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // After the superclass teardown, any dialogs still held are cancelled and their references
        // dropped.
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
