package com.galtatra.income.call.account;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sign-in through the WeChat app. The app's answer would arrive at a WXEntryActivity, which this
 * app does not have, so only a failed request is reported (onFail).
 */
public final class WeChatLogin {
    private static WeChatLogin instance;
    private final IWXAPI api;

    public interface LoginCallback {
        void onSuccess(String authCode);

        void onCancel();

        void onFail();
    }

    private WeChatLogin(IWXAPI api) {
        this.api = api;
    }

    public static void init(Context context, String appId) {
        // Built on the application context so no activity is held by the API.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
        instance = new WeChatLogin(api);
    }

    /**
     * Null until init has run.
     */
    public static WeChatLogin getInstance() {
        return instance;
    }

    public void login(LoginCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        // The state value comes back unchanged with the answer.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // Only onFail is reported, when WeChat is not installed or the request cannot be sent; a
        // sent request reports nothing here.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            callback.onFail();
        }
    }
}
