/*
 * Sends a store purchase to the SDK server in two ways. verify posts the purchase with its combine
 * order id and an optional price, and reports whether the server says the order is shipped.
 * findOrder posts the purchase alone and returns the combine order id the server holds for it.
 * Both requests start from purchaseRequest's shared parameters: pay way, sku, the store's order
 * number and a token from the store-specific builder. Server error answers and request failures
 * become an SqPayError with the verify or find-order code.
 */
package com.cyrelia.iap.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.iap.PayRes;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.id.CombineOrderId;

import org.json.JSONObject;

/**
 * The SDK server's side of a store purchase: verify (the server ships the order) and find the
 * combine order of a purchase that lost it.
 */
public class CombineOrderHttpHelper {

    private static final String TAG = "【IAP Verify】";

    private final PayType mPayType;
    private final VerifyTokenBuilder mTokenBuilder;
    /**
     * Holds the verify URL and the flag for whether the verify API needs a price; it is built with
     * a supplier of URL_PAY_VERIFY.
     */
    private final PayRes mPayRes = new PayRes(() -> UrlSqPlatform.URL_PAY_VERIFY);

    public CombineOrderHttpHelper(PayType payType, VerifyTokenBuilder tokenBuilder) {
        mPayType = payType;
        mTokenBuilder = tokenBuilder;
    }

    /**
     * Reports PayRes's flag; verify itself sends whatever price and currency it is given, null
     * included.
     */
    public boolean needPrice() {
        return mPayRes.verifyApiNeedPrice;
    }

    /**
     * price and currency may be null.
     */
    public void verify(Context context, Iap.Purchase purchase, CombineOrderId id, String price, String currency, VerifyCallback callback) {
        // The combine order id is sent as uuid, the same key findOrder reads back from the server.
        purchaseRequest(mPayRes.verifyUrl.getUrl(), purchase)
                .addParam("uuid", id.value)
                .addParam("price", price)
                .addParam("currency", currency)
                .post(new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A missing shipped field reads as false, so the caller treats the order
                        // as not shipped.
                        callback.onSuccess(data.optBoolean("shipped"));
                    }

                    @Override
                    public void onSeverError(int code, String msg) {
                        SqLogUtil.e(TAG + "校验失败, " + wrapStr(code, msg));
                        // The server's own code and message are kept inside the error as its
                        // origin.
                        callback.onFail(SqPayError.httpRespError(SqPayError.ERROR_HTTP_VERIFY, code, msg));
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        SqLogUtil.e(TAG + "校验异常, " + msg);
                        // The error is built from the Volley error, not from the message logged
                        // above.
                        callback.onFail(SqPayError.httpReqError(SqPayError.ERROR_HTTP_VERIFY, error));
                    }
                });
    }

    public void findOrder(Context context, Iap.Purchase purchase, FindOrderCallback callback) {
        // Uses a fixed URL, unlike verify, which takes its URL from PayRes.
        purchaseRequest(UrlSqPlatform.URL_PAY_FIND_ORDER, purchase)
                .post(new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        String uuid = data.optString("uuid");
                        // A success answer with an absent or empty uuid is still a failure,
                        // reported with a local error under the find-order code.
                        if (TextUtils.isEmpty(uuid)) {
                            callback.onFail(new SqPayError(SqPayError.ERROR_HTTP_FIND_ORDER, "no order"));
                        } else {
                            callback.onSuccess(new CombineOrderId(uuid));
                        }
                    }

                    @Override
                    public void onSeverError(int code, String msg) {
                        SqLogUtil.e(TAG + "查询订单失败, " + wrapStr(code, msg));
                        callback.onFail(SqPayError.httpRespError(SqPayError.ERROR_HTTP_FIND_ORDER, code, msg));
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        SqLogUtil.e(TAG + "查询订单异常, " + msg);
                        callback.onFail(SqPayError.httpReqError(SqPayError.ERROR_HTTP_FIND_ORDER, error));
                    }
                });
    }

    /**
     * Every request carries these four parameters; verify adds uuid, price and currency on top.
     */
    private SqRequest purchaseRequest(String url, Iap.Purchase purchase) {
        return SqRequest.of(url)
                .addParam("pway", mPayType.getHttpPayWay())
                .addParam("sku", purchase.sku())
                .addParam("store_order_id", purchase.orderId())
                .addParam("store_token", mTokenBuilder.build(purchase));
    }

    /**
     * What the server is given to check a purchase with the store.
     */
    public interface VerifyTokenBuilder {
        /**
         * Builds the store_token value from a purchase, so each store can supply its own proof.
         */
        String build(Iap.Purchase purchase);
    }

    public interface VerifyCallback {
        /**
         * isShipped mirrors the server's shipped flag.
         */
        void onSuccess(boolean isShipped);

        void onFail(SqPayError error);
    }

    public interface FindOrderCallback {
        void onSuccess(CombineOrderId id);

        void onFail(SqPayError error);
    }
}
