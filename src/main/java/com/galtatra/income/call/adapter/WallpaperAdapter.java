/*
 * Shows wallpaper thumbnails from a list of strings, each handed to Glide to load into the row's
 * image view; binding a recycled row replaces that view's earlier request.
 */
package com.galtatra.income.call.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtatra.income.call.R;

/**
 * 壁纸适配器
 */
public final class WallpaperAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WallpaperAdapter() {
        super(R.layout.item_wallpaper);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        ImageView qiv2Item = baseViewHolder.getView(R.id.qiv2_item);
        Glide.with(getContext())
                .load(item)
                .into(qiv2Item);
    }
}
