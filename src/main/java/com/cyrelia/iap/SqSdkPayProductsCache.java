/*
 * Answers product details for game product ids in two steps. The first call fetches the server's
 * product list for the current pay way and keeps a map from game id to store sku; later calls
 * reuse that map until init clears it. queryStore then asks the current pay way for the mapped
 * skus and rebuilds the answer keyed by game id. Server errors, request errors and store failures
 * all reach the caller's onFailed with a code and message.
 */
package com.cyrelia.iap;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's products as the store sells them: game product ids are mapped to store skus by the
 * server's product list (kept once fetched), then the store gives the skus' details.
 */
public class SqSdkPayProductsCache {

    private static final String TAG = "【IAP Products】";
    private static final SqSdkPayProductsCache INSTANCE = new SqSdkPayProductsCache();

    /** Game product id → store sku. */
    private Map<String, String> mSkus;

    public static SqSdkPayProductsCache getInstance() {
        return INSTANCE;
    }

    /**
     * Clearing the map forces the next query to fetch the product list again.
     */
    public void init() {
        mSkus = null;
    }

    /**
     * Answers the products found, keyed by game product id.
     */
    public void getGameProductDetails(List<String> gameProductIds, SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        if (mSkus != null) {
            queryStore(gameProductIds, mSkus, callback);
            return;
        }
        // The current pay way's HTTP name selects which product list the server returns.
        String payWay = SqSdkPayManager.getInstance().get().type().getHttpPayWay();
        SqIapHttpHelper.getProductList(payWay, new SqHttpCallback<SqIapHttpHelper.ProductListBean>() {
            @Override
            public void onSuccess(SqIapHttpHelper.ProductListBean bean) {
                Map<String, String> skus = new HashMap<>();
                if (bean.products != null) {
                    for (SqIapHttpHelper.ProductBean product : bean.products) {
                        // Invalid entries are left out, so their game ids never reach the store.
                        if (product.isValid()) {
                            skus.put(product.gameProductId, product.payProductId);
                        }
                    }
                }
                // Kept even when empty, so an empty list is cached and later calls do not fetch it
                // again.
                mSkus = skus;
                queryStore(gameProductIds, skus, callback);
            }

            @Override
            public void onSeverError(int code, String msg) {
                // Failures leave mSkus unset, so the next call retries the fetch.
                SqLogUtil.e(TAG + "获取商品列表失败, " + wrapStr(code, msg));
                callback.onFailed(code, msg);
            }

            @Override
            public void onRequestError(int code, String msg, VolleyError error) {
                SqLogUtil.e(TAG + "获取商品列表异常, " + msg);
                callback.onFailed(code, msg);
            }
        });
    }

    private void queryStore(List<String> gameProductIds, Map<String, String> skus, SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        List<String> wanted = new ArrayList<>();
        // Ids without a mapping are dropped; for example, ids [a, b] with only a mapped ask the
        // store for a's sku alone, and an all-unmapped request still reaches the store with an
        // empty list.
        for (String id : gameProductIds) {
            if (skus.containsKey(id)) {
                wanted.add(skus.get(id));
            }
        }
        SqSdkPayManager.getInstance().get().queryProducts(SQContextWrapper.getApplicationContext(), wanted, new IPayWay.QueryProductsCallback() {
            @Override
            public void onSuccess(List<Iap.Product> products) {
                Map<String, Iap.Product> result = new HashMap<>();
                // Matches each requested id by its sku, so two game ids sharing one sku both get
                // that product, while unmapped ids and skus the store did not return are absent
                // from the result.
                for (String id : gameProductIds) {
                    for (Iap.Product product : products) {
                        if (product.sku().equals(skus.get(id))) {
                            result.put(id, product);
                        }
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(SqPayError error) {
                callback.onFailed(error.code, error.msg);
            }
        });
    }
}
