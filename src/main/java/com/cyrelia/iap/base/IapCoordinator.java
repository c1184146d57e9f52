/*
 * Restores unfinished store purchases at times such as login, start-up or during play.
 * queryAndConsume asks the store for pending purchases and keeps the consumable ones that pass the
 * optional PurchaseFilter and belong to the signed-in user. It hands them to a sequential loop:
 * consumeUnconsumedPurchases takes the head of the list, consumeOnePurchase resolves its combined
 * order id, and IapConsumer verifies and consumes it. The order id comes from the cache, then the
 * purchase, then the server's findOrder. Each success removes the purchase and recurses, and the
 * first failure ends the whole run.
 */
package com.cyrelia.iap.base;

import android.content.Context;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.JsonUtil;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.cache.IapCache;
import com.cyrelia.iap.base.http.CombineOrderHttpHelper;
import com.cyrelia.iap.base.id.CombineOrderId;
import com.cyrelia.iap.base.id.PurchaseId;
import com.cyrelia.iap.base.report.PayReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @ClassName IapCoordinator
 * @Description 补单器, 用于在登录、初始化或游戏内 进行补单查询与消耗
 */
public class IapCoordinator {

    protected static final String TAG = "【IAP Consume】";

    protected final Iap mIapHelper;
    protected final IapCache mIapCache;
    protected final Context mContext;
    protected final CombineOrderHttpHelper mSqOrderHttpHelper;
    protected final IapConsumer mIapConsumer;

    /**
     * Shares the other coordinator's helper, consumer and HTTP helper, but builds a new IapCache
     * and leaves the purchase filter unset.
     */
    public IapCoordinator(IapCoordinator coordinator) {
        this(coordinator.mContext, coordinator.mIapHelper, coordinator.mIapConsumer, coordinator.mSqOrderHttpHelper);
    }

    public IapCoordinator(
            Context context,
            Iap iapHelper,
            IapConsumer iapConsumer,
            CombineOrderHttpHelper sqOrderHttpHelper) {
        mContext = context.getApplicationContext();
        // This IapCache is separate from the one IapConsumer builds. It is read for order ids and
        // written after findOrder.
        mIapCache = new IapCache(iapHelper);
        mIapHelper = iapHelper;
        mIapConsumer = iapConsumer;
        mSqOrderHttpHelper = sqOrderHttpHelper;
    }

    /**
     * Optional, and null means no purchase is filtered out.
     */
    private PurchaseFilter mPurchaseFilter;

    public void setPurchaseFilter(PurchaseFilter purchaseFilter) {
        mPurchaseFilter = purchaseFilter;
    }

