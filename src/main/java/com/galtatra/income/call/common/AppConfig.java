package com.galtatra.income.call.common;

/**
 * App-wide settings: the ad switches the launcher reads from the server config, and the app's
 * keys (placeholders like the app's other keys).
 */
public final class AppConfig {
    /**
     * False by default, so ads show until the server config turns them off.
     */
    public static boolean adDisabled;
    public static int vacation;
    /**
     * True until turned off.
     */
    public static boolean showVipPrompt = true;
    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;

    private AppConfig() {
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    // Code id of the ad slots; empty would turn ads off.
    public static String getCodeId() {
        return "YOUR_CODE_ID";
    }

    public static void setAppName(String appName) {
        AppConfig.appName = appName;
    }

    public static void setHuawei(String huawei) {
        AppConfig.huawei = huawei;
    }

    public static void setVivo(String vivo) {
        AppConfig.vivo = vivo;
    }

    public static void setXiaomi(String xiaomi) {
        AppConfig.xiaomi = xiaomi;
    }

    public static void setOppo(String oppo) {
        AppConfig.oppo = oppo;
    }
}
