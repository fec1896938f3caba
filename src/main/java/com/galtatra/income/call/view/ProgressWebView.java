/*
 * A WebView with JavaScript enabled that draws a 3 dp progress bar along its top edge and reports
 * each finished page load. The chrome client passes load progress to the bar and hides the bar at
 * 100. The view client calls the listener set through setOnPageFinishedListener.
 */
package com.galtatra.income.call.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with a thin ProgressView along its top while a page loads; runs JavaScript so pages
 * can be filled in once loaded.
 */
public class ProgressWebView extends WebView {
    private final ProgressView progressView;
    private OnPageFinishedListener onPageFinishedListener;

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        progressView = new ProgressView(context);
        progressView.setColor(Color.parseColor("#86A8FE"));
        // 3 dp in px, truncated, so density 2.75 gives 8 px rather than 8.25.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // The bar is added as a child of the WebView itself, so it sits over the page content.
        addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new load reports less.
                progressView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // With no listener set, a finished page simply triggers nothing.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }
}
