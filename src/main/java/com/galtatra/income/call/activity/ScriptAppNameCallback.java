/*
 * Shared, stateless receiver for the app-name script run by PrivacyActivity; it ignores the
 * result.
 */
package com.galtatra.income.call.activity;

import android.webkit.ValueCallback;

final class ScriptAppNameCallback<T> implements ValueCallback<String> {
    public static final ScriptAppNameCallback INSTANCE = new ScriptAppNameCallback();

    ScriptAppNameCallback() {
    }

    @Override
    public final void onReceiveValue(String it) {
    }
}
