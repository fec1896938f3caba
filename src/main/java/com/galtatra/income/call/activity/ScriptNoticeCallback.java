/*
 * Shared, stateless receiver for the ad-notice script run by PrivacyActivity; it ignores the
 * result.
 */
package com.galtatra.income.call.activity;

import android.webkit.ValueCallback;

final class ScriptNoticeCallback<T> implements ValueCallback<String> {
    public static final ScriptNoticeCallback INSTANCE = new ScriptNoticeCallback();

    ScriptNoticeCallback() {
    }

    @Override
    public final void onReceiveValue(String it) {
    }
}
