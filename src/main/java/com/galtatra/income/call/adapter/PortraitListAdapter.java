/*
 * Binds each PortraitModel to a row with a title icon and three preview images. The icon is looked
 * up by name among the app's mipmap resources, while Glide loads the model's img1, img2 and img3
 * values into three separate image views.
 */
package com.galtatra.income.call.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtatra.income.call.R;
import com.galtatra.income.call.entity.PortraitModel;

/**
 * 头像列表适配器
 */
public final class PortraitListAdapter extends BaseQuickAdapter<PortraitModel, BaseViewHolder> {

    public PortraitListAdapter() {
        super(R.layout.item_portrait_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PortraitModel item) {
        // getIdentifier resolves the name on every bind and returns 0 when no mipmap of that name
        // exists in this package, so titleIcon must hold a resource name, not a file path or URL.
        baseViewHolder.setImageResource(R.id.iv_item,
                getContext().getResources().getIdentifier(item.getTitleIcon(),
                        "mipmap", getContext().getPackageName()));
        ImageView qiv2Item1 = baseViewHolder.getView(R.id.qiv2_item1);
        Glide.with(getContext())
                .load(item.getImg1())
                .into(qiv2Item1);
        ImageView qiv2Item2 = baseViewHolder.getView(R.id.qiv2_item2);
        Glide.with(getContext())
                .load(item.getImg2())
                .into(qiv2Item2);
        ImageView qiv2Item3 = baseViewHolder.getView(R.id.qiv2_item3);
        Glide.with(getContext())
                .load(item.getImg3())
                .into(qiv2Item3);
    }
}
