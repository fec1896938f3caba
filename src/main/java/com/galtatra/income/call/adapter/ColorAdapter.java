/*
 * Shows each colour choice as a tinted icon: the row's iv_item image gets a colour filter built
 * from the model's colour string, so one drawable serves as the swatch for any colour.
 */
package com.galtatra.income.call.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtatra.income.call.R;
import com.galtatra.income.call.entity.WallpaperColorModel;

/**
 * 颜色适配器
 */
public final class ColorAdapter extends BaseQuickAdapter<WallpaperColorModel, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.item_color);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WallpaperColorModel item) {
        ImageView ivItem = baseViewHolder.getView(R.id.iv_item);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading '#', so a malformed colour fails while the row binds.
        ivItem.setColorFilter(Color.parseColor(item.getColor()));
    }
}
