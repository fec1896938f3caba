/*
 * Opens the media picker when a view is tapped, giving the shared launcher a fresh parameter
 * object on each click; the launcher's registered callback, not this class, receives the chosen
 * media.
 */
package com.galtatra.income.call.activity;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.doris.media.picker.model.MediaPickerParameter;
import com.galtatra.income.call.R;

final class PickClickListener implements View.OnClickListener {
    final ActivityResultLauncher<MediaPickerParameter> launcher;

    @Override
    public final void onClick(View view) {
        this.launcher.launch(new MediaPickerParameter().topBarColorRes(R.color.topBarDivider).pageRes(R.mipmap.ic_bg)
                .sureIcon(R.mipmap.ic_sure));
    }

    PickClickListener(ActivityResultLauncher<MediaPickerParameter> launcher) {
        this.launcher = launcher;
    }
}
