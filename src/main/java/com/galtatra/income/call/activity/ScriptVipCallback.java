/*
 * Shared, stateless receiver for the VIP-text script run by PrivacyActivity; it ignores the
 * result.
 */
package com.galtatra.income.call.activity;

import android.webkit.ValueCallback;

final class ScriptVipCallback<T> implements ValueCallback<String> {
    public static final ScriptVipCallback INSTANCE = new ScriptVipCallback();

    ScriptVipCallback() {
    }

    @Override
    public final void onReceiveValue(String it) {
    }
}
