package com.galtatra.income.call.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtatra.income.call.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;
    /**
     * Binds the splash container by id; the lookup is given the field's name and FrameLayout as
     * the expected type.
     */
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        this.target = target;
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container,
                "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target.mSplashContainer = null;
    }
}
