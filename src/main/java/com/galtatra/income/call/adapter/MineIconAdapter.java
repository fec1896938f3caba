/*
 * Binds the list of drawable resource ids passed in at construction to icon rows; convert unboxes
 * each Integer and bindIcon sets it as the iv_item image.
 */
package com.galtatra.income.call.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtatra.income.call.R;

import java.util.List;

/**
 * 我的--图标适配器
 */
public final class MineIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineIconAdapter(List<Integer> listData) {
        super(R.layout.item_mine, listData);
    }

    protected void bindIcon(BaseViewHolder baseViewHolder, int item) {
        baseViewHolder.setImageResource(R.id.iv_item, item);
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item) {
        // Unboxing here throws NullPointerException if the list holds a null entry.
        bindIcon(helper, item);
    }
}
