// Stands in for Umeng's MobclickAgent: analytics records nothing here.
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    /**
     * The mode is ignored here; Umeng applies it to page tracking.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
