/*
 * Verifies a completed store purchase with the order server and then consumes it through the store
 * SDK. verifyAndConsumeProduct first gathers price and currency from the purchase or from
 * IapCache. It falls back to a product-detail lookup only when they are missing and the HTTP
 * helper says verification needs a price, and then calls verify. A verified consumable purchase
 * goes on to consumeProductByThird, while a non-consumable one succeeds at once. Every path ends
 * in an OnConsumeCallback call, and each stage is reported through PayReporter.
 */
package com.cyrelia.iap.base;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.util.JsonUtil;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.cache.IapCache;
import com.cyrelia.iap.base.http.CombineOrderHttpHelper;
import com.cyrelia.iap.base.id.CombineOrderId;
import com.cyrelia.iap.base.id.PurchaseId;
import com.cyrelia.iap.base.report.PayReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName IapConsumer
 * @Description 订单校验
 */
public class IapConsumer {

    private static final String TAG = "【IAP Consume】";

    private final Iap mIapHelper;
    private final IapCache mIapCache;
    private final Context mContext;
    private final CombineOrderHttpHelper mSqOrderHttpHelper;

    public IapConsumer(
            Context context,
            Iap iapHelper,
            CombineOrderHttpHelper sqOrderHttpHelper
    ) {
        // The application context is kept so this object does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mIapHelper = iapHelper;
        // This is its own cache over the same Iap helper, and here it is only read, for prices.
        mIapCache = new IapCache(iapHelper);
        mSqOrderHttpHelper = sqOrderHttpHelper;
    }

    /**
     * 核验订单并消耗
     */
    public void verifyAndConsumeProduct(
            IapContext iapCtx,
            Iap.Purchase purchase,
            CombineOrderId cacheCombineOrderId,
            OnConsumeCallback callback
    ) {

        SqLogUtil.d(
                TAG + "校验并消耗, uuid=" + cacheCombineOrderId + ", purchaseId=" + purchase.purchaseId()
        );
        // The context is filled in before any network call so the reports sent during verify and
        // consume carry the order id and the purchase.
        iapCtx.setCombineOrderId(cacheCombineOrderId);
        iapCtx.setPurchase(purchase);
        String[] priceAndCurrency = getPriceAndCurrencyLocally(cacheCombineOrderId, purchase);
        String price = priceAndCurrency[0];
        String currency = priceAndCurrency[1];

        // 本地没有金额或货币, 且校验需要金额时, 通过API查询商品详情
        if (TextUtils.isEmpty(price)
                || TextUtils.isEmpty(currency)
        ) {

            // Example: a purchase with no price and no cache entry triggers a product lookup only
            // if needPrice() is true. Otherwise verification proceeds with the empty or null
            // values.
            if (mSqOrderHttpHelper.needPrice()) {
                SqLogUtil.w(TAG + "API查询商品金额和货币, sku=" + purchase.sku());
                mIapHelper.getProductDetail(
                        purchase.sku(), new Iap.ProductDetailCallback() {
                            @Override
                            public void onSuccess(String logTag, Iap.Product product) {
                                iapCtx.setProduct(product);
                                // The fetched product is also stored on the context before
                                // verification.
                                verify(iapCtx, purchase, cacheCombineOrderId, product.price(), product.currency(), callback);
                            }

                            @Override
                            public void onFail(String logTag, int code, String msg) {
                                // A failed lookup does not stop the flow, and verification is
                                // still attempted with null price and currency.
                                verify(iapCtx, purchase, cacheCombineOrderId, null, null, callback);
                            }
                        }
                );
            } else {
                verify(iapCtx, purchase, cacheCombineOrderId, price, currency, callback);
            }
        } else {
            verify(iapCtx, purchase, cacheCombineOrderId, price, currency, callback);
        }
    }

    /**
     * 获取本地的某个CombineOrderId和Purchase对应的商品信息
     */
    private String[] getPriceAndCurrencyLocally(CombineOrderId id, Iap.Purchase purchase) {
        String price = null;
        String currency = null;

        // The purchase's own values are used when it implements Iap.Price and both of them are
        // non-empty.
        if (purchase instanceof Iap.Price) {
            Iap.Price nativePurchase = (Iap.Price) purchase;
            price = nativePurchase.price();
            currency = nativePurchase.currency();
            SqLogUtil.d(TAG + "商品自带金额和货币, " + currency + " " + price);
        }

        // If either value is missing, both are replaced from the cache entry for this order id.
        // For example, price "6.99" with an empty currency becomes whatever pair the cache holds,
        // or stays as is when the cache returns null.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) {
            String[] cacheProductPrice = mIapCache.getCacheProductPrice(id);
            if (cacheProductPrice != null) {
                price = cacheProductPrice[0];
                currency = cacheProductPrice[1];
                SqLogUtil.d(TAG + "缓存的金额和货币, " + currency + " " + price);
            }
        }

