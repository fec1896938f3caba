package com.galtatra.income.call.account.alipay;

/**
 * Receives the Alipay answer on the main thread: status "9000" paid, "6001" cancelled, else failed.
 */
public interface AlipayResultCallback {
    /**
     * Values come straight from the pay result map; a missing key arrives as null.
     */
    void onResult(String status, String result, String memo);
}
