package com.galtatra.income.call.loginAndVip.model;

import java.util.List;

/**
 * Server answer that carries the VIP price list (also the plain answer of api/saveContact).
 */
public class VipConfigModel {
    private int code;
    private String msg;
    /**
     * Null when the answer carries no list, as in the plain api/saveContact answer.
     */
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
