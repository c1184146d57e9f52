/*
 * Mutable holder for one pay request: order, product, server, role, amount, currency, signature
 * and time. Each setter returns this, so a request can be built in one chained expression.
 * `toString` prints one indented `key=value` line per field, and `toMapString` prints the same
 * fields in a single brace-wrapped, comma-separated line.
 */
package com.cyrelia.iap.base;

public class PayInfoModel {

    /**
     * The fields are reached only through the accessors below, whose names differ from the field
     * names. For example, this field backs `getOrderId` and `setOrderId`, and `mDpt` backs
     * `getProductName`.
     */
    private String mDoid;

    private String mDpt;
    private String mProductId;
    private String mDesc;
    private String mDsid;
    private String mDsName;
    private String mDext;
    /**
     * This and the other numeric fields (level, money, radio) read 0 until set. The string fields
     * read null and print as "null" in both string forms.
     */
    private long mDrid;
    private String mDrName;
    private int mDrLevel;
    /**
     * A float amount, so it prints in `Float.toString` form; for example 6 prints as "6.0".
     */
    private float mDmoney;
    private String mDcn;
    private int mDradio;
    private String mDsign;
    /**
     * Kept as an unparsed string and only echoed back by `getTime` and the two string forms.
     */
    private String mDTime;

    public String getTime() {
        return mDTime;
    }

    public PayInfoModel setTime(String dTime) {
        mDTime = dTime;
        return this;
    }

    public String getOrderId() {
        return mDoid;
    }

    public PayInfoModel setOrderId(String dOID) {
        mDoid = dOID;
        return this;
    }

    public String getProductName() {
        return mDpt;
    }

    public PayInfoModel setProductName(String dPT) {
        mDpt = dPT;
        return this;
    }

    public String getProductId() {
        return mProductId;
    }

    public PayInfoModel setProductId(String productId) {
        mProductId = productId;
        return this;
    }

    public String getProductDesc() {
        return mDesc;
    }

    public PayInfoModel setProductDesc(String descStr) {
        mDesc = descStr;
        return this;
    }

    public String getServerId() {
        return mDsid;
    }

    public PayInfoModel setServerId(String dsid) {
        mDsid = dsid;
        return this;
    }

    public String getServerName() {
        return mDsName;
    }

    public PayInfoModel setServerName(String dsName) {
        mDsName = dsName;
        return this;
    }

    public String getExtend() {
        return mDext;
    }

    public PayInfoModel setExtend(String dext) {
        mDext = dext;
        return this;
    }

    public long getRoleId() {
        return mDrid;
    }

    public PayInfoModel setRoleId(long drid) {
        mDrid = drid;
        return this;
    }

    public String getRoleName() {
        return mDrName;
    }

    public PayInfoModel setRoleName(String drName) {
        mDrName = drName;
        return this;
    }

    public int getRoleLevel() {
        return mDrLevel;
    }

    public PayInfoModel setRoleLevel(int drLevel) {
        mDrLevel = drLevel;
        return this;
    }

    public float getMoney() {
        return mDmoney;
    }

    public PayInfoModel setMoney(float dmoney) {
        mDmoney = dmoney;
        return this;
    }

    public int getRadio() {
        return mDradio;
    }

    public PayInfoModel setRadio(int dradio) {
        mDradio = dradio;
        return this;
    }

    public String getCurrencyName() {
        return mDcn;
    }

    public PayInfoModel setCurrencyName(String dcn) {
        mDcn = dcn;
        return this;
    }

    public String getSign() {
        return mDsign;
    }

    public PayInfoModel setSign(String sign) {
        mDsign = sign;
        return this;
    }

    @Override
    public String toString() {
        // Each line is two spaces, key, "=", value and a newline, in a fixed order from orderId to
        // time. Example: order id "A1" gives "  orderId=A1\n", and an unset role id gives "
        // roleId=0\n".
        String orderId = "  orderId=" + getOrderId() + "\n";
        String productId = "  productId=" + getProductId() + "\n";
        String productName = "  productName=" + getProductName() + "\n";
        String productDesc = "  productDesc=" + getProductDesc() + "\n";
        String serverId = "  serverId=" + getServerId() + "\n";
        String serverName = "  serverName=" + getServerName() + "\n";
        String extend = "  extend=" + getExtend() + "\n";
        String roleId = "  roleId=" + getRoleId() + "\n";
        String roleName = "  roleName=" + getRoleName() + "\n";
        String roleLevel = "  roleLevel=" + getRoleLevel() + "\n";
        String money = "  money=" + getMoney() + "\n";
        String currencyName = "  currencyName=" + getCurrencyName() + "\n";
        String radio = "  radio=" + getRadio() + "\n";
        String sign = "  sign=" + getSign() + "\n";
        String time = "  time=" + getTime() + "\n";
        return orderId + productId + productName + productDesc + serverId
                + serverName + extend + roleId + roleName + roleLevel + money
                + currencyName + radio + sign + time;
    }

    /**
     * Same fields and order as `toString`, joined as "key=value" with ", " and wrapped in braces.
     * Example: "{orderId=A1, productId=null, …, time=null}".
     */
    public String toMapString() {
        return "{"
                + "orderId=" + getOrderId() + ", "
                + "productId=" + getProductId() + ", "
                + "productName=" + getProductName() + ", "
                + "productDesc=" + getProductDesc() + ", "
                + "serverId=" + getServerId() + ", "
                + "serverName=" + getServerName() + ", "
                + "extend=" + getExtend() + ", "
                + "roleId=" + getRoleId() + ", "
                + "roleName=" + getRoleName() + ", "
                + "roleLevel=" + getRoleLevel() + ", "
                + "money=" + getMoney() + ", "
                + "currencyName=" + getCurrencyName() + ", "
                + "radio=" + getRadio() + ", "
                + "sign=" + getSign() + ", "
                + "time=" + getTime()
                + "}";
    }
}
