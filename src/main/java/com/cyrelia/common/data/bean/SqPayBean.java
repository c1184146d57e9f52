/*
 * Carries one pay request from the game. Each setter returns this, so calls chain: new
 * SqPayBean().setOrderId("a1").setMoney(6.99f). Strings start as null and numbers as 0, and no
 * value is checked here. toMapString renders every field on one line.
 */
package com.cyrelia.common.data.bean;

/**
 * The game's pay request (the fields of PayInfoModel, which ModelConverter fills from it). Setters
 * return this.
 */
public class SqPayBean {

    private String mOrderId;
    private String mProductId;
    private String mProductName;
    private String mProductDesc;
    private String mServerId;
    private String mServerName;
    private String mExtend;
    /**
     * A long, unlike the string role id in RoleInfoBean, so a non-numeric id can't be stored here.
     */
    private long mRoleId;
    private String mRoleName;
    private int mRoleLevel;
    /**
     * A float holds values like 6.99 only as the nearest binary fraction, though Float's text form
     * still shows 6.99.
     */
    private float mMoney;
    private String mCurrencyName;
    /**
     * An int with no range check; 0 when never set.
     */
    private int mRadio;
    /**
     * Sign and time are stored as given; nothing here computes or checks them.
     */
    private String mSign;
    private String mTime;

    public String getOrderId() {
        return mOrderId;
    }

    public SqPayBean setOrderId(String orderId) {
        mOrderId = orderId;
        return this;
    }

    public String getProductId() {
        return mProductId;
    }

    public SqPayBean setProductId(String productId) {
        mProductId = productId;
        return this;
    }

    public String getProductName() {
        return mProductName;
    }

    public SqPayBean setProductName(String productName) {
        mProductName = productName;
        return this;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public SqPayBean setProductDesc(String productDesc) {
        mProductDesc = productDesc;
        return this;
    }

    public String getServerId() {
        return mServerId;
    }

    public SqPayBean setServerId(String serverId) {
        mServerId = serverId;
        return this;
    }

    public String getServerName() {
        return mServerName;
    }

    public SqPayBean setServerName(String serverName) {
        mServerName = serverName;
        return this;
    }

    public String getExtend() {
        return mExtend;
    }

    public SqPayBean setExtend(String extend) {
        mExtend = extend;
        return this;
    }

    public long getRoleId() {
        return mRoleId;
    }

    public SqPayBean setRoleId(long roleId) {
        mRoleId = roleId;
        return this;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public SqPayBean setRoleName(String roleName) {
        mRoleName = roleName;
        return this;
    }

    public int getRoleLevel() {
        return mRoleLevel;
    }

    public SqPayBean setRoleLevel(int roleLevel) {
        mRoleLevel = roleLevel;
        return this;
    }

    public float getMoney() {
        return mMoney;
    }

    public SqPayBean setMoney(float money) {
        mMoney = money;
        return this;
    }

    public String getCurrencyName() {
        return mCurrencyName;
    }

    public SqPayBean setCurrencyName(String currencyName) {
        mCurrencyName = currencyName;
        return this;
    }

    public int getRadio() {
        return mRadio;
    }

    public SqPayBean setRadio(int radio) {
        mRadio = radio;
        return this;
    }

    public String getSign() {
        return mSign;
    }

    public SqPayBean setSign(String sign) {
        mSign = sign;
        return this;
    }

    public String getTime() {
        return mTime;
    }

    public SqPayBean setTime(String time) {
        mTime = time;
        return this;
    }

    /**
     * Fields appear in declaration order as name=value pairs: a null string prints as "null" and
     * money in Float's form, e.g. money=6.99. Values go in without quoting.
     */
    public String toMapString() {
        return "{orderId=" + mOrderId + ", productId=" + mProductId + ", productName=" + mProductName
                + ", productDesc=" + mProductDesc + ", serverId=" + mServerId + ", serverName=" + mServerName
                + ", extend=" + mExtend + ", roleId=" + mRoleId + ", roleName=" + mRoleName
                + ", roleLevel=" + mRoleLevel + ", money=" + mMoney + ", currencyName=" + mCurrencyName
                + ", radio=" + mRadio + ", sign=" + mSign + ", time=" + mTime + "}";
    }
}
