/*
 * Talks to the SDK server in two steps. createOrder is static and posts the game's pay details,
 * handing the raw JSON answer to the caller unchecked. confirmOrder posts one order's moid
 * together with the pay way of the helper's PayType. It then parses the answer into a
 * ConfirmedOrderBean and turns every outcome into exactly one ConfirmCallback call. Because
 * confirmOrder reads the PayType fixed at construction, each helper confirms for a single pay way.
 */
package com.cyrelia.iap.base.http;

import android.content.Context;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.http.bean.ConfirmedOrderBean;
import com.cyrelia.iap.base.id.SqOrderId;

import org.json.JSONObject;

/**
 * The SDK server's orders: the m-layer order for the game's pay, then its s-layer confirmation for
 * one pay way, which names the store product and the combine order id.
 */
public class SqOrderHttpHelper {

    private static final String TAG = "【IAP Order】";

    /**
     * Sent as "pway" on every confirmation this helper makes, so the server knows which store to
     * name a product for.
     */
    private final PayType mPayType;

    public SqOrderHttpHelper(PayType payType) {
        mPayType = payType;
    }

    /**
     * m层下单: answers moid, game_product and ps.
     */
    public static void createOrder(PayInfoModel payInfo, SqHttpCallback<JSONObject> callback) {
        // Money and role id go through String.valueOf; every other value is posted as the model
        // holds it. The answer is not checked here, unlike in confirmOrder.
        SqRequest.of(UrlSqPlatform.URL_PAY_ORDER)
                .addParam("doid", payInfo.getOrderId())
                .addParam("product_id", payInfo.getProductId())
                .addParam("dpt", payInfo.getProductName())
                .addParam("ddesc", payInfo.getProductDesc())
                .addParam("dmoney", String.valueOf(payInfo.getMoney()))
                .addParam("dcn", payInfo.getCurrencyName())
                .addParam("dradio", payInfo.getRadio())
                .addParam("dsid", payInfo.getServerId())
                .addParam("dsname", payInfo.getServerName())
                .addParam("drid", String.valueOf(payInfo.getRoleId()))
                .addParam("drname", payInfo.getRoleName())
                .addParam("drlevel", payInfo.getRoleLevel())
                .addParam("dext", payInfo.getExtend())
                .addParam("sign", payInfo.getSign())
                .addParam("time", payInfo.getTime())
                .post(callback);
    }

    /**
     * s层下单: an answer without combine order id, product or amount is a failure.
     */
    public void confirmOrder(Context context, SqOrderId orderId, ConfirmCallback callback) {
        SqRequest.of(UrlSqPlatform.URL_PAY_CONFIRM)
                .addParam("moid", orderId.value)
                .addParam("pway", mPayType.getHttpPayWay())
                .post(new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        ConfirmedOrderBean bean = ConfirmedOrderBean.parse(data);
                        // A well-formed reply that fails isValid ends as onFail with code -1.
                        // Callers therefore handle server errors, request errors and bad answers
                        // through the same path.
                        if (bean.isValid()) {
                            callback.onSuccess(bean);
                        } else {
                            SqLogUtil.e(TAG + "s层下单返回无效, " + data);
                            callback.onFail(-1, "invalid confirmed order");
                        }
                    }

                    @Override
                    public void onSeverError(int code, String msg) {
                        // The server's own code and message are handed on unchanged.
                        SqLogUtil.e(TAG + "s层下单失败, " + wrapStr(code, msg));
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        SqLogUtil.e(TAG + "s层下单异常, " + msg);
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * Each of the three request outcomes in confirmOrder calls exactly one of these two methods.
     */
    public interface ConfirmCallback {
        void onSuccess(ConfirmedOrderBean bean);

        void onFail(int code, String msg);
    }
}
