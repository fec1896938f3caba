/*
 * Describes one purchasable VIP product by its keys, name, prices, owning app name and state. All
 * of these are strings, each with a getter and setter that store values as given.
 */
package com.galtatra.income.call.loginAndVip.model;

public class VipGoodsModel {
    /**
     * Label constants for the monthly, yearly and lifetime membership names. No field in this
     * class is compared with them here.
     */
    public final static String MONTH_VIP = "月度会员";
    public final static String YEAR_VIP = "年度会员";
    public final static String FOREVER_VIP = "永久会员";
    private String productKey;
    private String key;
    private String productName;
    /**
     * Current and original prices are strings, so any arithmetic or formatting must parse them
     * first.
     */
    private String productPrice;
    private String productOriginalPrice;
    private String appName;
    /**
     * State is free text; no allowed values are enforced by this class.
     */
    private String productState;


    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductState() {
        return productState;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }
}
