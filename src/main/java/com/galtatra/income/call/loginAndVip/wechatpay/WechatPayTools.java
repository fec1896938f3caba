package com.galtatra.income.call.loginAndVip.wechatpay;

import android.content.Context;

/**
 * WeChat Pay: the unified order needs the merchant's server, which this app cannot reach, so every
 * order is answered unpaid.
 */
public final class WechatPayTools {
    private WechatPayTools() {
    }

    public static void wechatPayUnifyOrder(Context context, String appId, String mchId, String apiKey, WechatModel model,
                                           OnRequestListener listener) {
        // The listener runs at once on the caller's thread, always with -1; the other arguments
        // are not read.
        listener.onCallback(-1, "支付失败");
    }
}
