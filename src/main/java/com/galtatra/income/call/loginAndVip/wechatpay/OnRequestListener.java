package com.galtatra.income.call.loginAndVip.wechatpay;

/**
 * Result of a WeChat payment: code 0 paid, any other code failed with the message to show.
 */
public interface OnRequestListener {
    /**
     * WechatPayTools always answers with code -1.
     */
    void onCallback(int code, String message);
}
