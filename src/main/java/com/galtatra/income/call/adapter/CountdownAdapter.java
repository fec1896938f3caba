/*
 * Offers a fixed, single-choice list of six countdown labels. Each row shows its label, and its
 * background switches between the selected and normal images by comparing the row with
 * SelectableAdapter's selectedPosition.
 */
package com.galtatra.income.call.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtatra.income.call.R;

/**
 * 倒计时长适配器
 */
public final class CountdownAdapter extends SelectableAdapter<String, BaseViewHolder> {

    public CountdownAdapter() {
        super(R.layout.item_countdown, kotlin.collections.CollectionsKt.arrayListOf("立即",
                "5s", "10s",
                "30s", "60s", "自定义"));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        TextView tvItem = baseViewHolder.getView(R.id.tv_item);
        tvItem.setText(item);
        // The row's position is found by searching the data for this label, so two equal labels
        // would both resolve to the first one's index and be highlighted together.
        int res = selectedPosition == getItemPosition(item)
                ? R.mipmap.ic_countdown_sel
                : R.mipmap.ic_countdown_nor;
        tvItem.setBackgroundResource(res);
    }
}