        // Always a two-element array, and either element may be null or empty, which the caller
        // checks.
        return new String[]{price, currency};
    }

    private void verify(
            IapContext iapCtx,
            Iap.Purchase purchase,
            CombineOrderId finalCombineOrderId,
            String price,
            String currency,
            OnConsumeCallback callback
    ) {

        // The attempt is reported before the request is sent, so a request that never answers
        // still leaves a start record.
        PayReporter.report37Verify(iapCtx, purchase, finalCombineOrderId);
        mSqOrderHttpHelper.verify(
                mContext,
                purchase,
                finalCombineOrderId,
                price,
                currency,
                new CombineOrderHttpHelper.VerifyCallback() {
                    @Override
                    public void onSuccess(boolean isShipped) {
                        PayReporter.report37VerifySuccess(
                                iapCtx, purchase, finalCombineOrderId, isShipped
                        );
                        // Only consumable purchases are consumed after verification. Others are
                        // reported successful straight away with the server's shipped flag.
                        if (purchase.consumable()) {
                            consumeProductByThird(iapCtx, purchase, isShipped, callback);

                        } else {
                            SqLogUtil.w(TAG + "无需消耗, purchaseId=" + purchase.purchaseId());
                            callback.onSuccess(purchase.purchaseId(), isShipped);
                        }
                    }

                    @Override
                    public void onFail(SqPayError sqError) {
                        SqLogUtil.e(TAG + "校验失败, 不能消耗, purchaseId=" + purchase.purchaseId());
                        PayReporter.report37VerifyFail(iapCtx, purchase, finalCombineOrderId, sqError);
                        // A failed verification never reaches consume, so the purchase is left as
                        // it was in the store.
                        callback.onFail(purchase.purchaseId(), sqError);
                    }
                }
        );
    }

    /**
     * 使用三方sdk进行消耗商品
     */
    private void consumeProductByThird(
            IapContext iapCtx, Iap.Purchase purchase, boolean isShipped, OnConsumeCallback callback
    ) {
        PurchaseId purchaseId = purchase.purchaseId();
        SqLogUtil.d(TAG + "触发消耗, purchaseId=" + purchaseId);
        PayReporter.reportSdkConsume(iapCtx, purchase);
        mIapHelper.consume(
                purchase, new Iap.ConsumeCallback() {
                    @Override
                    public void onSuccess(String logTag, PurchaseId id) {
                        SqLogUtil.i(TAG + "消耗成功: " + id);
                        PayReporter.reportSdkConsumeSuccess(iapCtx, purchase);
                        // Success passes the id returned by the store SDK, whereas failure below
                        // passes the id read from the purchase before the call.
                        callback.onSuccess(id, isShipped);
                    }

                    @Override
                    public void onFail(String logTag, int code, String msg) {
                        SqLogUtil.i(TAG + "消耗失败: " + purchaseId + ", " + msg);

                        // The SDK's log tag, message and code are sent as a caught-exception
                        // report in JSON form.
                        Map<String, String> map = new HashMap<>();
                        map.put("name", logTag);
                        map.put("error", msg);
                        map.put("errorCode", String.valueOf(code));
                        BuglessAction.reportCatchException(
                                new IllegalStateException(logTag + " consume"),
                                JsonUtil.mapToJson(map).toString(),
                                BuglessActionType.IAP_PURCHASE
                        );

                        // The SDK code and message are kept inside the SqPayError under
                        // ERROR_THIRD_CONSUME.
                        SqPayError error = new SqPayError(
                                SqPayError.ERROR_THIRD_CONSUME, logTag + " consume error", code, msg
                        );
                        PayReporter.reportSdkConsumeFail(iapCtx, purchase, error);
                        callback.onFail(purchaseId, error);
                    }
                }
        );
    }

    /**
     * Receives the end of one verify-and-consume run, where isShipped is the flag the order server
     * returned on verification.
     */
    public interface OnConsumeCallback {
        void onSuccess(PurchaseId purchaseId, boolean isShipped);

        void onFail(PurchaseId purchaseId, SqPayError error);
    }
}
