/*
 * Starts the ad SDK with the app's name and keeps the personalised-recommendation switch in the
 * preferences file named ad. getAdManager returns the SDK's manager, from which AdBaseActivity
 * creates its ad loaders.
 */
package com.galtatra.income.call.common;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.permission.PreferenceHelper;

/**
 * Starts the ad SDK and keeps the user's personalised-recommendation choice.
 */
public final class AdManager {
    private static final String KEY_RECOMMEND = "recommend";

    private AdManager() {
    }

    public static void init(TTAdSdk.InitCallback callback) {
        App app = App.getContext();
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("YOUR_AD_APP_ID").appName(app.getString(R.string.app_name)).build(),
                callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static boolean isRecommendEnabled() {
        // Recommendations count as on until the user turns them off.
        return preferences().getBoolean(KEY_RECOMMEND, true);
    }

    public static void setRecommendEnabled(boolean enabled) {
        preferences().putBoolean(KEY_RECOMMEND, enabled);
    }

    private static PreferenceHelper preferences() {
        // A new helper is made for each call, and every call reads and writes the same file.
        return new PreferenceHelper(App.getContext(), "ad");
    }
}
