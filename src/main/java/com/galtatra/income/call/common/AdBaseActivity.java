/*
 * Base for screens that show the ad SDK's full-screen video ads and banner ads. showInterstitialAd
 * throttles with a static timestamp shared by every subclass. It calls onInterstitialAdFinished
 * when the ad is skipped or fails to load, and passes the same method to a loaded ad's interaction
 * listener, so subclasses continue their flow there. showBannerAd fills a container with the first
 * express ad that loads.
 */
package com.galtatra.income.call.common;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtatra.income.call.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

/**
 * Activities that show ads: an interstitial at most once per adDelay ms, and a banner in a given
 * container. With ads off, or when none loads, the interstitial finishes at once and the banner
 * container stays empty.
 */
public abstract class AdBaseActivity extends BaseActivity {
    /**
     * Minimum gap between interstitials in ms: 2 × 60 × 1000 = 120000, which is two minutes. It is
     * public and static, so it can be changed app-wide.
     */
    public static long adDelay = 2 * 60 * 1000;
    /**
     * Static, so the gap counts across all activities. It starts at zero, which lets the first
     * interstitial show.
     */
    private static long lastInterstitialTime;

    // Lays the page under a translucent status bar and moves the view's content below it.
    protected void adjustForStatusBar(View view) {
        QMUIStatusBarHelper.translucent(this);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + QMUIStatusBarHelper.getStatusbarHeight(this),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    protected void showInterstitialAd() {
        // An ad loaded at time t blocks another until t + 120000 ms; calls made before then go
        // straight to onInterstitialAdFinished.
        if (AppConfig.adDisabled || System.currentTimeMillis() - lastInterstitialTime < adDelay) {
            onInterstitialAdFinished();
            return;
        }
        TTAdNative adNative = AdManager.getAdManager().createAdNative(this);
        adNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(AppConfig.getCodeId()).build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        onInterstitialAdFinished();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // The timer starts when an ad loads, not when it is requested, so failed
                        // loads do not use up the gap.
                        lastInterstitialTime = System.currentTimeMillis();
                        ad.setFullScreenVideoAdInteractionListener(AdBaseActivity.this::onInterstitialAdFinished);
                        ad.showFullScreenVideoAd(AdBaseActivity.this);
                    }
                });
    }

    /**
     * Hook for subclasses. It is empty by default, so screens with nothing to do afterwards need
     * not override it.
     */
    protected void onInterstitialAdFinished() {
    }

    protected void showBannerAd(FrameLayout container) {
        if (AppConfig.adDisabled) {
            return;
        }
        TTAdNative adNative = AdManager.getAdManager().createAdNative(this);
        adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId(AppConfig.getCodeId()).build(),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads != null && !ads.isEmpty()) {
                            // Clears the container first, so a second call replaces the banner
                            // instead of stacking another one.
                            container.removeAllViews();
                            container.addView(ads.get(0).getExpressAdView());
                        }
                    }
                });
    }
}
