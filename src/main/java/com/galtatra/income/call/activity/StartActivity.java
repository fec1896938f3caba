/*
 * Entry screen that gates launch on the privacy dialog. If PrivacyDialog.showPrivacy returns
 * false, LauncherActivity opens at once. Otherwise the listener decides: the positive button opens
 * LauncherActivity and the negative one only closes. On every path this activity finishes.
 */
package com.galtatra.income.call.activity;

import com.galtatra.income.call.R;
import com.galtatra.income.call.base.BaseActivity;
import com.galtatra.income.call.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
            StartActivity.this.finish();
        }
    }
}
