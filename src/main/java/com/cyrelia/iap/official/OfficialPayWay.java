/*
 * Wraps another IPayWay and decides, per order, between it and web pay. Every other call
 * (products, checks, lifecycle, type) goes straight to the wrapped way. Web pay keeps the context
 * and callback in fields and opens the web page for a result. The host must forward
 * onActivityResult so that result becomes success or cancel. On the toggle path, the chooser's
 * show, choice and cancel are each reported before acting.
 */
package com.cyrelia.iap.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.other.UrlUtil;
import com.cyrelia.common.ui.activity.ActionWebActivity;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.http.bean.OrderBean;
import com.cyrelia.iap.base.report.PayReporter;

import java.util.List;

/**
 * The SDK's pay way: the order's pay switches choose between the pay way the package is built
 * with and web pay (gp_disable: web pay only; toggle: the player chooses). Web pay is the order's
 * page in the SDK's web page, which confirms a paid order; closed without, the pay is cancelled.
 */
public class OfficialPayWay implements IPayWay {

    private static final String TAG = "【IAP Official】";
    /**
     * Marks the web page's result in onActivityResult. Any other request code goes to the wrapped
     * way, so it must not clash with that way's own codes.
     */
    private static final int REQUEST_WEB_PAY = 3701;

    private final IPayWay mPayWay;
    /**
     * These hold the latest web pay until its result arrives; a later webPay replaces them.
     */
    private IapContext mWebPayCtx;
    private PayCallback mWebPayCallback;

    public OfficialPayWay(IPayWay payWay) {
        mPayWay = payWay;
    }

    @Override
    public void pay(Activity activity, IapContext iapCtx, PayInfoModel model, OrderBean orderBean, PayCallback callback) {
        // gp_disable is tested first, so it wins when an order has both switches set.
        if (orderBean.isGpDisable()) {
            webPay(activity, iapCtx, model, orderBean, callback);
        } else if (orderBean.isToggle()) {
            PayReporter.reportChoosePayShow(iapCtx, model);
            SqAtyRef.showDialogFragment(activity, PayChooseDialog.newInstance(new PayChooseDialog.ChooseListener() {
                @Override
                public void onChoose(boolean web) {
                    // The choice is reported as INLINE for web, otherwise as the wrapped way's
                    // type.
                    PayReporter.reportChoosePay(iapCtx, model, web ? PayType.INLINE : mPayWay.type());
                    if (web) {
                        webPay(activity, iapCtx, model, orderBean, callback);
                    } else {
                        mPayWay.pay(activity, iapCtx, model, orderBean, callback);
                    }
                }

                @Override
                public void onCancel() {
                    PayReporter.reportChoosePayCancel(iapCtx, model);
                    callback.onCancel(iapCtx);
                }
            }), PayChooseDialog.class.getSimpleName());
        } else {
            mPayWay.pay(activity, iapCtx, model, orderBean, callback);
        }
    }

    private void webPay(Activity activity, IapContext iapCtx, PayInfoModel model, OrderBean orderBean, PayCallback callback) {
        SqLogUtil.i(TAG + "站内支付");
        // Marks the context as web pay before the page opens, so the context handed back on
        // success or cancel carries INLINE.
        iapCtx.setPayType(PayType.INLINE);
        mWebPayCtx = iapCtx;
        mWebPayCallback = callback;
        String url = UrlUtil.constructInlinePayUrlParam(activity, orderBean.getUrl(), model.getProductId(), orderBean.getMOrderId());
        ActionWebActivity.openActionWebPageForResult(activity, url, REQUEST_WEB_PAY);
    }

    @Override
    public void queryProducts(Context context, List<String> skus, QueryProductsCallback callback) {
        mPayWay.queryProducts(context, skus, callback);
    }

    @Override
    public void checkOrder(Context context, IapContext iapCtx, CheckOrderCallback callback) {
        mPayWay.checkOrder(context, iapCtx, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WEB_PAY && mWebPayCallback != null) {
            // The callback is cleared before it is called. A repeated result with this code then
            // finds it null and falls through to the wrapped way, rather than answering the same
            // pay twice.
            PayCallback callback = mWebPayCallback;
            mWebPayCallback = null;
            // Only RESULT_OK counts as paid. Anything else, including the page closed with the
            // back key (RESULT_CANCELED), is a cancel.
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(mWebPayCtx);
            } else {
                callback.onCancel(mWebPayCtx);
            }
            return;
        }
        mPayWay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        mPayWay.onResume();
    }

    @Override
    public void onDestroy() {
        mPayWay.onDestroy();
    }

    /**
     * This stays the wrapped way's type even after web pay; the per-order choice lives on the
     * IapContext.
     */
    @Override
    public PayType type() {
        return mPayWay.type();
    }
}
