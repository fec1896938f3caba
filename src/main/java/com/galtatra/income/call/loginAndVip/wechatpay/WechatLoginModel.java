package com.galtatra.income.call.loginAndVip.wechatpay;

/**
 * Answer of WeChat's sns/oauth2/access_token.
 */
public class WechatLoginModel {
    /**
     * Field names match the JSON keys, so they keep their snake case.
     */
    public String openid;
    public String access_token;
}
