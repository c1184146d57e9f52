/*
 * Names each step of the payment, redelivery, order lookup, verification, consumption, product
 * query, pay-method choice and gpp flows as one analytics event, and sends it through
 * EventReporter. Every public method builds a ReportDataBuilder, usually seeded from the
 * IapContext by dataBuilder. It then chains the step-specific fields on top and hands the
 * resulting string map to the private report. The builder keeps the last value per key, so a field
 * added after the context seeding replaces the context's value for that key. Product-query events
 * pass a null context, so they carry only pay method and product data.
 */
package com.cyrelia.iap.base.report;

import com.cyrelia.common.report.EventReporter;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.PayType;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.id.CombineOrderId;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static methods only; the private constructor at the end blocks instantiation.
 */
public class PayReporter {

    // 进入支付
    public static void reportPayInvoke(IapContext iapCtx, PayInfoModel payInfo) {
        // Context fields go in first, then payInfo. payInfo's product id replaces any product_id
        // taken from the context's product or purchase.
        report("pay_invoke", dataBuilder(iapCtx).payInfo(payInfo));
    }

    // CP 回调支付成功
    public static void reportPaySuccess(IapContext iapCtx, PayInfoModel payInfo) {
        report("pay_succ", dataBuilder(iapCtx).payInfo(payInfo));
    }

    // 支付取消
    public static void reportPayCancel(IapContext iapCtx, PayInfoModel payInfo) {
        report("pay_cancel", dataBuilder(iapCtx).payInfo(payInfo));
    }

    // 支付失败
    public static void reportPayFail(IapContext iapCtx, PayInfoModel payInfo, SqPayError error) {
        // err_code, sub_err_code, sub_err_msg and reason_fail come from the error and are added on
        // top of the payInfo fields.
        report("pay_fail", dataBuilder(iapCtx).payInfo(payInfo).error(error));
    }

    // 第三方渠道支付完成
    public static void reportPayThirdSuccess(IapContext iapCtx, Iap.Purchase purchase) {
        report("pay_third_succ", dataBuilder(iapCtx).purchase(purchase));
    }

    // 收单开始
    public static void reportRepayStart(IapContext iapCtx, Iap.Purchase purchase) {
        report("repay_start", dataBuilder(iapCtx).purchase(purchase));
    }

    // 收单成功
    public static void reportRepaySuccess(IapContext iapCtx, Iap.Purchase purchase, boolean shipped) {
        // shipped is stored as the string true or false, because every value passes through
        // toString.
        report("repay_succ", dataBuilder(iapCtx).purchase(purchase).put("shipped", shipped));
    }

    // 收单失败
    public static void reportRepayFail(IapContext iapCtx, Iap.Purchase purchase, SqPayError error) {
        report("repay_fail", dataBuilder(iapCtx).purchase(purchase).error(error));
    }

    // queryPurchase()结果非空
    public static void reportQueryPurchaseNotEmpty(IapContext iapCtx, List<Iap.Purchase> purchases, int needHandleSize,
                                                   String timing) {
        // purchases must be non-null, because its toString is called directly. The whole list is
        // sent as one string, next to the count the caller still has to handle.
        report("order_query_purchase_not_empty", dataBuilder(iapCtx)
                .put("purchases", purchases.toString())
                .put("need_handle_size", needHandleSize)
                .timing(timing));
    }

    // queryPurchase()失败
    public static void reportQueryPurchaseFail(IapContext iapCtx, SqPayError error) {
        report("order_query_purchase_fail", dataBuilder(iapCtx).error(error));
    }

    // 开始请求接口查订单
    public static void report37FindOrder(IapContext iapCtx, Iap.Purchase purchase) {
        report("order_find_order", dataBuilder(iapCtx).purchase(purchase));
    }

    // 接口查订单成功
    public static void report37FindOrderSuccess(IapContext iapCtx, Iap.Purchase purchase, CombineOrderId
            combinedOrderId) {
        // The explicit combined id is added after the purchase, so it replaces the order_id set
        // from the purchase's own combined id.
        report("order_find_order_succ", dataBuilder(iapCtx).purchase(purchase).combineOrderId(combinedOrderId));
    }

    // 接口查订单失败
    public static void report37FindOrderFail(IapContext iapCtx, Iap.Purchase purchase, SqPayError error) {
        report("order_find_order_fail", dataBuilder(iapCtx).purchase(purchase).error(error));
    }

    // 开始三方验证
    public static void report37Verify(IapContext iapCtx, Iap.Purchase purchase, CombineOrderId combinedOrderId) {
        report("order_verify", dataBuilder(iapCtx).purchase(purchase).combineOrderId(combinedOrderId));
    }

    // 三方验证成功
    public static void report37VerifySuccess(IapContext iapCtx, Iap.Purchase purchase, CombineOrderId
            combinedOrderId, boolean shipped) {
        report("order_verify_succ", dataBuilder(iapCtx).purchase(purchase).combineOrderId(combinedOrderId)
                .put("shipped", shipped));
    }

    // 三方验证失败
    public static void report37VerifyFail(IapContext iapCtx, Iap.Purchase purchase, CombineOrderId combinedOrderId,
                                          SqPayError error) {
        report("order_verify_fail", dataBuilder(iapCtx).purchase(purchase).combineOrderId(combinedOrderId)
                .error(error));
    }

