/*
 * Shared, stateless receiver for the company-name script run by PrivacyActivity; it ignores the
 * result.
 */
package com.galtatra.income.call.activity;

import android.webkit.ValueCallback;

final class ScriptCompanyCallback<T> implements ValueCallback<String> {
    public static final ScriptCompanyCallback INSTANCE = new ScriptCompanyCallback();

    ScriptCompanyCallback() {
    }

    @Override
    public final void onReceiveValue(String it) {
    }
}
