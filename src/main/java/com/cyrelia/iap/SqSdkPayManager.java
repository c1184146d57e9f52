/*
 * Runs in-app purchases through one shared pay way that init picks as a plugin from the configured
 * pay type, falling back to FakePayWay, and wraps in OfficialPayWay. A pay request passes through
 * a price check, then an age-config request and possibly a recharge-limit request (both skipped
 * for official packages), possible H5 dialogs, server-side order creation, and finally the channel
 * payment. Popup checks and purchase reporting run around the order and its result. Failures that
 * reach the caller from pay are also shown as toasts on the UI thread. init must run before pay or
 * get, which otherwise throw; checkOrder and the lifecycle forwards do nothing before init.
 */
package com.cyrelia.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.MultiConfigBean;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.net.error.RequestException;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.dialog.ConfigAgeDialog;
import com.cyrelia.common.ui.dialog.LoadingDialogManager;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.iap.base.FakePayWay;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.http.SqOrderHttpHelper;
import com.cyrelia.iap.base.http.bean.OrderBean;
import com.cyrelia.iap.official.OfficialPayWay;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;
import com.cyrelia.plugin.PluginManager;
import com.cyrelia.plugin.core.PluginType;
import com.cyrelia.popup.SqPopupManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc: 支付管理类
 */
public class SqSdkPayManager {

    /**
     * Prefix added to every log message in this class.
     */
    private static final String TAG = "【IAP Manager】";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed instance.
     */
    private static volatile SqSdkPayManager sInstance;

    /**
     * Wrapped pay way written by init and null until then; every channel call goes through this
     * one object.
     */
    private IPayWay mPayWay;

