/*
 * Screen showing a top bar with a title and a back button, a fixed version label, the
 * customer-service QQ number taken from QqContactLoader, and fixed working-hours text. Every view
 * is looked up through a per-activity cache, so each id is searched only once.
 */
package com.galtatra.income.call.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.account.QqContactLoader;
import com.galtatra.income.call.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    /**
     * Maps view ids to views; created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * Returns the cached view for the id or searches for it and stores the result; a null result
     * is also stored, so the search repeats for that id on each call.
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
    @SuppressLint("SetTextI18n")
    protected void init() {
        ((QMUITopBarLayout) this.findViewCached(ResIds
                .topBar)).setTitle("关于我们");
        ((QMUITopBarLayout) this.findViewCached(ResIds.topBar)).
                addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Uses the normal back handling rather than finish, so any back behaviour the
                // activity defines still applies.
                AboutUsActivity.this.onBackPressed();
            }
        });


        TextView appVersion = (TextView) this.findViewCached(ResIds.tvAppVersion);
        appVersion.setText("V1.1");


        TextView textCs = (TextView) this.findViewCached(ResIds.tvCustomerService);
        // The number is read from a static field at the moment the screen is built.
        textCs.setText("客服QQ: " + QqContactLoader.qqNumber);

        TextView csDes = (TextView) this.findViewCached(ResIds.tvServiceDes);
        csDes.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");


    }


}
