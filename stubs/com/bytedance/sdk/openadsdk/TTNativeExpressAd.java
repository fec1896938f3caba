// Stands in for the ad SDK's TTNativeExpressAd (the banner).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
