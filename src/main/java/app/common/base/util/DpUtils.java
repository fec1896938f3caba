/*
 * Converts dp to px by multiplying by the screen density and rounding half up, so 10 dp at density
 * 1.5 gives 15 px.
 */
package app.common.base.util;

import android.content.Context;

public final class DpUtils {
    private DpUtils() {
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
