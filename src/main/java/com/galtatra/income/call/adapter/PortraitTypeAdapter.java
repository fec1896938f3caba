/*
 * Shows seven fixed avatar-category labels as a single-choice row. The selected label, tracked by
 * SelectableAdapter, gets white text on the selected background; every other label gets black text
 * on the normal one.
 */
package com.galtatra.income.call.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtatra.income.call.R;

/**
 * 头像分类适配器
 */
public final class PortraitTypeAdapter extends SelectableAdapter<String, BaseViewHolder> {

    public PortraitTypeAdapter() {
        super(R.layout.item_portrait_type, kotlin.collections.CollectionsKt.arrayListOf("最新头像",
                "热门头像", "女生头像",
                "男生头像", "个性头像", "唯美头像","动漫头像"));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        TextView tvItem = baseViewHolder.getView(R.id.tv_item);
        tvItem.setText(item);
        // Because selectedPosition starts at 0, the first category shows as selected before any
        // call to selectPosition.
        if (selectedPosition == getItemPosition(item)) {
            // 此处修改样式，便可以完成多种样式的切换
            tvItem.setTextColor(Color.WHITE);
            tvItem.setBackgroundResource(R.mipmap.ic_portrait_type_sel);
        } else {
            tvItem.setTextColor(Color.BLACK);
            tvItem.setBackgroundResource(R.mipmap.ic_portrait_type_nor);
        }
    }
}
