/*
 * Turns the data object of a confirmed-order response into a snapshot of the SDK order id, plus
 * the channel product, amount, currency and raw channel payload. The private constructor makes
 * parse the only way to build one. Callers check isValid before trusting the fields.
 */
package com.cyrelia.iap.base.http.bean;

import android.text.TextUtils;

import com.cyrelia.iap.base.id.CombineOrderId;

import org.json.JSONObject;

public class ConfirmedOrderBean {

    private CombineOrderId mUUID; // sdk 内部订单号
    private String mChannelProductId;
    private double mChannelMoney;
    private String mChannelCurrency;
    private JSONObject mChannelPayInfo;

    private ConfirmedOrderBean() {

    }

    public static ConfirmedOrderBean parse(JSONObject dataObject) {
        ConfirmedOrderBean bean = new ConfirmedOrderBean();
        bean.mUUID = new CombineOrderId(dataObject.optString("uuid", ""));
        bean.mChannelProductId = dataObject.optString("pay_channel_product_id");
        // A missing or non-numeric amount becomes -1. isValid rejects that, and it also rejects an
        // explicit 0.
        bean.mChannelMoney = dataObject.optDouble("pay_channel_product_money", -1);
        bean.mChannelCurrency = dataObject.optString("pay_channel_product_currency");
        bean.mChannelPayInfo = dataObject.optJSONObject("pay_channel_rsp");

        return bean;
    }

    public CombineOrderId getCombineOrderId() {
        return mUUID;
    }

    public String getChannelProductId() {
        return mChannelProductId;
    }

    public double getChannelMoney() {
        return mChannelMoney;
    }

    public String getChannelCurrency() {
        return mChannelCurrency;
    }

    /**
     * 获取渠道支付返回参数
     */
    public JSONObject getChannelPayInfo() {
        return mChannelPayInfo;
    }

    public boolean isValid() {
        // mUUID is never null here, because parse always wraps the uuid string and defaults it to
        // empty.
        return !TextUtils.isEmpty(mUUID.value) &&
                mChannelMoney > 0 &&
                !TextUtils.isEmpty(mChannelProductId);
    }
}
