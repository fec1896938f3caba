// Stand-in for QMUI arch's SwipeBackLayout: a swipe from the left edge past a third of the width goes back.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final Runnable onSwipeBack;
    private boolean enableSwipeBack = true;
    private boolean tracking;
    private float downX;

    public SwipeBackLayout(Context context, Runnable onSwipeBack) {
        super(context);
        this.onSwipeBack = onSwipeBack;
    }

    public void setEnableSwipeBack(boolean enable) {
        enableSwipeBack = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            tracking = enableSwipeBack && downX < 20 * getResources().getDisplayMetrics().density;
        }
        return tracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tracking && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            tracking = false;
            // The content stays still until release, while QMUI's layout drags it with the finger.
            if (ev.getX() - downX > getWidth() / 3f) onSwipeBack.run();
            return true;
        }
        return tracking;
    }
}
