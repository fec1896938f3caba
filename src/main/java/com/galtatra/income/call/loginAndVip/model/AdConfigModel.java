/*
 * Holds a response with an int status code, a text message, a string-to-string map payload and two
 * int flags, closeAd and vacation. Each field is reached only through a getter and setter that
 * store or return the value as given; the class has no logic of its own.
 */
package com.galtatra.income.call.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    /**
     * Status values meant for comparison with code. Nothing in this class checks that code holds
     * one of them.
     */
    public static final int ERRORCODE = 0;
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;

    private int closeAd;

    private int code;
    private Map<String, String> obj;
    private String msg;

    private int vacation;

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
