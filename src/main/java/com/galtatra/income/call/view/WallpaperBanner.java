/*
 * Shows a carousel of image URLs in a gallery layout, where each page is a rounded, center-cropped
 * image loaded by Glide. setBannerData builds an ImageAdapter from the list, attaches the click
 * listener, applies the gallery effect and registers the banner with the given lifecycle owner.
 * The adapter creates its page views in code rather than inflating a layout, and binds each URL by
 * starting a Glide load into the holder's image.
 */
package com.galtatra.income.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;

import app.common.base.util.DpUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperBanner extends Banner<String, WallpaperBanner.ImageAdapter> {
    public WallpaperBanner(Context context) {
        super(context);
    }

    public WallpaperBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBannerData(ArrayList<String> list, LifecycleOwner lifecycleOwner, OnBannerListener<String> listener) {
        ImageAdapter adapter = new ImageAdapter(list);
        adapter.setOnBannerListener(listener);
        setAdapter(adapter);
        // Arguments are the gallery item margin and the scale applied to the neighbouring pages.
        setBannerGalleryMZ(87, 0.8f);
        addBannerLifecycleObserver(lifecycleOwner);
    }

    /**
     * Creates a rounded image page for each URL in the list given to the constructor.
     */
    static class ImageAdapter extends BannerAdapter<String, ImageAdapter.BannerViewHolder> {


        public ImageAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            ImageView imageView = new QMUIRadiusImageView2(context);
            // Pages fill the pager with MATCH_PARENT, and the 8dp start and end margins leave gaps
            // between neighbouring pages.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMarginStart(DpUtils.dp2px(context,8));
            layoutParams.setMarginEnd(DpUtils.dp2px(context,8));
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((QMUIRadiusImageView2)imageView).setRadius(DpUtils.dp2px(context,10));
            return new BannerViewHolder(imageView);

        }

        @Override
        public void onBindView(BannerViewHolder holder, String data, int position, int size) {
            // Glide.with(view) ties the load to the view's lifecycle, and loading into a recycled
            // view cancels its earlier request so an old image is not shown.
            Glide.with(holder.imageView).load(data).into(holder.imageView);
        }

        /**
         * Keeps the page view typed as an ImageView so onBindView can load into it directly.
         */
        static class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerViewHolder(ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }

}
