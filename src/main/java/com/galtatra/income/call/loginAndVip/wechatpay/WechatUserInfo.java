package com.galtatra.income.call.loginAndVip.wechatpay;

/**
 * Answer of WeChat's sns/userinfo; errcode is set only on failure.
 */
public class WechatUserInfo {
    public String openid;
    public String nickname;
    /**
     * A null errcode means the call succeeded.
     */
    public String errcode;
}
