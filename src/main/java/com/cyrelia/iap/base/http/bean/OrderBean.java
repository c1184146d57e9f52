/*
 * Parses a created-order response into the order id, the game product's money and currency, and
 * the payment switches from the nested ps object. Values stay as the strings or booleans the JSON
 * holds. A missing nested object is handed to the JsonUtil helpers, and both switches default to
 * false there. toString lays the fields out one per line.
 */
package com.cyrelia.iap.base.http.bean;

import com.cyrelia.common.util.JsonUtil;

import org.json.JSONObject;

public class OrderBean {

    private String mOrderId;
    private String mMoney;
    private String mCurrency;
    private boolean isToggle;
    private boolean isGpDisable;
    private String mOpenUrl;

    public String getMOrderId() {
        return mOrderId;
    }

    public String getMoney() {
        return mMoney;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public static OrderBean parse(JSONObject obj) {
        OrderBean orderBean = new OrderBean();
        orderBean.mOrderId = obj.optString("moid");
        // Null when "game_product" is absent. It is passed as-is to the JsonUtil helpers, as is
        // paySwitches below.
        JSONObject gameProduct = obj.optJSONObject("game_product");
        orderBean.mMoney = JsonUtil.optString(gameProduct, "money");
        orderBean.mCurrency = JsonUtil.optString(gameProduct, "curreny");

        JSONObject paySwitches = obj.optJSONObject("ps");
        orderBean.isToggle = JsonUtil.optBoolean(paySwitches, "toggle", false);
        orderBean.isGpDisable = JsonUtil.optBoolean(paySwitches, "gp_disable", false);
        orderBean.mOpenUrl = JsonUtil.optString(paySwitches, "url");
        return orderBean;
    }

    public String getUrl() {
        return mOpenUrl;
    }

    /**
     * Both Boolean getters autobox a primitive field, so the result is never null.
     */
    public Boolean isToggle() {
        return isToggle;
    }

    public Boolean isGpDisable() {
        return isGpDisable;
    }

    @Override
    public String toString() {
        // The first field sits on the line with the opening brace, and each later field gets its
        // own indented line.
        return "{" +
                "  mOrderId=" + mOrderId +
                "\n  mMoney=" + mMoney +
                "\n  mCurrency=" + mCurrency +
                "\n  isToggle=" + isToggle +
                "\n  isGpDisable=" + isGpDisable +
                "\n  mOpenUrl=" + mOpenUrl +
                "\n}";
    }
}
