/*
 * Holds a response whose code, message and nested Obj with privContent are public fields, read and
 * written directly without accessors.
 */
package com.galtatra.income.call.loginAndVip.model;

public class PolicyModel {
    public int code;
    public String msg;
    public Obj obj;

    public static class Obj {
        public String privContent;
    }

    public final static int SUCCESSCODE = 200;
    public final static int USEREXISTCODE = 1;
    public final static int ERRORCODE = 0;
}
