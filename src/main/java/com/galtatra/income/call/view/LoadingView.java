/*
 * A vertical, centred column holding a spinner and a hidden grey tip text. It starts with the
 * spinner showing. hide() hides the whole view, and showTip swaps the spinner for the text and
 * makes the view visible again.
 */
package com.galtatra.income.call.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUILoadingView;

/**
 * A spinner shown while a list loads; hide() when data came, showTip(text) when there is none.
 */
public class LoadingView extends LinearLayout {
    private final QMUILoadingView spinner;
    private final TextView tipView;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        spinner = new QMUILoadingView(context);
        addView(spinner);
        tipView = new TextView(context);
        tipView.setTextColor(Color.parseColor("#999999"));
        tipView.setVisibility(GONE);
        addView(tipView);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showTip(String tip) {
        // The spinner stays hidden afterwards, since nothing here shows it again.
        spinner.setVisibility(GONE);
        tipView.setText(tip);
        tipView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
