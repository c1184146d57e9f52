/*
 * Runs an in-app purchase through the third-party billing wrapper `mIap`. It initializes the
 * wrapper if needed, then redeems any pending purchases through the coordinator. Next it confirms
 * the order with the server to get the SKU and combined order id, checks that the product exists,
 * and starts the purchase on the main thread. Last, it verifies and consumes the purchase through
 * the consumer. `checkOrder` uses the same coordinator for standalone redemption but skips it
 * while `mPayTime` marks a pay that began under two minutes ago. `queryProducts` uses the same
 * init-then-run pattern.
 */
package com.cyrelia.iap.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.ui.dialog.LoadingDialogManager;
import com.cyrelia.common.util.JsonUtil;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.cache.IapCache;
import com.cyrelia.iap.base.http.CombineOrderHttpHelper;
import com.cyrelia.iap.base.http.SqOrderHttpHelper;
import com.cyrelia.iap.base.http.bean.ConfirmedOrderBean;
import com.cyrelia.iap.base.http.bean.OrderBean;
import com.cyrelia.iap.base.id.CombineOrderId;
import com.cyrelia.iap.base.id.PurchaseId;
import com.cyrelia.iap.base.id.SqOrderId;
import com.cyrelia.iap.base.report.PayReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IapPayWay implements IPayWay {
    protected static final String TAG = "【IAP PayWay】";

    protected final Iap mIap;
    protected final IapConsumer mIapConsumer;
    protected final IapCoordinator mIapCoordinator;
    protected final SqOrderHttpHelper mOrderHttpHelper;
    protected final IapCache mIapCache;

    /**
     * Elapsed-realtime timestamp of when the current pay began. It is 0 before any pay and set to
     * -1 once that pay succeeds, is cancelled or fails. It is volatile so that a write from any
     * thread is seen by the read in `checkOrder`.
     */
    private volatile long mPayTime;

    /**
     * The consumer and the coordinator share one `CombineOrderHttpHelper` built from the wrapper
     * type and the given token builder. The coordinator also holds the consumer, so redemption
     * before a pay and verification after it both go through the same consumer.
     */
    public IapPayWay(Iap iap, CombineOrderHttpHelper.VerifyTokenBuilder convert) {
        mIap = iap;
        mOrderHttpHelper = new SqOrderHttpHelper(iap.type());
        Context context = SQContextWrapper.getApplicationContext();
        CombineOrderHttpHelper combineOrderHttpHelper = new CombineOrderHttpHelper(iap.type(), convert);
        mIapConsumer = new IapConsumer(context, iap, combineOrderHttpHelper);
        mIapCoordinator = new IapCoordinator(SQContextWrapper.getApplicationContext(), iap, mIapConsumer, combineOrderHttpHelper);
        mIapCache = new IapCache(iap);
    }

    @Override
    public void pay(final Activity activity, final IapContext iapCtx, PayInfoModel payInfo, final OrderBean orderBean, PayCallback callback) {
        // The context is filled before any async step, so every later callback and report sees
        // this pay's type, info and order.
        iapCtx.setPayType(type());
        iapCtx.setPayInfo(payInfo);
        iapCtx.setOrderBean(orderBean);
        mPayTime = SystemClock.elapsedRealtime();
        // Wraps the caller's callback so that each terminal outcome resets `mPayTime` to -1 before
        // delegating. After that, `checkOrder` no longer treats a pay as in progress.
        final PayCallback uiCallback = new UIPayCallback(callback) {
            @Override
            public void onSuccess(IapContext iapCtx) {
                SqLogUtil.i(TAG + "支付成功");
                mPayTime = -1;
                super.onSuccess(iapCtx);
            }

            @Override
            public void onCancel(IapContext iapCtx) {
                SqLogUtil.w(TAG + "取消支付");
                mPayTime = -1;
                super.onCancel(iapCtx);
            }

            @Override
            public void onFailed(IapContext iapCtx, SqPayError error) {
                SqLogUtil.e(TAG + "支付失败, " + error);
                mPayTime = -1;
                super.onFailed(iapCtx, error);
            }
        };
        // When the wrapper is not ready, the pay continues only after a successful init. An init
        // failure ends the pay with `ERROR_THIRD_INIT` through `uiCallback`, which also clears
        // `mPayTime`.
        if (!mIap.isReady()) {
            SqLogUtil.w(TAG + "支付时未初始化, 触发初始化");
            mIap.init(activity.getApplicationContext(), new Iap.InitCallback() {
                @Override
                public void onSuccess(String from) {
                    SqLogUtil.d(TAG + "支付时初始化成功, 继续支付");
                    payInternal(activity, iapCtx, orderBean, uiCallback);
                }

                @Override
                public void onFail(String from, int initErrorCode, String initError) {
                    SqLogUtil.w(TAG + "支付时初始化失败, " + initError);
                    uiCallback.onFailed(iapCtx, new SqPayError(SqPayError.ERROR_THIRD_INIT, "init error at pay", initErrorCode, initError));
                }
            });
            return;
        }
        payInternal(activity, iapCtx, orderBean, uiCallback);
    }

    /**
     * Redeems pending purchases behind a loading dialog before buying. All three outcomes hide the
     * dialog and go on to `confirmOrder`, so a failed redemption never blocks the pay. Only
     * `onSuccess` passes the redeemed purchases along; the other two pass null.
     */
    private void payInternal(final Activity activity, final IapContext iapCtx, final OrderBean orderBean, final PayCallback uiCallback) {
        SqLogUtil.d(TAG + "购买前, 触发补单");
        LoadingDialogManager.getInstance().showLoading(activity);
        mIapCoordinator.queryAndConsume(iapCtx, new IapCoordinator.CheckConsumeCallback() {
            @Override
            public void onSuccess(List<Iap.Purchase> consumedPurchases) {
                LoadingDialogManager.getInstance().hideLoading();
                // 补到了这个订单, 就继续向下走, 但同时要在sq下单的时候校验是否和补到的商品重复
                SqLogUtil.w(TAG + "补单完成, 继续完成支付");
                confirmOrder(activity, iapCtx, orderBean, consumedPurchases, uiCallback);
            }

            @Override
            public void onPurchaseEmpty() {
                LoadingDialogManager.getInstance().hideLoading();
                SqLogUtil.d(TAG + "不需要补单, 继续完成支付");
                confirmOrder(activity, iapCtx, orderBean, null, uiCallback);
            }

            @Override
            public void onFail(SqPayError error) {
                LoadingDialogManager.getInstance().hideLoading();
                SqLogUtil.w(TAG + "支付前补单失败, 但继续完成支付, " + error);
                confirmOrder(activity, iapCtx, orderBean, null, uiCallback);
            }
        }, "pay");
    }

    /**
     * Confirms the order with the server by its id. The reply supplies the SKU to buy and the
     * combined order id, and both are stored on the context.
     */
    private void confirmOrder(final Activity activity, final IapContext iapCtx, OrderBean orderBean, final List<Iap.Purchase> consumedPurchases, final PayCallback uiCallback) {
        SqLogUtil.d(TAG + "确认下单(s层下单), moid=" + orderBean.getMOrderId());
        SqOrderId orderId = new SqOrderId(orderBean.getMOrderId());
        mOrderHttpHelper.confirmOrder(activity.getApplicationContext(), orderId, new SqOrderHttpHelper.ConfirmCallback() {
            @Override
            public void onSuccess(ConfirmedOrderBean confirmBean) {
                String sku = confirmBean.getChannelProductId();
                CombineOrderId combineOrderId = confirmBean.getCombineOrderId();
                iapCtx.setCombineOrderId(confirmBean.getCombineOrderId());
                iapCtx.setCombineOrderIdFrom("confirm");
                boolean consumeAtPay = false;
                // A null list means nothing was redeemed, either because nothing was pending or
                // because redemption failed, so no SKU can match. Example: redeemed SKUs [a, b]
                // with confirmed SKU b stops the pay with `ERROR_SDK_CONSUME_SUCCESS_AT_PAY`,
                // while confirmed SKU c goes on to buy.
                if (consumedPurchases != null) {
                    for (Iap.Purchase purchase : consumedPurchases) {
                        if (purchase.sku().equals(sku)) {
                            consumeAtPay = true;
                            break;
                        }
                    }
                }
                if (consumeAtPay) {
                    SqLogUtil.w(TAG + "目标档位刚补单完毕, 不进行支付, sku=" + sku);
                    uiCallback.onFailed(iapCtx, new SqPayError(SqPayError.ERROR_SDK_CONSUME_SUCCESS_AT_PAY, "consume at pay success"));
                    return;
                }
                checkProductAndPay(activity, iapCtx, sku, combineOrderId, uiCallback);
            }

            @Override
            public void onFail(int confirmErrorCode, String confirmError) {
                uiCallback.onFailed(iapCtx, new SqPayError(SqPayError.ERROR_HTTP_CONFIRM_ORDER, "confirm error", confirmErrorCode, confirmError));
            }
        });
    }

    /**
     * Looks up the SKU's product details. On success it stores the product on the context and
     * caches its price under the combined order id before purchasing. A failed lookup ends the pay
     * with `ERROR_THIRD_QUERY_DETAIL`.
     */
    private void checkProductAndPay(final Activity activity, final IapContext iapCtx, String sku, final CombineOrderId combineOrderId, final PayCallback callback) {
        SqLogUtil.d(TAG + "检查商品是否存在, sku=" + sku + ", uuid=" + combineOrderId);
        mIap.getProductDetail(sku, new Iap.ProductDetailCallback() {
            @Override
            public void onSuccess(String from, Iap.Product product) {
                iapCtx.setProduct(product);
                mIapCache.saveProductPrice(combineOrderId, product);
                purchaseByThirdSDK(activity, iapCtx, product, combineOrderId, callback);
            }

            @Override
            public void onFail(String from, int errorCode, String error) {
                callback.onFailed(iapCtx, new SqPayError(SqPayError.ERROR_THIRD_QUERY_DETAIL, from + " query detail error", errorCode, error));
            }
        });
    }

    private void purchaseByThirdSDK(final Activity activity, final IapContext iapCtx, final Iap.Product product, final CombineOrderId combineOrderId, final PayCallback callback) {
        // The purchase is launched only from the main looper. Called from any other thread, the
        // method reposts itself to the UI thread and returns, and the reposted call then passes
        // this check.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> purchaseByThirdSDK(activity, iapCtx, product, combineOrderId, callback));
            return;
        }
        SqLogUtil.d(TAG + "开始支付" + product + ", uuid=" + combineOrderId);
        mIap.purchase(activity, product, combineOrderId, new Iap.PurchaseCallback() {
            @Override
            public void onSuccess(String from, Iap.Purchase purchase) {
                iapCtx.setPurchase(purchase);
                PayReporter.reportPayThirdSuccess(iapCtx, purchase);
                SqLogUtil.i(TAG + "购买成功" + product + ", " + "验证发货");
                // Records which combined order id this purchase id belongs to. This happens before
                // verification and consumption begin.
                mIapCache.saveCombineOrderId(purchase.purchaseId(), combineOrderId);
                consumeAfterPurchase(iapCtx, purchase, combineOrderId, callback);
            }

            @Override
            public void onCancel(String from) {
                callback.onCancel(iapCtx);
            }

            @Override
            public void onFail(String from, int purchaseErrorCode, String purchaseError) {
                SqLogUtil.e(TAG + "购买失败" + product + ", " + purchaseError);
                // Reports the failure with the wrapper name, error text and code as JSON before
                // telling the caller.
                Map<String, String> map = new HashMap<>();
                map.put("name", from);
                map.put("error", purchaseError);
                map.put("errorCode", String.valueOf(purchaseErrorCode));
                BuglessAction.reportCatchException(new IllegalStateException(mIap.name() + " purchase"), JsonUtil.mapToJson(map).toString(), BuglessActionType.IAP_PURCHASE);
                callback.onFailed(iapCtx, new SqPayError(SqPayError.ERROR_THIRD_PURCHASE, from + " purchase error", purchaseErrorCode, purchaseError));
            }
        });
    }

    private void consumeAfterPurchase(final IapContext iapCtx, final Iap.Purchase purchase, final CombineOrderId combineOrderId, final PayCallback payCallback) {
        // Verifies the purchase with the server and consumes it. Success is reported whether or
        // not `isAlreadyShipped` is set, and a failure passes the consumer's error through
        // unchanged.
        mIapConsumer.verifyAndConsumeProduct(iapCtx, purchase, combineOrderId, new IapConsumer.OnConsumeCallback() {
            @Override
            public void onSuccess(PurchaseId purchaseId, boolean isAlreadyShipped) {
                payCallback.onSuccess(iapCtx);
            }

            @Override
            public void onFail(PurchaseId purchaseId, SqPayError sqPayError) {
                payCallback.onFailed(iapCtx, sqPayError);
            }
        });
    }

    @Override
    public void checkOrder(final Context context, final IapContext iapCtx, CheckOrderCallback callback) {
        final CheckOrderCallback uiCallback = new UICheckOrderCallback(callback);
        // Skips redemption while a pay started under two minutes ago has not yet reached an
        // outcome. Example: started 90,000 ms ago gives `onEmpty`, and 130,000 ms ago goes on to
        // redeem. A value of 0 or -1 (no pay yet, or a finished pay) skips this check entirely.
        if (mPayTime > 0) {
            if (SystemClock.elapsedRealtime() - mPayTime < TimeUnit.MINUTES.toMillis(2)) {
                SqLogUtil.w(TAG + "正在支付/刚支付完毕, 不进行补单, " + (SystemClock.elapsedRealtime() - mPayTime) + "ms");
                uiCallback.onEmpty(iapCtx);
                return;
            }
        }
        // Redemption runs only on a ready wrapper. Otherwise it runs after a successful init, and
        // an init failure reports `ERROR_THIRD_INIT`.
        if (mIap.isReady()) {
            checkAndConsume(iapCtx, uiCallback);
        } else {
            SqLogUtil.w(TAG + "查询补单, 触发初始化");
            mIap.init(context, new Iap.InitCallback() {
                @Override
                public void onSuccess(String from) {
                    checkAndConsume(iapCtx, uiCallback);
                }

                @Override
                public void onFail(String from, int errorCode, String error) {
                    SqLogUtil.w(TAG + "查询补单, 初始化失败, " + error);
                    uiCallback.onFailed(iapCtx, new SqPayError(SqPayError.ERROR_THIRD_INIT, "init error at check order", errorCode, error));
                }
            });
        }
    }

    /**
     * Maps the coordinator's outcomes onto the check callback: redeemed purchases map to
     * `onSuccess`, nothing pending to `onEmpty`, and an error to `onFailed` with the coordinator's
     * error.
     */
    private void checkAndConsume(IapContext iapCtx, final CheckOrderCallback callback) {
        SqLogUtil.d(TAG + "查询补单");
        mIapCoordinator.queryAndConsume(iapCtx, new IapCoordinator.CheckConsumeCallback() {
            @Override
            public void onSuccess(List<Iap.Purchase> consumedPurchases) {
                SqLogUtil.i(TAG + "查询补单成功");
                callback.onSuccess(iapCtx);
            }

            @Override
            public void onPurchaseEmpty() {
                SqLogUtil.d(TAG + "无需补单");
                callback.onEmpty(iapCtx);
            }

            @Override
            public void onFail(SqPayError error) {
                SqLogUtil.e(TAG + "查询补单失败, " + error);
                callback.onFailed(iapCtx, error);
            }
        }, "check");
    }

    @Override
    public void queryProducts(Context context, List<String> skus, QueryProductsCallback callback) {
        final QueryProductsCallback uiCallback = new UIQueryProductsCallback(callback);
        // Same init-first pattern as `pay`. Products are queried only on a ready wrapper, and an
        // init failure reports `ERROR_THIRD_INIT`.
        if (!mIap.isReady()) {
            SqLogUtil.w(TAG + "查询商品时未初始化, 触发初始化");
            mIap.init(context, new Iap.InitCallback() {
                @Override
                public void onSuccess(String from) {
                    SqLogUtil.d(TAG + "查询商品时初始化成功, 继续查询");
                    queryProductsInternal(skus, uiCallback);
                }

                @Override
                public void onFail(String from, int initErrorCode, String initError) {
                    SqLogUtil.w(TAG + "查询商品时初始化失败, " + initError);
                    uiCallback.onFailed(new SqPayError(SqPayError.ERROR_THIRD_INIT, "init error at products", initErrorCode, initError));
                }
            });
            return;
        }
        queryProductsInternal(skus, uiCallback);
    }

    private void queryProductsInternal(List<String> skus, final QueryProductsCallback uiCallback) {
        SqLogUtil.d(TAG + "查询商品列表");
        // A lookup failure is wrapped as `ERROR_THIRD_QUERY_DETAIL` together with the wrapper's
        // code and message.
        mIap.getProductDetails(skus, new Iap.ProductDetailsCallback() {
            @Override
            public void onSuccess(String from, List<Iap.Product> products) {
                SqLogUtil.i(TAG + from + "查询商品列表成功");
                uiCallback.onSuccess(products);
            }

            @Override
            public void onFail(String from, int errorCode, String error) {
                SqLogUtil.e(TAG + from + "查询商品列表失败, " + error);
                uiCallback.onFailed(new SqPayError(SqPayError.ERROR_THIRD_QUERY_DETAIL, from + " query details error", errorCode, error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mIap.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        mIap.onDestroy();
    }

    @Override
    public PayType type() {
        return mIap.type();
    }
}
