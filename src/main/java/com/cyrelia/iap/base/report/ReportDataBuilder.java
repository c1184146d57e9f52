/*
 * Collects report fields into a string map for PayReporter. Each typed helper maps a domain object
 * to fixed keys and funnels it through put. put turns values into strings, drops nulls and empty
 * strings, and lets a later call replace an earlier value for the same key, logging a warning when
 * the value changes. The order of chained calls therefore decides which source wins.
 */
package com.cyrelia.iap.base.report;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.http.bean.OrderBean;
import com.cyrelia.iap.base.id.CombineOrderId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReportDataBuilder {
    /**
     * PayReporter reads this map directly when sending. It holds only non-empty strings.
     */
    public final Map<String, Object> map = new HashMap<>();

    ReportDataBuilder payInfo(PayInfoModel payInfo) {
        if (payInfo != null) {
            // A null payInfo adds nothing. Each field is also skipped on its own if it is null or
            // empty.
            put("order_amount", payInfo.getMoney())
                    .put("order_currency", payInfo.getCurrencyName())
                    .put("cp_order_id", payInfo.getOrderId())
                    .productId(payInfo.getProductId())
                    .put("product_name", payInfo.getProductName())
                    .put("role_id", payInfo.getRoleId())
                    .put("role_name", payInfo.getRoleName())
                    .put("server_id", payInfo.getServerId())
                    .put("server_name", payInfo.getServerName())
                    .put("create_time", payInfo.getTime())
                    .put("cp_extend", payInfo.getExtend());
        }
        return this;
    }

    ReportDataBuilder iapCtx(IapContext iapCtx) {
        if (iapCtx == null) {
            return this;
        }

        // Order matters here: product, then purchase, then the context's combined id. A purchase's
        // sku replaces the product's sku as product_id, and the context's combined id replaces the
        // purchase's as order_id.
        product(iapCtx.getProduct());
        purchase(iapCtx.getPurchase());
        combineOrderId(iapCtx.getCombineOrderId());
        payType(iapCtx.getPayType());

        put("iap_session", iapCtx.getSession());
        if (iapCtx.getCombineOrderIdFrom() != null) {
            put("uuid_from", iapCtx.getCombineOrderIdFrom());
        }

        // order bean
        OrderBean orderBean = iapCtx.getOrderBean();
        if (orderBean != null) {
            put("inline_pay", orderBean.isToggle());
            put("inline_pay_url", orderBean.getUrl());
        }

        return this;
    }

    ReportDataBuilder product(Iap.Product product) {
        if (product != null) {
            put("pay_amount", product.price())
                    .put("pay_currency", product.currency())
                    .productId(product.sku());
        }
        return this;
    }

    ReportDataBuilder purchase(Iap.Purchase purchase) {
        if (purchase != null) {
            put("store_token", purchase.purchaseId().value)
                    .put("store_order_id", purchase.orderId())
                    .productId(purchase.sku())
                    .combineOrderId(purchase.combineOrderId());
        }
        return this;
    }

    ReportDataBuilder combineOrderId(CombineOrderId orderId) {
        if (orderId != null) {
            put("order_id", orderId.value);
        }
        return this;
    }

    ReportDataBuilder error(String error) {
        if (!TextUtils.isEmpty(error)) {
            put("reason_fail", error);
        }
        return this;
    }

    ReportDataBuilder error(SqPayError error) {
        if (error != null) {
            // This overload sets reason_fail from the error's toString, overwriting any
            // reason_fail that an earlier error(String) call set.
            put("err_code", error.code)
                    .put("sub_err_code", error.originCode)
                    .put("sub_err_msg", error.originMsg)
                    .put("reason_fail", error.toString());
        }
        return this;
    }

    /**
     * A null type still writes pay_method, because getPayMethod maps it to 0.
     */
    ReportDataBuilder payType(PayType type) {
        return put("pay_method", getPayMethod(type));
    }

    ReportDataBuilder timing(String timing) {
        return put("timing", timing);
    }

    ReportDataBuilder productId(String productId) {
        return put("product_id", productId);
    }

    ReportDataBuilder ext(String data) {
        return put("ext_data", data);
    }

    ReportDataBuilder put(String name, Object value) {
        if (value != null && !TextUtils.isEmpty(name)) {
            // If toString throws, the exception is swallowed and the key is left untouched.
            try {
                String s = value.toString();
                // Values whose string form is empty are dropped, so an empty string never
                // overwrites an existing entry.
                if (TextUtils.isEmpty(s)) {
                    return this;
                }
                // The same key with an equal value is replaced silently. A different value is
                // logged before it wins: product_id a followed by b logs a ==> b and keeps b.
                if (map.containsKey(name) && !s.equals(map.get(name))) {
                    SqLogUtil.w("【IAP Report】覆盖上报参数" + name + ", " + map.get(name) + " ==> " + s);
                }
                map.put(name, s);
            } catch (Exception ignored) {
            }
        }
        return this;
    }

    @Override
    public String toString() {
        // Renders the map as a JSON object string.
        return new JSONObject(map).toString();
    }

    /**
     * INLINE maps to Web, null maps to 0, and any other type maps to its capitalized form.
     */
    private static String getPayMethod(PayType payType) {
        if (PayType.INLINE.equals(payType)) {
            // 内联支付
            return "Web";
        } else if (payType != null) {
            return payType.capitalize();
        }
        return "0";
    }
}
