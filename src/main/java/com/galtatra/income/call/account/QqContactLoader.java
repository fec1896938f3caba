package com.galtatra.income.call.account;

/**
 * The customer-service QQ number shown on the about and purchase-notes pages. Nothing serves it,
 * so it is a fixed placeholder like the app's other keys.
 */
public final class QqContactLoader {
    /**
     * Empty until loadQqNumber has run.
     */
    public static String qqNumber = "";

    private QqContactLoader() {
    }

    /**
     * Must run before a page reads qqNumber.
     */
    public static void loadQqNumber() {
        qqNumber = "YOUR_QQ_NUMBER";
    }
}
