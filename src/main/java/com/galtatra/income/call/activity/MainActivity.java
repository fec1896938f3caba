/*
 * Hosts the main screen: a tab bar with four tabs tied to a pager holding four fragments. It also
 * reacts to the result of the overlay-permission request. init adds the tabs first, then binds the
 * pager to the tab segment, then pads the container for the status bar. getCachedView stores the
 * result of each findViewById lookup by id, so repeated lookups of the pager and tab segment reuse
 * the same view.
 */
package com.galtatra.income.call.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.adapter.TabFragmentAdapter;
import com.galtatra.income.call.base.BaseFragment;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.fragment.HomeFragment;
import com.galtatra.income.call.fragment.PortraitFragment;
import com.galtatra.income.call.fragment.WallpaperFragment;
import com.galtatra.income.call.loginAndVip.ui.MineFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdBaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Lazily creates the map. An id that finds no view stores null, so that id is looked up again
     * on every call.
     */
    public View getCachedView(int id) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }


    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        super.handleActivityResult(requestCode, resultCode, intent);
        // Acts only on request 1001 on Android M or later, once overlay permission is granted. A
        // positive countdown starts the incoming-call service; otherwise the incoming-call screen
        // opens right away.
        if (requestCode == 1001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            if (App.getCallConfig().getCountdownS() > 0) {
                App.startIncomingCallService();
            } else {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, IncomingCallActivity.class, new Pair[0]);
            }
        }
    }

    /**
     * The same builder is reused for each tab, so size, colour and icon settings made in initTabs
     * carry over. Only the drawables and text change per call.
     */
    private final QMUITab buildTab(QMUITabBuilder builder, int normalRes, int selectedRes, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalRes));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedRes));
        builder.setText(title);
        return builder.build(this);
    }

    /**
     * The fragment order must match the tab order from initTabs. An offscreen limit equal to the
     * page count keeps all four fragments alive. Passing false to setupWithViewPager keeps the
     * tabs already added instead of building them from adapter titles.
     */
    private final void initPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new WallpaperFragment());
        fragments.add(new PortraitFragment());
        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) getCachedView(ResIds.pager);
        pager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) getCachedView(ResIds.tabSegment)).setupWithViewPager((QMUIViewPager) getCachedView(ResIds.pager), false);
    }

    private final void initTabs() {
        QMUIViewPager pager = (QMUIViewPager) getCachedView(ResIds.pager);
        // Swiping is turned off, so pages change only through the tab bar.
        pager.setSwipeable(false);
        int textSize = QMUIDisplayHelper.sp2px(this, 10);
        QMUITabBuilder builder = ((QMUITabSegment) getCachedView(ResIds.tabSegment)).tabBuilder();
        builder.setSelectedIconScale(1.0f);
        builder.setTextSize(textSize, textSize);
        builder.setColor(Color.parseColor("#C5CBD0"), Color.parseColor("#86A8FE"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        ((QMUITabSegment) getCachedView(ResIds.tabSegment)).addTab(buildTab(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "首页"));
        ((QMUITabSegment) getCachedView(ResIds.tabSegment)).addTab(buildTab(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "壁纸"));
        ((QMUITabSegment) getCachedView(ResIds.tabSegment)).addTab(buildTab(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "头像"));
        ((QMUITabSegment) getCachedView(ResIds.tabSegment)).addTab(buildTab(builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的"));
        ((QMUITabSegment) getCachedView(ResIds.tabSegment)).notifyDataChanged();
    }


    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initPager();
        adjustForStatusBar(getCachedView(ResIds.container));
    }
}
