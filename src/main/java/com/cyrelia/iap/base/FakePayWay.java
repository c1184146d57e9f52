/*
 * Stands in for a payment type that has no working channel. Payment and product queries fail at
 * once with an unsupported-SDK error that names the type's description. Order checks report
 * nothing to restore, and the activity-result and lifecycle hooks do nothing. Each callback runs
 * synchronously on the caller's thread and is skipped when it is null.
 */
package com.cyrelia.iap.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.http.bean.OrderBean;

import java.util.List;

/**
 * @ClassName FakePayWay
 * @Description 不支持的支付方式, 所有操作直接失败或返回空
 */
public class FakePayWay implements IPayWay {

    private static final String TAG = "【IAP Fake】";

    private final PayType mPayType;

    public FakePayWay(PayType payType) {
        mPayType = payType;
    }

    /**
     * A new error is built on each call so every failure carries this instance's pay type in its
     * message.
     */
    private SqPayError newError() {
        return new SqPayError(SqPayError.ERROR_SDK_UNSUPPORTED, "not support " + mPayType.desc);
    }

    @Override
    public void pay(Activity activity, IapContext iapCtx, PayInfoModel model, OrderBean orderBean, PayCallback callback) {
        SqLogUtil.w(TAG + mPayType.desc + "无法支付, 直接失败");
        if (callback != null) {
            callback.onFailed(iapCtx, newError());
        }
    }

    @Override
    public void checkOrder(Context context, IapContext iapCtx, CheckOrderCallback callback) {
        SqLogUtil.w(TAG + mPayType.desc + "无法查询, 返回空");
        // This reports empty rather than failed, so a restore pass sees no pending orders for this
        // type instead of an error.
        if (callback != null) {
            callback.onEmpty(iapCtx);
        }
    }

    @Override
    public void queryProducts(Context context, List<String> skus, QueryProductsCallback callback) {
        SqLogUtil.w(TAG + mPayType.desc + "无法查询, 直接失败");
        if (callback != null) {
            callback.onFailed(newError());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public PayType type() {
        return mPayType;
    }
}
