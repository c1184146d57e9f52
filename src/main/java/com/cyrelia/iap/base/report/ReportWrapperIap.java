/*
 * Wraps another Iap so that product-detail queries and failures are reported while the delegate's
 * behaviour stays the same. init and both product queries swap in a wrapping callback that reports
 * first and then forwards the same arguments to the caller's callback. Every other method passes
 * straight through to the wrapped instance. Failures go to BuglessAction as caught exceptions.
 * Product queries also emit PayReporter events: start, success and failure for a single sku, and
 * only success for a list.
 */
package com.cyrelia.iap.base.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.util.JsonUtil;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.id.CombineOrderId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportWrapperIap implements Iap {

    private final Iap mIap;

    public ReportWrapperIap(Iap iap) {
        mIap = iap;
    }

    @Override
    public void init(Context context, InitCallback callback) {
        // The caller's callback is kept as origin and must be non-null, because both wrapper
        // methods call it directly.
        final InitCallback origin = callback;
        callback = new InitCallback() {
            @Override
            public void onSuccess(String message) {
                // Success is forwarded without any report.
                origin.onSuccess(message);
            }

            @Override
            public void onFail(String message, int code, String subMessage) {
                reportBugless(message, code, subMessage, "init");
                origin.onFail(message, code, subMessage);
            }
        };

        mIap.init(context, callback);
    }

    @Override
    public boolean isReady() {
        return mIap.isReady();
    }

    @Override
    public void queryPurchases(QueryPurchasesCallback callback) {
        mIap.queryPurchases(callback);
    }

    @Override
    public void getProductDetail(final String sku, final ProductDetailCallback callback) {
        // 查询开始
        PayReporter.reportQueryDetail(mIap.type(), sku);

        // 包一层查询结果的回调
        mIap.getProductDetail(sku, new ProductDetailCallback() {
            @Override
            public void onSuccess(String message, Product product) {
                // 返回结果
                PayReporter.reportQueryDetailSuccess(mIap.type(), sku, product);

                // The caller's callback runs only after the success event is sent.
                callback.onSuccess(message, product);
            }

            @Override
            public void onFail(String message, int code, String subMessage) {
                // 返回结果
                PayReporter.reportQueryDetailFail(mIap.type(), sku, subMessage + "(" + code + ")");
                // The failure goes to both channels. The analytics event above gets
                // subMessage(code) as its reason, for example timeout(3), and BuglessAction gets
                // an exception report.
                reportBugless(message, code, subMessage, "get product detail");

                // 回调
                callback.onFail(message, code, subMessage);
            }
        });
    }

    @Override
    public void getProductDetails(List<String> skuList, final ProductDetailsCallback callback) {
        // 包一层查询结果的回调
        mIap.getProductDetails(skuList, new ProductDetailsCallback() {
            @Override
            public void onSuccess(String message, List<Product> product) {
                // 返回结果
                PayReporter.reportQueryDetailSuccess(mIap.type(), product);

                // The list overload records no start event; only success goes to PayReporter.
                callback.onSuccess(message, product);
            }

            // A failed list query is reported only to BuglessAction, with no PayReporter event.
            @Override
            public void onFail(String message, int code, String subMessage) {
                // 返回结果
                reportBugless(message, code, subMessage, "get product details");

                // 回调
                callback.onFail(message, code, subMessage);
            }
        });
    }

    private void reportBugless(String message, int code, String subMessage, String from) {
        // The keys name, error and errorCode carry message, subMessage and the code as text.
        Map<String, String> map = new HashMap<>();
        map.put("name", message);
        map.put("error", subMessage);
        map.put("errorCode", String.valueOf(code));

        // The IllegalStateException only carries the report and is never thrown. Its message is
        // message plus the origin label, for example init.
        BuglessAction.reportCatchException(new IllegalStateException(message + " " + from),
                JsonUtil.mapToJson(map).toString(), BuglessActionType.IAP_PURCHASE);
    }

    // 拉起支付
    @Override
    public void purchase(
            Activity activity,
            Product product,
            CombineOrderId combinedOrderId,
            PurchaseCallback callback) {
        // Purchases, consumption, purchase queries and lifecycle calls pass through here without
        // any report.
        mIap.purchase(activity, product, combinedOrderId, callback);
    }

    @Override
    public void consume(Purchase purchase, ConsumeCallback callback) {
        mIap.consume(purchase, callback);
    }

    @Override
    public String name() {
        return mIap.name();
    }

    @Override
    public PayType type() {
        return mIap.type();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mIap.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        mIap.onDestroy();
    }

}
