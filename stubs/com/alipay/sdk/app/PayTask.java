// Stands in for the Alipay SDK's PayTask: no payment service here, so a payment is never made.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    // Answers the status a real payment would: "6001" (cancelled) unless a test chose another.
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "no payment service");
        return result;
    }

    // Test only: "9000" paid, "4000" failed, "6001" cancelled.
    public static void setResultForTest(String status) {
        resultStatus = status;
    }
}
