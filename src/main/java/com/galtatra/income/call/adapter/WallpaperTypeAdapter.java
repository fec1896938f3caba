/*
 * Shows wallpaper categories. Each WallpaperTypeModel supplies a cover that Glide loads into the
 * row's image, plus a title and a size for the row's two text views.
 */
package com.galtatra.income.call.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtatra.income.call.R;
import com.galtatra.income.call.entity.WallpaperTypeModel;

/**
 * 壁纸分类适配器
 */
public final class WallpaperTypeAdapter extends BaseQuickAdapter<WallpaperTypeModel, BaseViewHolder> {

    public WallpaperTypeAdapter() {
        super(R.layout.item_wallpapaer_type);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WallpaperTypeModel item) {
        ImageView qiv2Item = baseViewHolder.getView(R.id.qiv2_item);
        Glide.with(getContext())
                .load(item.getCover())
                .into(qiv2Item);
        // Both texts are set on every bind, so a recycled row never keeps the previous category's
        // title or size.
        baseViewHolder.setText(R.id.tv_item1, item.getTitle());
        baseViewHolder.setText(R.id.tv_item2, item.getSize());
    }
}
