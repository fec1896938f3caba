/*
 * Builds the wallpaper tab in lazyLoad: a colour grid, a type grid and a banner, whose items open
 * wallpaper lists or details. lazyLoad wires up both adapters, then reads banner.txt, colors.json
 * and types.json from the assets on a background thread and fills the views on the UI thread.
 * Views are looked up through findCachedView. Its cache is cleared in onDestroyView, so the next
 * view is searched afresh.
 */
package com.galtatra.income.call.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.activity.WallpaperDetailsActivity;
import com.galtatra.income.call.activity.WallpaperListActivity;
import com.galtatra.income.call.adapter.ColorAdapter;
import com.galtatra.income.call.adapter.WallpaperTypeAdapter;
import com.galtatra.income.call.base.BaseFragment;
import com.galtatra.income.call.entity.WallpaperColorModel;
import com.galtatra.income.call.entity.WallpaperTypeModel;
import com.galtatra.income.call.permission.AssetUtils;
import com.galtatra.income.call.view.WallpaperBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

/**
 * Wallpaper tab: a banner, the colours and the types, all read from the bundled assets under
 * wallpaper/.
 */
public final class WallpaperFragment extends BaseFragment {
    /**
     * Maps ids to views of the current layout only; it stays null until the first lookup.
     */
    private HashMap<Integer, View> viewCache;
    private ColorAdapter colorAdapter;
    private WallpaperTypeAdapter typeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper;
    }

    @Override
    protected void lazyLoad() {
        colorAdapter = new ColorAdapter();
        // A click opens the list screen for the tapped colour; the grid holds five colours per
        // row.
        colorAdapter.setOnItemClickListener((quickAdapter, view, position) ->
                WallpaperListActivity.launcher.startWithColor(context, colorAdapter.getItem(position)));
        RecyclerView colorList = (RecyclerView) findCachedView(ResIds.recycler_color);
        colorList.setLayoutManager(new GridLayoutManager(context, 5));
        colorList.setAdapter(colorAdapter);

        typeAdapter = new WallpaperTypeAdapter();
        // A click opens the list screen for the tapped type; the grid holds two types per row.
        typeAdapter.setOnItemClickListener((quickAdapter, view, position) ->
                WallpaperListActivity.launcher.startWithType(context, typeAdapter.getItem(position)));
        RecyclerView typeList = (RecyclerView) findCachedView(ResIds.recycler_type);
        typeList.setLayoutManager(new GridLayoutManager(context, 2));
        typeList.setAdapter(typeAdapter);

        // Read the bundled lists on a background thread, then fill the views on the UI thread.
        typeList.post(() -> ThreadsKt.thread(true, false, null, null, -1, () -> {
            ArrayList<String> banners = AssetUtils.readLinesFromAssets(context, "wallpaper/banner.txt");
            Gson gson = new Gson();
            ArrayList<WallpaperColorModel> colors = gson.fromJson(AssetUtils.readAssetText(context, "wallpaper/colors.json"),
                    new TypeToken<ArrayList<WallpaperColorModel>>() {
                    }.getType());
            ArrayList<WallpaperTypeModel> types = gson.fromJson(AssetUtils.readAssetText(context, "wallpaper/types.json"),
                    new TypeToken<ArrayList<WallpaperTypeModel>>() {
                    }.getType());
            // The activity kept when the view was made serves even if the fragment has been
            // detached since; a view destroyed meanwhile is not filled.
            activity.runOnUiThread(() -> {
                if (getView() == null) return;
                ((WallpaperBanner) findCachedView(ResIds.banner_wallpaper)).setBannerData(banners, this,
                        (path, position) -> WallpaperDetailsActivity.Companion.start(context, path));
                // Both lists are set on the UI thread, where adapter changes must happen.
                colorAdapter.setList(colors);
                typeAdapter.setList(types);
            });
            // The Kotlin lambda must return Unit, so the Java block returns Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops the views of the destroyed layout; otherwise the next layout would be
        // served the old views from the cache.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Without a view there is nothing to search, and nothing is cached.
                return null;
            }
            view = root.findViewById(id);
            // A missing id is stored as null, which get() cannot tell apart from absent, so that
            // id is searched again next time.
            viewCache.put(id, view);
        }
        return view;
    }
}
