/*
 * Shows a three-column grid of wallpaper images for one category and opens a detail screen for the
 * tapped item. Launcher starts this screen with extras either for a colour group (colour, title
 * and image list) or for a type (title only). init reads those extras: the title and an optional
 * colour swatch go to the header. The image list comes from the "data" extra, or, when that is
 * absent or empty, from an asset text file named after the displayed title.
 */
package com.galtatra.income.call.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.adapter.WallpaperAdapter;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.entity.WallpaperColorModel;
import com.galtatra.income.call.entity.WallpaperTypeModel;
import com.galtatra.income.call.permission.AssetUtils;

import org.jetbrains.anko.internals.AnkoInternals;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

/**
 * 来电背景图
 */
public final class WallpaperListActivity extends AdBaseActivity {

    /**
     * Single shared entry point, used as WallpaperListActivity.launcher; the private constructor
     * keeps it the only instance.
     */
    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        public final void startWithColor(Context context, WallpaperColorModel model) {
            if (context != null) {
                // Keys must match what the activity reads back: "color" and "title" in
                // setupTopBar, "data" in loadWallpapers through getStringArrayListExtra.
                AnkoInternals.internalStartActivity(context, WallpaperListActivity.class,
                        new Pair[]{TuplesKt.to("color", model.getColor()), TuplesKt.to("title", model.getTitle()),
                                TuplesKt.to("data", model.getImgs())});
            }
        }

        public final void startWithType(Context context, WallpaperTypeModel model) {
            if (context != null) {
                // Only the title is passed, so loadWallpapers falls back to the asset file for
                // this title and no colour swatch is drawn.
                AnkoInternals.internalStartActivity(context, WallpaperListActivity.class,
                        new Pair[]{TuplesKt.to("title", model.getTitle())});
            }
        }

        private Launcher() {
        }
    }

    private WallpaperAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper_list;
    }

    @Override
    protected void init() {
        setupTopBar();
        showBannerAd((FrameLayout) findViewById(ResIds.bannerView));

        this.adapter = new WallpaperAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                // Passes the adapter's entry at the tapped position, one of the image entries that
                // loadWallpapers set.
                WallpaperDetailsActivity.Companion.start(context, adapter.getItem(position));
            }
        });
        RecyclerView recyclerView = findViewById(ResIds.recycler_wallpaper);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(this.adapter);
        // Must run after setupTopBar, because the asset fallback builds its file name from the
        // title text that setupTopBar writes.
        loadWallpapers();
    }

    private final void loadWallpapers() {
        ArrayList<String> data = this.getIntent().getStringArrayListExtra("data");
        if (data != null && !data.isEmpty()) {
            adapter.setList(data);
        } else {
            // 没有传入图片时，按标题从 assets 读取图片列表
            RecyclerView recyclerView = findViewById(ResIds.recycler_wallpaper);
            // post defers the work to a later turn of the main loop, after init has finished; the
            // asset read itself then moves to a worker thread.
            recyclerView.post(new Runnable() {
                @Override
                public final void run() {
                    ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            TextView titleView = findViewById(ResIds.tv_title);
                            // For a title of Nature the path is wallpaper/Nature.txt; the list is
                            // read off the main thread and handed back to runOnUiThread, because
                            // the adapter must be updated on the UI thread.
                            final ArrayList wallpapers = AssetUtils.readLinesFromAssets(context,
                                    "wallpaper/" + titleView.getText() + ".txt");
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    adapter.setList(wallpapers);
                                }
                            });
                            return Unit.INSTANCE;
                        }
                    });
                }
            });
        }

    }


    private final void setupTopBar() {
        findViewById(ResIds.qib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(ResIds.tv_title)).setText(this.getIntent().getStringExtra("title"));
        String color = this.getIntent().getStringExtra("color");
        // The swatch is drawn only for a non-empty colour string whose parsed value is not 0; for
        // example #00000000 parses to 0 and leaves the image view unchanged.
        if (!(color == null || color.length() == 0)) {
            if (Color.parseColor(color) != 0) {
                // The drawable is a 23 dp square with 5 dp rounded corners, filled with the parsed
                // colour.
                int w = QMUIDisplayHelper.dp2px(context, 23);
                int h = QMUIDisplayHelper.dp2px(context, 5);
                ((ImageView) findViewById(ResIds.iv_color))
                        .setImageDrawable(QMUIDrawableHelper.createDrawableWithSize(getResources(), w, w, h, Color.parseColor(color)));
            }
        }
    }

}
