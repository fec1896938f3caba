/*
 * Feedback screen with a top bar holding a title and a back button, plus one tappable view that
 * thanks the user and closes the screen. Views are looked up through a per-activity cache.
 */
package com.galtatra.income.call.activity;

import android.view.View;
import android.widget.Toast;

import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Returns the cached view for the id or searches for it and stores the result; a null result
     * is also stored, so the search repeats.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {

            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {

            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
    @Override
    protected void init() {
        ((QMUITopBarLayout) this.findViewCached(ResIds
                .topBar)).setTitle("给点建议");
        ((QMUITopBarLayout) this.findViewCached(ResIds.topBar)).
                addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        // The tap shows a thank-you toast and closes the screen; no input on the screen is read or
        // stored here.
        this.findViewCached(ResIds.tvFeedback).setOnClickListener
                (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });


    }


}
