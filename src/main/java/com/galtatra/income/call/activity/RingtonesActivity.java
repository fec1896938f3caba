/*
 * Lets the user pick the incoming-call ringtone, either one of six bundled presets or an audio
 * file from a media picker, and toggle the ring and vibrate flags. init restores all of this from
 * the shared CallConfigModel returned by App.getCallConfig. ringtonesBtnClick routes taps on rows
 * and toggles. A chosen preset is marked by selectedView; a null selectedView with a non-empty
 * custom label means a picked file. Tapping a preset plays a preview through one MediaPlayer,
 * which is released on pause or on the next tap. The top-bar sure button writes the choice back to
 * the config, saves it and closes.
 */
package com.galtatra.income.call.activity;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.galtatra.income.call.App;
import com.galtatra.income.call.R;
import com.galtatra.income.call.ResIds;
import com.galtatra.income.call.common.AdBaseActivity;
import com.galtatra.income.call.entity.CallConfigModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class RingtonesActivity extends AdBaseActivity {
    /**
     * Lazily created map from view id to found view, filled by getCachedView.
     */
    private HashMap viewCache;
    /**
     * Name and path of a picked audio file, starting from a saved custom ringtone; only the
     * custom branch of saveSelection stores them.
     */
    private String ringtoneName = "";
    /**
     * Set by the picker callback, or in init when the saved ringtone matches no preset.
     */
    private String ringtonePath = "";
    /**
     * Registered in init; the custom row throws UninitializedPropertyAccessException if it is
     * still null.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * The player for the current preview, or null when nothing plays.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The icon of the chosen preset; null means a custom file or nothing chosen.
     */
    private ImageView selectedView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ringtones;
    }

    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View cacheView = (View) viewCache.get(id);
        if (cacheView == null) {
            cacheView = this.findViewById(id);
            viewCache.put(id, cacheView);
        }
        return cacheView;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.getCachedView(ResIds.top_bar)).setTitle("来电铃声");
        ((QMUITopBarLayout) this.getCachedView(ResIds.top_bar)).addLeftBackImageButton().setOnClickListener((View v) -> {
            this.finish();
        });

        ImageButton sureBtn = ((QMUITopBarLayout) this.getCachedView(ResIds.top_bar))
                .addRightImageButton(R.mipmap.ic_sure, R.id.top_bar_right_image);
        sureBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sureBtn.setOnClickListener((View v) -> {
            // Saving validates the choice first and only finishes when something is chosen.
            confirmSave(this);
        });

        this.pickerLauncher = this.registerForActivityResult(new MediaPickerContract(),
                (MediaPickerResult result) -> {
                    // A cancelled pick changes nothing. A real pick stores the path and name,
                    // shows the name and clears the preset marker; the 0 resource id is unused on
                    // that null-view path.
                    if (result.isPicker()) {
                        this.ringtonePath = result.getFirstPath();
                        this.ringtoneName = result.getFirst().getName();
                        TextView tv_custom = (TextView) this.getCachedView(ResIds.tv_custom);
                        tv_custom.setText(this.ringtoneName);
                        this.selectRingtone(null, 0);
                    }
                });

        // The shared config object is edited in place here and in saveSelection.
        final CallConfigModel callConfig = App.getCallConfig();
        QMUIAlphaImageButton qib_ring = (QMUIAlphaImageButton) this.getCachedView(ResIds.qib_ring);
        qib_ring.setSelected(callConfig.getRingtonesRing());
        QMUIAlphaImageButton qib_vibrate = (QMUIAlphaImageButton) this.getCachedView(ResIds.qib_vibrate);
        qib_vibrate.setSelected(callConfig.getRingtonesVibrate());

        ImageView ringtoneView = null;
        String currentRingtones = callConfig.getRingtones();
        // Maps saved preset names to their icons. Any other value, such as a picked file name,
        // leaves ringtoneView null and takes the custom branch.
        switch (currentRingtones) {
            case "vivo":
                ringtoneView = (ImageView) this.getCachedView(ResIds.iv_vivo);
                break;
            case "小米":
                ringtoneView = (ImageView) this.getCachedView(ResIds.iv_xiaomi);
                break;
            case "华为-商务":
                ringtoneView = (ImageView) this.getCachedView(ResIds.iv_huawei1);
                break;
            case "华为-悠扬":
                ringtoneView = (ImageView) this.getCachedView(ResIds.iv_huawei2);
                break;
            case "oppo":
                ringtoneView = (ImageView) this.getCachedView(ResIds.iv_oppo);
                break;
            case "三星":
                ringtoneView = (ImageView) this.getCachedView(ResIds.iv_samsung);
        }

        this.selectedView = ringtoneView;
        if (this.selectedView == null) {
            TextView tv_custom = (TextView) this.getCachedView(ResIds.tv_custom);
            String ringtones = callConfig.getRingtones();
            // A saved "选择" shows as an empty label, so saving without a new pick fails with the
            // "请选择来电铃声" toast.
            tv_custom.setText(Intrinsics.areEqual("选择", ringtones) ? "" : ringtones);
            // The name is read back from the label, so "选择" becomes "" here too.
            this.ringtoneName = tv_custom.getText().toString();
            this.ringtonePath = callConfig.getRingtonesPath();
        } else if (selectedView != null) {
            selectedView.setSelected(true);
        }

        // Fills the banner container through the base class's showBannerAd.
        this.showBannerAd((FrameLayout) this.getCachedView(ResIds.banner_view));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground.
        this.releasePlayer();
    }

    /**
     * MediaPlayer.create can return null, hence the checks.
     */
    private void playRingtone(int resId) {
        // Uses the context field inherited from the base class; create prepares a player from the
        // raw resource.
        mediaPlayer = MediaPlayer.create(context, resId);
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
        if (mediaPlayer != null) {
            mediaPlayer.setAudioAttributes(builder.build());
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stop, reset and release each run only on a live player, and the field is then cleared.
     * Calling it with no player does nothing, so callers can use it before every new preview.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = null;
    }

    /**
     * A null view only clears the preset marker. A real view toggles its state, any running
     * preview is stopped first, and a newly selected preset replaces the old marker, clears the
     * custom label and starts its preview; a preset toggled off leaves nothing chosen.
     */
    private void selectRingtone(ImageView view, int ringResId) {
        if (view == null) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = null;
        } else {
            // Toggling first makes isSelected below the new state. For example, tapping the
            // already marked Xiaomi row unmarks it, stops its preview and leaves selectedView
            // null.
            view.setSelected(!view.isSelected());

            releasePlayer();
            if (view.isSelected()) {
                if (!Intrinsics.areEqual(selectedView, view)) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = view;
                }

                TextView tv_custom = (TextView) this.getCachedView(ResIds.tv_custom);
                tv_custom.setText("");
                // The previous preview was already released above, so only one player exists at a
                // time.
                playRingtone(ringResId);
            } else {
                selectedView = null;
            }
        }
    }

    /**
     * Matches the tapped view by identity against cached views. Ring and vibrate only flip their
     * button state, which is read when saving. Each preset row marks its own icon and previews its
     * raw sound.
     */
    public final void ringtonesBtnClick(View v) {
        if (Intrinsics.areEqual(v, this.getCachedView(ResIds.qib_ring))) {
            QMUIAlphaImageButton ringButton = (QMUIAlphaImageButton) this.getCachedView(ResIds.qib_ring);
            ringButton.setSelected(true ^ ringButton.isSelected());
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.qib_vibrate))) {
            QMUIAlphaImageButton vibrateButton = (QMUIAlphaImageButton) this.getCachedView(ResIds.qib_vibrate);
            vibrateButton.setSelected(true ^ vibrateButton.isSelected());
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.ll_huawei1))) {
            selectRingtone((ImageView) this.getCachedView(ResIds.iv_huawei1), R.raw.huawei);
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.ll_huawei2))) {
            selectRingtone((ImageView) this.getCachedView(ResIds.iv_huawei2), R.raw.huawei2);
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.ll_xiaomi))) {
            selectRingtone((ImageView) this.getCachedView(ResIds.iv_xiaomi), R.raw.xiaomi);
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.ll_samsung))) {
            selectRingtone((ImageView) this.getCachedView(ResIds.iv_samsung), R.raw.samsung);
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.ll_vivo))) {
            selectRingtone((ImageView) this.getCachedView(ResIds.iv_vivo), R.raw.vivo);
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.ll_oppo))) {
            selectRingtone((ImageView) this.getCachedView(ResIds.iv_oppo), R.raw.oppo);
        } else if (Intrinsics.areEqual(v, this.getCachedView(ResIds.ll_custom))) {
            if (pickerLauncher == null) {
                throw new UninitializedPropertyAccessException("mPickerAudio");
            }
            // Configures the picker for audio in one column with the app's icon, colour and
            // background; the result reaches the callback registered in init.
            MediaPickerParameter param = (new MediaPickerParameter()).audio().spanCount(1).sureIcon(R.mipmap.ic_sure)
                    .topBarColorRes(R.color.topBarDivider).pageRes(R.mipmap.ic_bg);
            pickerLauncher.launch(param);
        }
    }

    /**
     * The check requires either a marked preset or a non-empty custom label; otherwise a toast is
     * shown and the screen stays open.
     */
    private void saveSelection() {
        if (selectedView == null) {
            TextView tv_custom = (TextView) this.getCachedView(ResIds.tv_custom);
            CharSequence customStr = tv_custom.getText();
            if (customStr == null || customStr.length() == 0) {
                this.showToast(this.getCachedView(ResIds.top_bar), "请选择来电铃声");
                return;
            }
        }

        CallConfigModel callConfig = App.getCallConfig();
        // A preset stores only its name and leaves the saved path unchanged.
        if (Intrinsics.areEqual(selectedView, this.getCachedView(ResIds.iv_huawei1))) {
            callConfig.setRingtones("华为-商务");
        } else if (Intrinsics.areEqual(selectedView, this.getCachedView(ResIds.iv_huawei2))) {
            callConfig.setRingtones("华为-悠扬");
        } else if (Intrinsics.areEqual(selectedView, this.getCachedView(ResIds.iv_xiaomi))) {
            callConfig.setRingtones("小米");
        } else if (Intrinsics.areEqual(selectedView, this.getCachedView(ResIds.iv_samsung))) {
            callConfig.setRingtones("三星");
        } else if (Intrinsics.areEqual(selectedView, this.getCachedView(ResIds.iv_vivo))) {
            callConfig.setRingtones("vivo");
        } else if (!Intrinsics.areEqual(selectedView, this.getCachedView(ResIds.iv_oppo))) {
            callConfig.setRingtones(this.ringtoneName);
            callConfig.setRingtonesPath(this.ringtonePath);
        } else {
            callConfig.setRingtones("oppo");
        }

        QMUIAlphaImageButton qib_ring = (QMUIAlphaImageButton) this.getCachedView(ResIds.qib_ring);
        callConfig.setRingtonesRing(qib_ring.isSelected());
        QMUIAlphaImageButton qib_vibrate = (QMUIAlphaImageButton) this.getCachedView(ResIds.qib_vibrate);
        callConfig.setRingtonesVibrate(qib_vibrate.isSelected());
        // Persists the config before closing; without this the edits would stay only in the
        // in-memory object.
        callConfig.saveRingtones();
        this.finish();
    }

    /**
     * Static accessor for ringtoneName.
     */
    public static final String getRingtoneName(final RingtonesActivity activity) {
        return activity.ringtoneName;
    }

    public static final void setRingtoneName(final RingtonesActivity activity, String value) {
        activity.ringtoneName = value;
    }

    /**
     * Static setter for ringtonePath.
     */
    public static final void setRingtonePath(final RingtonesActivity activity, String value) {
        activity.ringtonePath = value;
    }

    /**
     * Runs saveSelection; the sure button's listener calls it.
     */
    public static final void confirmSave(final RingtonesActivity activity) {
        activity.saveSelection();
    }
}