    private SqSdkPayManager() {
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static SqSdkPayManager getInstance() {
        if (sInstance == null) {
            synchronized (SqSdkPayManager.class) {
                if (sInstance == null) {
                    sInstance = new SqSdkPayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * With no multi-config loaded the type stays GOOGLE; otherwise PayType.get maps the config's
     * pay field. The plugin is looked up by the type's desc. When no plugin matches, the problem
     * is reported and a FakePayWay of that type is used, so mPayWay is never left null after init.
     * Calling init again replaces the previous pay way.
     */
    public void init() {
        MultiConfigBean multiConfig = SqSdkCommonDataRam.getInstance().getMultiConfig();
        // 获取配置支付配置
        PayType payType = PayType.GOOGLE;
        if (multiConfig != null) {
            payType = PayType.get(multiConfig.pay);
        }
        SqLogUtil.i(TAG + "初始化" + payType.desc);

        // 获取对应的支付方式
        IPayWay payWay = PluginManager.getInstance().getPlugin(PluginType.IAP, payType.desc);
        if (payWay == null) {
            SqLogUtil.e(TAG + "插件不支持支付类型 " + payType.desc);
            BuglessAction.reportCatchException(new UnsupportedOperationException("插件不支持支付类型"), payType.desc, BuglessActionType.DEV_CATCH);
            payWay = new FakePayWay(payType);
        }

        // 包装成SDK支付方式
        this.mPayWay = new OfficialPayWay(payWay);
    }

    /**
     * Throws instead of returning null, so pay fails at once when init has not run.
     */
    public IPayWay get() {
        if (mPayWay == null) {
            throw new IllegalStateException("请先初始化支付方式");
        }
        return this.mPayWay;
    }

    /**
     * Delegates straight to the product cache and does not need init.
     */
    public void getGameProductDetails(List<String> productIds, SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        SqSdkPayProductsCache.getInstance().getGameProductDetails(productIds, callback);
    }

    /**
     * Before init this returns without ever calling the callback. Each check builds a fresh
     * context labelled "check" and tagged with the current pay type.
     */
    public void checkOrder(Context context, IPayWay.CheckOrderCallback callback) {
        if (mPayWay != null) {
            IapContext iapContext = new IapContext("check");
            iapContext.setPayType(mPayWay.type());
            mPayWay.checkOrder(context, iapContext, callback);
        }
    }

    /**
     * Public entry point. get() here throws before any request is sent if init has not run. The
     * pay type and pay info are stored on the context before the flow starts, so every later stage
     * and callback sees them.
     */
    public void pay(Activity activity, IapContext iapContext, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        SqLogUtil.d(TAG + "支付:\n" + payInfo);
        MediaReporter.getInstance().reportCheckout();

        iapContext.setPayType(get().type());
        iapContext.setPayInfo(payInfo);

        // 支付内部
        payInternal(activity, iapContext, payInfo, new IPayWay.UIPayCallback(callback) {
            @Override
            public void onFailed(IapContext iapContext, SqPayError error) {
                // Only failures get extra handling; success and cancel pass through UIPayCallback
                // unchanged. The toast is posted to the UI thread because onFailed can be called
                // from HTTP and dialog callbacks. Posting does not wait, so the caller's onFailed
                // runs right after the post is queued.
                ThreadHelper.getInstance().postRunInUiThread(() -> handlePayErrorUI(error));
                super.onFailed(iapContext, error);
            }
        });
    }

    /**
     * Each branch either fails the callback at once or hands off to continueOrder, showLimit or a
     * dialog, which take over reporting to the callback.
     */
    private void payInternal(Activity activity, IapContext iapContext, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        // 检查产品金额
        if (payInfo.getMoney() <= 0.0f) {
            SqLogUtil.e(TAG + "商品金额异常: " + payInfo.getMoney());
            callback.onFailed(iapContext, new SqPayError(SqPayError.ERROR_SDK_PRICE, "invalid price " + payInfo.getMoney()));
            return;
        }

        // 官方服不需要进行年龄限制的请求
        MultiConfigBean multiConfig = SqSdkCommonDataRam.getInstance().getMultiConfig();
        // Official packages skip both age requests and go straight to order creation.
        if (multiConfig != null && multiConfig.isOfficial) {
            // 如果是官网包, 不需要进行年龄限制
            SqLogUtil.d(TAG + "官网包, 不走年龄限制查询");
            continueOrder(activity, iapContext, payInfo, callback);
            return;
        }

        // 请求充值年龄限制
        SqLogUtil.d(TAG + "开始请求充值年龄限制接口");
        // Age limits never block payment when this request fails: server and request errors both
        // continue to ordering. Only request errors are reported as exceptions.
        SqIapHttpHelper.getAgeConfig(new SqHttpCallback<SqIapHttpHelper.AgeConfig>() {
            @Override
            public void onSuccess(SqIapHttpHelper.AgeConfig ageConfig) {
                // Only when the server asks for a limit is the second, per-user request made.
                if (ageConfig.isShowLimit) {
                    showLimit(activity, iapContext, ageConfig, payInfo, callback);
                } else {
                    SqLogUtil.d(TAG + "无年龄限制");
                    // 继续下单
                    continueOrder(activity, iapContext, payInfo, callback);
                }
            }

            @Override
            public void onSeverError(int code, String msg) {
                // 继续下单
                continueOrder(activity, iapContext, payInfo, callback);
            }

            @Override
            public void onRequestError(int code, String errorMsg, VolleyError error) {
                SqLogUtil.e(TAG + "充值年龄限制接口异常, " + errorMsg);
                BuglessAction.reportCatchException(error, errorMsg, BuglessActionType.AGE_CONFIG);
                // 继续下单
                continueOrder(activity, iapContext, payInfo, callback);
            }
        });
    }

    private void showLimit(Activity activity, IapContext iapContext, SqIapHttpHelper.AgeConfig ageConfig, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        SqLogUtil.d(TAG + "开始请求获取用户充值限制详情接口");
        // As with the age config, a failure here reports the error and then continues ordering, so
        // the player is not blocked.
        SqIapHttpHelper.getUserRechargeLimit(payInfo, new SqHttpCallback<SqIapHttpHelper.RechargeLimit>() {
            @Override
            public void onSuccess(SqIapHttpHelper.RechargeLimit rechargeLimit) {
                // Unbound players, who have no birthday on record, get the birth registration
                // page. Players aged 20 or over order without a dialog. Under 20, the limit dialog
                // is shown when meetRechargeConditions returns true or the server sets isLimit;
                // otherwise the month's cap is reached and the pay fails.
                if (rechargeLimit.isBind) {
                    // 玩家已经填写了生日发起请求
                    if (rechargeLimit.age >= 20) {
                        SqLogUtil.d(TAG + "年龄已满20岁, 不限制充值");
                        // 大于等于20岁不限制充值
                        continueOrder(activity, iapContext, payInfo, callback);
                    } else if (meetRechargeConditions(rechargeLimit.age, rechargeLimit.getRechargedNum()) || rechargeLimit.isLimit) {
                        showRechargeLimitDialog(activity, iapContext, ageConfig.tipsUrl, payInfo, callback);
                    } else {
                        SqLogUtil.w(TAG + "未成年人充值已达上限, " + ageConfig.limitUrl);
                        // The limit URL travels as the error's last argument, so the caller
                        // receives it with the failure.
                        callback.onFailed(iapContext, new SqPayError(SqPayError.ERROR_SDK_RECHARGE_LIMIT, "recharge limit reached", -1, ageConfig.limitUrl));
                    }
                } else {
                    // 去填写年龄
                    showConfigAgeDialog(activity, iapContext, ageConfig, payInfo, callback);
                }
            }

            @Override
            public void onSeverError(int code, String msg) {
                SqLogUtil.e(TAG + "获取用户充值限制详情接口失败, " + wrapStr(code, msg));
                BuglessAction.reportCatchException(new RequestException(), wrapStr(code, msg), BuglessActionType.RECHARGE_LIMIT);
                // 出错继续下单流程
                continueOrder(activity, iapContext, payInfo, callback);
            }

            @Override
            public void onRequestError(int code, String errorMsg, VolleyError error) {
                SqLogUtil.e(TAG + "获取用户充值限制详情接口异常, " + errorMsg);
                BuglessAction.reportCatchException(error, errorMsg, BuglessActionType.RECHARGE_LIMIT);
                // 出错继续下单流程
                continueOrder(activity, iapContext, payInfo, callback);
            }
        });
    }

    /**
     * The web page show is reported before the dialog opens. Registering a birthday continues to
     * ordering, closing fails with ERROR_SDK_CONFIG_AGE and carries the close message, and
     * cancelling reports onCancel.
     */
    private void showConfigAgeDialog(Activity activity, IapContext iapContext, SqIapHttpHelper.AgeConfig ageConfig, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        SqLogUtil.w(TAG + "显示出生登记页面, " + ageConfig.birthUrl);
        // 上报H5显示
        EventReporter.getInstance().reportWebShow("日本年龄限制页面", ageConfig.birthUrl);
        ConfigAgeDialog.newInstance(activity, ageConfig.birthUrl, payInfo.getProductId(), new ConfigAgeDialog.OnH5PageListener() {
            @Override
            public void configSuccess(int requestCode) {
                SqLogUtil.d(TAG + "出生年月日已登记, 继续支付");
                continueOrder(activity, iapContext, payInfo, callback);
            }

            @Override
            public void configClose(String error) {
                SqLogUtil.w(TAG + "玩家登记出生年月日失败, " + error);
                callback.onFailed(iapContext, new SqPayError(SqPayError.ERROR_SDK_CONFIG_AGE, "config age error", -1, error));
            }

            @Override
            public void configCancel() {
                SqLogUtil.w(TAG + "玩家取消登记出生年月日");
                callback.onCancel(iapContext);
            }
        }).show();
    }

    /**
     * The loading dialog shown here is hidden in each of the three HTTP callbacks, so it never
     * outlives the order request.
     */
    private void continueOrder(Activity activity, IapContext iapContext, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        LoadingDialogManager.getInstance().showLoading(activity);
        SqOrderHttpHelper.createOrder(payInfo, new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                LoadingDialogManager.getInstance().hideLoading();
                // 解析字段
                OrderBean orderBean = OrderBean.parse(json);
                // 检查应用弹窗
                checkOrderPopup(orderBean);
                // 设置OrderBean
                iapContext.setOrderBean(orderBean);
                // 真正发起支付
                pay(activity, iapContext, payInfo, orderBean, callback);
            }

            private void checkOrderPopup(OrderBean orderBean) {
                RoleInfoBean currentRole = UserInfoManager.getInstance().getCurrentRoleInfo();
                if (currentRole != null) {
                    SqPopupManager.getInstance().checkOrder(currentRole, payInfo.getOrderId(), orderBean.getMOrderId(), payInfo.getProductName(), payInfo.getMoney());
                } else {
                    SqLogUtil.w(TAG + "当前角色为空, 不检查下单弹窗");
                }
            }

            @Override
            public void onSeverError(int code, String msg) {
                // 请求m下单失败
                SqLogUtil.e(TAG + "m层下单失败, " + wrapStr(code, msg));
                LoadingDialogManager.getInstance().hideLoading();
                BuglessAction.reportCatchException(new RequestException(), wrapStr(code, msg), BuglessActionType.CREATE_ORDER);
                // Keeps the server's code and message. handlePayErrorUI shows the create-order tip
                // followed by these codes.
                callback.onFailed(iapContext, SqPayError.httpRespError(SqPayError.ERROR_HTTP_CREATE_ORDER, code, msg));
            }

            @Override
            public void onRequestError(int errorCode, String errorMsg, VolleyError error) {
                // 下单异常
                SqLogUtil.e(TAG + "m层下单异常, " + errorMsg);
                LoadingDialogManager.getInstance().hideLoading();
                BuglessAction.reportCatchException(error, errorMsg, BuglessActionType.CREATE_ORDER);
                // Network failures are wrapped from the VolleyError under the same create-order
                // code as server errors.
                callback.onFailed(iapContext, SqPayError.httpReqError(SqPayError.ERROR_HTTP_CREATE_ORDER, error));
            }
        });
    }

    private void pay(Activity activity, IapContext iapContext, PayInfoModel payInfo, OrderBean orderBean, IPayWay.PayCallback callback) {
        // 真正的渠道支付
        get().pay(activity, iapContext, payInfo, orderBean, new IPayWay.PayCallback() {
            @Override
            public void onSuccess(IapContext iapContext) {
                SqLogUtil.i(TAG + "渠道支付成功");
                // 上报支付
                MediaReporter.getInstance().reportPurchase(orderBean.getMoney(), orderBean.getCurrency());
                // 检查支付弹窗
                checkPayPopup(1);
                callback.onSuccess(iapContext);
            }

            @Override
            public void onCancel(IapContext iapContext) {
                SqLogUtil.w(TAG + "用户取消支付");
                // 检查支付弹窗
                checkPayPopup(3);
                // 用户取消
                callback.onCancel(iapContext);
            }

            @Override
            public void onFailed(IapContext iapContext, SqPayError error) {
                SqLogUtil.e(TAG + "渠道支付失败, " + error);
                // 检查支付弹窗
                checkPayPopup(2);
                callback.onFailed(iapContext, error);
            }

            private void checkPayPopup(int result) {
                RoleInfoBean currentRole = UserInfoManager.getInstance().getCurrentRoleInfo();
                if (currentRole != null) {
                    SqPopupManager.getInstance().checkPay(currentRole, payInfo.getOrderId(), orderBean.getMOrderId(), payInfo.getProductName(), payInfo.getMoney(), result);
                } else {
                    SqLogUtil.w(TAG + "当前角色为空, 不检查充值弹窗");
                }
            }
        });
    }

    /**
     * Returns false only when the cap is reached: ages 1 to 15 with 5000 or more recharged, or
     * ages 16 to 19 with 20000 or more. A non-positive age or charge always returns true. For
     * example, age 17 with 19999 gives true and with 20000 gives false. Ages 20 and over also give
     * true, but showLimit handles them before calling this.
     */
    private boolean meetRechargeConditions(int age, int charge) {
        if (age <= 0 || charge <= 0) {
            return true;
        }
        if (age < 16) {
            if (charge >= 5000) {
                return false;
            }
        } else if (age < 20) {
            if (charge >= 20000) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reuses the age-registration dialog class but loads the recharge tips URL. Choosing to
     * continue goes to ordering, closing fails with ERROR_SDK_RECHARGE_TIP, and cancelling reports
     * onCancel.
     */
    private void showRechargeLimitDialog(Activity activity, IapContext iapContext, String url, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        SqLogUtil.w(TAG + "显示充值额度提示, " + url);
        // 不满足充值要求显示H5页面
        ConfigAgeDialog.newInstance(activity, url, payInfo.getProductId(), new ConfigAgeDialog.OnH5PageListener() {
            @Override
            public void configSuccess(int requestCode) {
                SqLogUtil.d(TAG + "玩家表示可以继续支付");
                // 点击了继续 进入下单流程
                continueOrder(activity, iapContext, payInfo, callback);
            }

            @Override
            public void configClose(String error) {
                SqLogUtil.w(TAG + "玩家不继续支付");
                // 出错关闭支付弹窗
                callback.onFailed(iapContext, new SqPayError(SqPayError.ERROR_SDK_RECHARGE_TIP, "recharge tip error", -1, error));
            }

            @Override
            public void configCancel() {
                SqLogUtil.w(TAG + "玩家取消支付");
                callback.onCancel(iapContext);
            }
        }).show();
    }

    /**
     * Lifecycle forwards are silent no-ops until init has set the pay way.
     */
    public void onResume() {
        if (this.mPayWay != null) {
            this.mPayWay.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mPayWay != null) {
            this.mPayWay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (this.mPayWay != null) {
            mPayWay.onDestroy();
        }
    }

    /**
     * Maps each error code to a string resource. The price and already-obtained tips omit the code
     * suffix. ERROR_THIRD_CONSUME only logs, because delivery already succeeded. Any unmatched
     * code falls to the generic failure tip with codes.
     */
    private void handlePayErrorUI(SqPayError error) {
        if (error.code == SqPayError.ERROR_SDK_PRICE) {
            showTip(R.string.sy37_pay_item_error, null);
        } else if (error.code == SqPayError.ERROR_THIRD_INIT) {
            showTip(R.string.sy37_pay_init_fail, error);
        } else if (error.code == SqPayError.ERROR_HTTP_CREATE_ORDER) {
            showTip(R.string.sy37_pay_create_order_fail, error);
        } else if (error.code == SqPayError.ERROR_SDK_CONSUME_SUCCESS_AT_PAY) {
            showTip(R.string.sy37_pay_had_got, null);
        } else if (error.code == SqPayError.ERROR_HTTP_CONFIRM_ORDER) {
            showTip(R.string.sy37_pay_confirm_order_fail, error);
        } else if (error.code == SqPayError.ERROR_THIRD_QUERY_DETAIL) {
            showTip(R.string.sy37_pay_product_detail_fail, error);
        } else if (error.code == SqPayError.ERROR_HTTP_VERIFY) {
            showTip(R.string.sy37_pay_delivery_fail, error);
        } else if (error.code == SqPayError.ERROR_THIRD_CONSUME) {
            SqLogUtil.w(TAG + "发货成功, 消耗失败");
        } else {
            showTip(R.string.sy37_pay_fail, error);
        }
    }

    /**
     * When an error is given, its code and origin code are appended in brackets, as
     * "[code/originCode]", after the localized text.
     */
    private void showTip(int resId, SqPayError error) {
        String tip = SqResUtilEx.getStringById(resId);
        if (error != null) {
            tip += "[" + error.code + "/" + error.originCode + "]";
        }
        ToastView.show(tip);
    }
}
