/*
 * Carries one account's data as a mutable bean: credentials, contact details with their
 * verification flags, VIP state, and order and audit fields. Each field has a getter and setter
 * pair that stores or returns it unchanged, with no validation or parsing. In the change-password
 * screen, the username of the stored user is read, and a User returned by the server is saved
 * after its password is overwritten.
 */
package com.galtatra.income.call.loginAndVip.model;

public class User {
    private String appid;
    /**
     * In the change-password flow, this is set to the Md5Util.md5 result of the new password
     * before the user is saved, not to the text the user typed.
     */
    private String password;

    private String username;
    private String nickName;
    private String mobilePhoneNumber;
    /**
     * Verification states are kept as strings, not booleans, so callers must compare them as text.
     */
    private String mobilePhoneNumberVerified;
    private String email;
    private String emailVerified;
    private String vipType;
    /**
     * Deadline and day count are plain strings; nothing here parses them as dates or numbers.
     */
    private String vipDeadline;
    private String vipDay;
    private String state;
    private String orderNo;
    private String remark;
    /**
     * Creation and update stamps are also strings and are stored exactly as received.
     */
    private String createDate;
    private String updateDate;
    /**
     * isVip is the only int flag here, unlike isOldUser and the verification fields, which are
     * strings; a new instance starts at 0.
     */
    private int isVip;
    private String fromType;
    private String isOldUser;
    /**
     * openVipFaild is the only boolean field and defaults to false. Its getter follows the
     * is-prefix bean convention.
     */
    private boolean openVipFaild;
    private String loginType;


    public String getLoginType() {
        return loginType;
    }

    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    public String getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
