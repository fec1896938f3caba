/*
 * Receives the WeChat Pay outcome for an order tag and moves the handling onto the UI thread with
 * runOnUiThread, through a WechatPayResultTask carrying the code and message.
 */
package com.galtatra.income.call.loginAndVip.ui;

import com.galtatra.income.call.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {
    final VipActivity activity;
    final String orderNo;

    WechatPayCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void onCallback(int code, String message) {
        this.activity.runOnUiThread(new WechatPayResultTask(this, code, message));
    }
}
