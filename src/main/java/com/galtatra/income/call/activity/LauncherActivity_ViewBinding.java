package com.galtatra.income.call.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import com.galtatra.income.call.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    /**
     * Binds the splash container by id; the a.c call is given the field's name and FrameLayout as
     * the expected type.
     */
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = a.c(source, R.id.splash_container,
                "field 'mSplashContainer'", FrameLayout.class);
    }
}
