/*
 * Lets the user pick an image as the incoming-call wallpaper, preview it and save it into the call
 * configuration. init builds the top bar, shows any stored wallpaper, and registers a picker whose
 * result sets imagePath and redraws the preview. The confirm button runs saveWallpaper, which
 * encodes the picked file to Base64 on a worker thread, then returns to the UI thread to store it
 * and close. imagePath is the state shared between picking and saving.
 */
package com.galtatra.income.call.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.entity.CallConfigModel;
import com.galtatra.income.call.permission.Base64ImageUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

/**
 * 设置来电壁纸
 */
public final class WallpaperActivity extends AdBaseActivity {
    /**
     * Path of the newly picked file; it stays empty until the picker returns a selection, and
     * saveWallpaper treats empty as "nothing changed".
     */
    private String imagePath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(ResIds.topBar);
        topBar.setTitle("来电壁纸");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        ImageButton sureBtn = topBar.addRightImageButton(R.mipmap.ic_sure, R.id.top_bar_right_image);
        sureBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                saveWallpaper();
            }
        });
        CallConfigModel config = App.getCallConfig();
        // The stored wallpaper is a Base64 string produced by encodeBitmap; an empty string
        // means none is set, so the default preview and button icon stay.
        if (config.getWallpaper().length() > 0) {
            ((ImageView) findViewById(ResIds.iv_wallpaper))
                    .setImageBitmap(Base64ImageUtils.decodeBitmap(config.getWallpaper()));
            ((QMUIAlphaImageButton) findViewById(ResIds.qib_wallpaper))
                    .setImageResource(R.mipmap.ic_wallpaper_change);
        }
        // The returned launcher is handed to PickClickListener, so each tap on the wallpaper
        // button starts the picker with this callback attached.
        final ActivityResultLauncher<MediaPickerParameter> pickerLauncher = registerForActivityResult(
                new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult result) {
                // Only a completed pick updates state; cancelling the picker leaves imagePath and
                // the current preview untouched.
                if (result.isPicker()) {
                    imagePath = result.getFirstPath();
                    // Glide only loads the preview here; the file is decoded and encoded later,
                    // when the user confirms.
                    Glide.with(context).load(imagePath).into((ImageView) findViewById(ResIds.iv_wallpaper));
                }
            }
        });
        findViewById(ResIds.qib_wallpaper)
                .setOnClickListener(new PickClickListener(pickerLauncher));
        showBannerAd((FrameLayout) findViewById(ResIds.bannerView));
    }

    private final void saveWallpaper() {
        // An empty path means nothing was picked on this screen, so the stored wallpaper is left
        // as it is and only a tip is shown.
        if (imagePath.length() == 0) {
            showToast(findViewById(ResIds.topBar), "未修改壁纸");
            return;
        }
        showLoading("");
        // One-element array so the worker lambda can write a result that the UI-thread runnable
        // reads afterwards; starting empty lets a failed decode be detected.
        final String[] encoded = {""};
        // 在后台线程把图片转成 Base64，再回到主线程保存
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // decodeFile returns null for a missing or undecodable file, which leaves encoded[0]
                // empty and triggers the error tip.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    encoded[0] = Base64ImageUtils.encodeBitmap(bitmap);
                }

                // dismissLoading runs before the branch, so the loading dialog closes on both
                // success and failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        dismissLoading();
                        if (encoded[0].length() == 0) {
                            showToast(findViewById(ResIds.topBar), "请检查图片是否异常");
                        } else {
                            CallConfigModel config = App.getCallConfig();
                            // The encoded string is set on the shared config object before
                            // saveWallpaper is called and the screen closes.
                            config.setWallpaper(encoded[0]);
                            config.saveWallpaper();
                            finish();
                        }

                    }
                });
                return Unit.INSTANCE;
            }
        });
    }
}