    /**
     * 查询并消耗
     */
    public void queryAndConsume(
            IapContext iapCtx, CheckConsumeCallback callback, String timing
    ) {

        // Read once into a local so a filter set while the query is in flight does not affect this
        // run.
        PurchaseFilter filter = mPurchaseFilter;
        mIapHelper.queryPurchases(new Iap.QueryPurchasesCallback() {
            @Override
            public void onSuccess(String logTag, List<Iap.Purchase> purchases) {
                if (purchases.isEmpty()) {
                    SqLogUtil.d(TAG + "无需补单");
                    callback.onPurchaseEmpty();
                } else {
                    // 存放需要补单的商品
                    List<Iap.Purchase> temp = new CopyOnWriteArrayList<>();
                    for (Iap.Purchase libPurchase : purchases) {
                        // A purchase is skipped when the filter returns true, when it is null, or
                        // when it is not consumable, and skipped purchases are not consumed.
                        if (filter == null || !filter.filter(libPurchase)) {
                            if (libPurchase != null) {
                                if (libPurchase.consumable()) {
                                    String purchaseAccountId = libPurchase.accountId();

                                    // 获取CP本地的用户id
                                    UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
                                    String cpAccountId = userInfo != null ? userInfo.uid : null;

                                    // A null or empty account id on the purchase counts as a
                                    // match. Otherwise it must equal the current user's uid
                                    // exactly, and a missing current user never matches.
                                    if (purchaseAccountId != null && !purchaseAccountId.isEmpty()) {
                                        /**
                                         * 补单时, 需要比较补单所属的用户和当前登录的用户id是否一致,
                                         * 为空则直接认为一致
                                         */
                                        if (purchaseAccountId.equals(cpAccountId)) {
                                            temp.add(libPurchase);
                                        } else {

                                            // A mismatched purchase is left unconsumed and
                                            // reported as a caught exception. The report holds the
                                            // purchase id, both account ids and, when known, the
                                            // combined order id.
                                            SqLogUtil.w(TAG + "用户id不匹配, 不消耗");
                                            Map<String, String> map = new HashMap<>();
                                            map.put("purchase_id", libPurchase.orderId());
                                            map.put("purchase_account_id", purchaseAccountId);
                                            map.put("user_id", cpAccountId);
                                            CombineOrderId cacheCombineOrderId = libPurchase.combineOrderId();
                                            if (cacheCombineOrderId != null) {
                                                map.put("uuid", cacheCombineOrderId.value);
                                            }
                                            BuglessAction.reportCatchException(
                                                    new IllegalArgumentException("用户id不匹配"),
                                                    JsonUtil.mapToJson(map).toString(),
                                                    BuglessActionType.DEV_CATCH
                                            );
                                        }
                                    } else {
                                        temp.add(libPurchase);
                                    }
                                }
                            }
                        }
                    }
                    // The report gets the full store list plus the count kept; for example, 5
                    // purchases with 2 from another user give 3/5.
                    PayReporter.reportQueryPurchaseNotEmpty(iapCtx, purchases, temp.size(), timing);
                    SqLogUtil.w(TAG + "需要消耗的商品数量: " + temp.size() + "/" + purchases.size());
                    if (temp.isEmpty()) {
                        SqLogUtil.d(TAG + "无需补单");
                        callback.onPurchaseEmpty();

                    } else {
                        // The shipped list starts empty and is shared across the whole recursive
                        // run.
                        consumeUnconsumedPurchases(
                                iapCtx, temp, new CopyOnWriteArrayList<>(), callback
                        );
                    }
                }
            }

            @Override
            public void onFail(String logTag, int code, String msg) {
                SqLogUtil.e(TAG + "查询订单失败, " + msg);
                SqPayError error = new SqPayError(
                        SqPayError.ERROR_THIRD_QUERY_PURCHASE,
                        "query purchase error", code, msg
                );
                PayReporter.reportQueryPurchaseFail(iapCtx, error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 消耗未消耗的订单
     */
    private void consumeUnconsumedPurchases(
            IapContext iapCtx,
            List<Iap.Purchase> unconsumedPurchases,
            // 存放已发货的订单
            List<Iap.Purchase> shippedPurchases,
            CheckConsumeCallback listener
    ) {
        // Example: with three pending purchases where only the first is shipped, onSuccess gets
        // one item once all three succeed. If none were shipped, the caller gets onPurchaseEmpty
        // even though purchases were consumed.
        if (unconsumedPurchases.isEmpty()) {
            SqLogUtil.i(TAG + "消耗完毕");
            // 没有已发货的订单, 就回调空
            if (shippedPurchases.isEmpty()) {
                listener.onPurchaseEmpty();
            } else {
                listener.onSuccess(shippedPurchases);
            }

        } else {
            // This always takes the head of the list; the success callback removes it before
            // recursing, so the next call sees the next purchase.
            Iap.Purchase purchase = unconsumedPurchases.get(0);
            consumeOnePurchase(
                    iapCtx, unconsumedPurchases, purchase, shippedPurchases, listener
            );
        }
    }

    /**
     * 消耗单个订单
     */
    private void consumeOnePurchase(
            IapContext iapCtx,
            List<Iap.Purchase> unconsumedPurchases,
            Iap.Purchase purchase,
            // 存放已发货的订单
            List<Iap.Purchase> shippedPurchases,
            CheckConsumeCallback listener
    ) {
        // The purchase is set on the shared context so each report in this step names the current
        // purchase.
        iapCtx.setPurchase(purchase);
        PayReporter.reportRepayStart(iapCtx, purchase);
        consumeOnePurchase(
                iapCtx, purchase, new IapConsumer.OnConsumeCallback() {
                    @Override
                    public void onFail(PurchaseId purchaseId, SqPayError error) {
                        PayReporter.reportRepayFail(iapCtx, purchase, error);
                        SqLogUtil.e(TAG + purchaseId + "消耗失败: " + error + ", 全局失败");
                        // The loop stops here: remaining purchases are not tried, and the shipped
                        // list collected so far is not passed on.
                        listener.onFail(error);
                    }

                    @Override
                    public void onSuccess(PurchaseId purchaseId, boolean isShipped) {
                        PayReporter.reportRepaySuccess(iapCtx, purchase, isShipped);
                        // Removing the purchase before recursing keeps the loop moving; without it
                        // the same head purchase would be taken again.
                        unconsumedPurchases.remove(purchase);
                        if (isShipped) {
                            shippedPurchases.add(purchase);
                        }
                        consumeUnconsumedPurchases(
                                iapCtx, unconsumedPurchases, shippedPurchases, listener
                        );
                    }
                }
        );
    }

    /**
     * Subclasses may override this single-purchase step. The order id is looked up in IapCache by
     * purchase id, then on the purchase itself, and only then through the server.
     */
    protected void consumeOnePurchase(
            IapContext iapCtx, Iap.Purchase purchase, IapConsumer.OnConsumeCallback listener
    ) {
        SqLogUtil.d(TAG + "消耗 " + purchase);

        /**
         * 优先级:
         * 1. LocalStore
         * 2. Purchase
         * 3. API
         */
        CombineOrderId uuid = mIapCache.getCacheCombineOrderId(
                purchase.purchaseId()
        );
        // The source label is set to "cache" first and overwritten at each fallback, so it ends up
        // naming the source that was actually used.
        iapCtx.setCombineOrderIdFrom("cache");
        if (uuid == null) {
            uuid = purchase.combineOrderId();
            iapCtx.setCombineOrderIdFrom("third_sdk");
        }
        if (uuid == null) {
            SqLogUtil.w(TAG + "本地获取订单号失败, 走findOrder, purchaseId=" + purchase.purchaseId());
            iapCtx.setCombineOrderIdFrom("find_api");
            find37OrderAndConsume(iapCtx, purchase, listener);
        } else {
            SqLogUtil.d(TAG + "本地获取订单号: " + uuid + ", 校验补单");
            CombineOrderId finalUUId = uuid;
            mIapConsumer.verifyAndConsumeProduct(
                    iapCtx,
                    purchase,
                    finalUUId,
                    listener
            );
        }
    }

    /**
     * 查询37订单号, 并消耗
     */
    private void find37OrderAndConsume(
            IapContext iapCtx, Iap.Purchase purchase, IapConsumer.OnConsumeCallback listener
    ) {
        iapCtx.setPurchase(purchase);
        PayReporter.report37FindOrder(iapCtx, purchase);
        PurchaseId purchaseId = purchase.purchaseId();
        mSqOrderHttpHelper.findOrder(
                mContext,
                purchase,
                new CombineOrderHttpHelper.FindOrderCallback() {
                    @Override
                    public void onSuccess(CombineOrderId sqOrderId) {
                        iapCtx.setCombineOrderId(sqOrderId);
                        PayReporter.report37FindOrderSuccess(iapCtx, purchase, sqOrderId);
                        // The found id is cached under the purchase id before verification, so a
                        // later restore of the same purchase finds it locally even if this
                        // verification fails.
                        mIapCache.saveCombineOrderId(purchaseId, sqOrderId);
                        mIapConsumer.verifyAndConsumeProduct(
                                iapCtx, purchase, sqOrderId, listener
                        );
                    }

                    @Override
                    public void onFail(SqPayError sqError) {
                        PayReporter.report37FindOrderFail(iapCtx, purchase, sqError);
                        // A failed lookup ends this purchase with the server's error, and nothing
                        // is cached.
                        listener.onFail(purchaseId, sqError);
                    }


                }
        );
    }

    /**
     * onSuccess lists only purchases the server marked shipped. onPurchaseEmpty covers both
     * nothing to restore and restored with nothing shipped.
     */
    public interface CheckConsumeCallback {
        void onPurchaseEmpty();

        void onSuccess(List<Iap.Purchase> temp);

        void onFail(SqPayError error);
    }

    /**
     * Returning true excludes the purchase from restoration.
     */
    public interface PurchaseFilter {
        boolean filter(Iap.Purchase libPurchase);
    }
}
