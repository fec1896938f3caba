package com.galtatra.income.call.common;

import android.view.View;

/**
 * Screens with their own top bar container, which sits under the translucent status bar.
 */
public abstract class TopBarActivity extends AdBaseActivity {
    /**
     * Call once per container; each call adds the status bar height to its top padding again.
     */
    protected void setupStatusBar(View topBarContainer) {
        adjustForStatusBar(topBarContainer);
    }
}
