/*
 * Shared, stateless receiver for the QQ-number script run by PrivacyActivity; it ignores the
 * result.
 */
package com.galtatra.income.call.activity;

import android.webkit.ValueCallback;

final class ScriptQqCallback<T> implements ValueCallback<String> {
    public static final ScriptQqCallback INSTANCE = new ScriptQqCallback();

    ScriptQqCallback() {
    }

    @Override
    public final void onReceiveValue(String it) {
    }
}