    // 开始消耗
    public static void reportSdkConsume(IapContext iapCtx, Iap.Purchase purchase) {
        report("order_consume", dataBuilder(iapCtx).purchase(purchase));
    }

    // 消耗成功
    public static void reportSdkConsumeSuccess(IapContext iapCtx, Iap.Purchase purchase) {
        report("order_consume_succ", dataBuilder(iapCtx).purchase(purchase));
    }

    // 消耗失败
    public static void reportSdkConsumeFail(IapContext iapCtx, Iap.Purchase purchase, SqPayError error) {
        report("order_consume_fail", dataBuilder(iapCtx).purchase(purchase).error(error));
    }

    // 开始查询商品
    public static void reportQueryDetail(PayType payType, String sku) {
        // No context is passed, so the event holds only product_id and pay_method. A null payType
        // gives pay_method 0.
        report("order_query_sku_detail", dataBuilder(null).productId(sku).payType(payType));
    }

    // 查询商品成功
    public static void reportQueryDetailSuccess(PayType payType, String sku, Iap.Product product) {
        // product() first sets product_id from the product's sku. productId(sku) then overwrites
        // it with the requested sku and logs a warning if the two differ.
        ReportDataBuilder builder = dataBuilder(null).product(product).productId(sku).payType(payType);
        if (product != null) {
            // 补全商品详情
            builder.ext(product.toString());
        }
        report("order_query_sku_detail_succ", builder);
    }

    public static void reportQueryDetailSuccess(PayType payType, List<Iap.Product> products) {
        // Unlike the single-sku overload, this records no product_id; the list goes only into
        // ext_data.
        ReportDataBuilder builder = dataBuilder(null).payType(payType);
        // A null list sends the event without ext_data. An empty list sends the string [].
        if (products != null) {
            // 补全商品列表
            JSONArray array = new JSONArray();
            for (Iap.Product product : products) {
                JSONObject obj = new JSONObject();
                // A product whose fields fail to serialize is skipped, and the rest still go into
                // the array.
                try {
                    obj.put("sku", product.sku());
                    obj.put("price", product.price());
                    obj.put("currency", product.currency());
                    array.put(obj);
                } catch (JSONException ignored) {
                }
            }
            builder.ext(array.toString());
        }
        report("order_query_sku_detail_succ", builder);
    }

    // 查询商品失败
    public static void reportQueryDetailFail(PayType payType, String sku, String error) {
        report("order_query_sku_detail_fail", dataBuilder(null).payType(payType).productId(sku).error(error));
    }

    // 调用窗口选择
    public static void reportChoosePayShow(IapContext iapCtx, PayInfoModel payInfo) {
        report("pay_choose_show", dataBuilder(iapCtx).payInfo(payInfo));
    }

    // 窗口选择完成
    public static void reportChoosePay(IapContext iapCtx, PayInfoModel payInfo, PayType type) {
        // type must be non-null, because its desc field is read directly.
        report("pay_choose", dataBuilder(iapCtx).payInfo(payInfo).put("choose", type.desc));
    }

    // 窗口取消
    public static void reportChoosePayCancel(IapContext iapCtx, PayInfoModel payInfo) {
        report("pay_choose", dataBuilder(iapCtx).payInfo(payInfo));
    }

    // 查询gpp token
    public static void reportQueryGpp(IapContext iapCtx, String timing) {
        report("gpp_query_consume", dataBuilder(iapCtx).timing(timing));
    }

    // 查询gpp token成功
    public static void reportQueryGppSuccess(IapContext iapCtx) {
        report("gpp_query_consume_succ", dataBuilder(iapCtx));
    }

    // 查询gpp token失败
    public static void reportQueryGppFail(IapContext iapCtx) {
        report("gpp_query_consume_fail", dataBuilder(iapCtx));
    }

    // gpp 订单校验
    public static void reportGppOrder(IapContext iapCtx, Iap.Purchase purchase) {
        report("gpp_order_api", dataBuilder(iapCtx).purchase(purchase));
    }

    // gpp 订单校验成功
    public static void reportGppOrderSuccess(IapContext iapCtx, CombineOrderId combinedOrderId) {
        report("gpp_order_api_succ", dataBuilder(iapCtx).combineOrderId(combinedOrderId));
    }

    // gpp 订单校验失败
    public static void reportGppOrderFail(IapContext iapCtx, String error) {
        report("gpp_order_api_fail", dataBuilder(iapCtx).error(error));
    }


    // 订单状态异常
    public static void reportPurchaseSpecialState(PayType payType, String data) {
        // Builds the data directly instead of through dataBuilder, so no context fields are
        // attached, only pay_method and the raw data.
        report("order_state_unspecified", new ReportDataBuilder().payType(payType).ext(data));
    }

    /**
     * Seeds a builder from the context. A null context leaves it empty, and callers can still
     * chain fields onto it.
     */
    protected static ReportDataBuilder dataBuilder(IapContext iapCtx) {
        return new ReportDataBuilder().iapCtx(iapCtx);
    }

    /**
     * Entry point for ad-hoc events. The given string is sent as ext_data with no other fields,
     * and it is dropped if null or empty.
     */
    public static void report(String event, String data) {
        report(event, new ReportDataBuilder().ext(data));
    }

    /**
     * Every event ends here, and by now the builder's map holds only non-empty string values.
     */
    private static void report(String event, ReportDataBuilder data) {
        EventReporter.getInstance().report(event, data.map);
    }

    private PayReporter() {
    }
}
