package com.galtatra.income.call.loginAndVip.wechatpay;

/**
 * One WeChat Pay order: order number, amount in fen, description, app package and notify URL.
 */
public class WechatModel {
    private final String outTradeNo;
    /**
     * A string of whole fen, e.g. "100" for one yuan.
     */
    private final String totalFee;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
