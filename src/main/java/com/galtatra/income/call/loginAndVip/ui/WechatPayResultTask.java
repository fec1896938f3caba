/*
 * Acts on a WeChat Pay result on the UI thread. Code 0 reports the order to the server through
 * updateVipOnServer and leaves the loading dialog for the update callbacks to close. Any other
 * code closes the loading dialog and shows the returned message on the top bar.
 */
package com.galtatra.income.call.loginAndVip.ui;

import com.galtatra.income.call.ResIds;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class WechatPayResultTask implements Runnable {
    final WechatPayCallback callback;
    final int code;
    final String message;

    WechatPayResultTask(WechatPayCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.code == 0) {
            VipActivity.updateVipOnServer(this.callback.activity, this.callback.orderNo);
        } else {
            VipActivity.dismissLoadingDialog(this.callback.activity);
            VipActivity activity = this.callback.activity;
            VipActivity.showTopBarTip(activity, (QMUITopBarLayout) activity.getViewById(ResIds.topBar), this.message);
        }
    }
}
