/*
 * Reads the display metrics and converts between px and dp by dividing by the density. For
 * example, a screen 1080 px wide at density 3 is 360 dp wide.
 */
package com.galtatra.income.call.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the splash ad slot, in px and in dp.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics metrics = metrics(context);
        return metrics.widthPixels / metrics.density;
    }

    public static int getScreenWidthPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getExpressHeightDp(Context context, int heightPx) {
        // Converts a height in px to dp the same way, so 600 px at density 2 is 300 dp.
        return heightPx / metrics(context).density;
    }
}
