package com.galtatra.income.call.loginAndVip.model;

/**
 * Server answer that carries a user (login, register, password and VIP updates).
 */
public class ApiModel {
    /**
     * Filled by Gson from the answer; fields the answer lacks stay 0 or null.
     */
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
