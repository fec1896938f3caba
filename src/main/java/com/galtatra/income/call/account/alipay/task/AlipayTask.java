/*
 * Runs an Alipay payment for an order string and reports its outcome. Set orderInfo and callback
 * before calling pay(). payV2 blocks, so pay() calls it on a new thread and then passes
 * resultStatus, result and memo to the callback on the UI thread.
 */
package com.galtatra.income.call.account.alipay.task;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galtatra.income.call.account.alipay.AlipayResultCallback;

import java.util.Map;

/**
 * Runs an Alipay payment off the main thread and reports its status to the callback on the main
 * thread.
 */
public final class AlipayTask {
    private final Activity activity;
    private String orderInfo;
    private AlipayResultCallback callback;
    private boolean showLoading;

    public AlipayTask(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCallback(AlipayResultCallback callback) {
        this.callback = callback;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void pay() {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, showLoading);
            // A key missing from the result map reaches the callback as null.
            activity.runOnUiThread(() -> callback.onResult(result.get("resultStatus"), result.get("result"), result.get("memo")));
        }).start();
    }
}
