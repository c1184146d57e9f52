/*
 * Channel that wires the login, payment, privacy and floating-window managers into the BaseChannel
 * entry points. init must run first: it sets up the managers, hooks login results and starts
 * ChannelInit, whose callback sets mHasInit. Until that flag is true, login, changeAccount,
 * manageAccount, pay and queryProductDetails return without doing anything or calling back. A
 * successful login or account change starts post-login work: the floating window, an order check
 * and periodic replenishment.
 */
package com.privoza.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.SqAnnouncementBean;
import com.cyrelia.common.data.bean.SqFloatingWindowConfigBean;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.floatView.SqFloatManager;
import com.cyrelia.function.channel.BaseChannel;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqSdkPayManager;
import com.cyrelia.iap.SqSdkPayProductsCache;
import com.cyrelia.iap.TimedReplenishment;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.popup.PopupHttpHelper;
import com.cyrelia.sqchannel.privacy.SqPrivacyManager;
import com.privoza.login.SqLoginManager;
import com.privoza.official.function.init.business.ChannelInit;

import java.util.List;
import java.util.Map;

public class SeaChannel extends BaseChannel {

    /**
     * The Activity passed to init; pay later casts it back to Activity.
     */
    private Context mContext;
    private SqFloatManager mSqFloatManager;

    @Override
    public void init(Activity context, SdkInitListener listener) {
        mContext = context;
        SqPrivacyManager.getInstance().init();
        SqSdkPayManager.getInstance().init();
        SqSdkPayProductsCache.getInstance().init();
        // 登录sdk初始化
        SqLoginManager.getInstance().init(context);

        // Login results pass through here before reaching mLoginResultListener, so the post-login
        // work runs first.
        SqLoginManager.getInstance().setSqResultListener(new LoginResultListener() {
            @Override
            public void onSuccess(Type type, Bundle data) {
                // Closing the dialog only re-shows the floating window; login and account change
                // also run the order check and replenishment.
                if (type == Type.LOGIN || type == Type.CHANGE_ACCOUNT) {
                    initLoginSucc();
                } else if (type == Type.CLOSE_DIALOG) {
                    showFloatingWindow();
                }
                mLoginResultListener.onSuccess(type, data);
            }

            @Override
            public void onFailed(Type type, Bundle data) {
                mLoginResultListener.onFailed(type, data);
            }
        });
        // Cleared before each init, so a repeated init blocks calls until ChannelInit reports
        // again.
        mHasInit = false;
        new ChannelInit().init(new SdkInitListener() {
            @Override
            public void onInitSuccess() {
                mHasInit = true;
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail(SqInitError error) {
                mHasInit = false;
                listener.onInitFail(error);
            }
        });

    }

    private void initLoginSucc() {
        // 浮窗
        showFloatingWindow();
        SqSdkPayManager.getInstance().checkOrder(mContext, null);
        TimedReplenishment.startPeriodicWork();
    }

    @Override
    public void login() {
        // Calls made before initialization succeeds are dropped, and nothing is sent to the login
        // listener.
        if (!mHasInit) {
            return;
        }
        EventReporter.getInstance().report("game_login_invoke");
        List<PopupHttpHelper.PopupBean> beanList = SqAnnouncementBean.getInstance().getBeforeLogin();
        // When there are pre-login announcements, the login manager gets them through beforeLogin
        // instead of login being called directly.
        if (null != beanList && beanList.size() > 0) {
            SqLoginManager.getInstance().beforeLogin(beanList);
        } else {
            SqLoginManager.getInstance().login();
        }
    }

    @Override
    public void changeAccount() {
        if (!mHasInit) {
            return;
        }

        EventReporter.getInstance().report("game_change_account_invoke");
        SqLoginManager.getInstance().changeAccount();
        // The float manager exists only once showFloatingWindow has created it, hence the null
        // check.
        if (null != mSqFloatManager) {
            mSqFloatManager.hideFloatView(true);
        }
    }

    @Override
    public void manageAccount() {
        if (!mHasInit) {
            return;
        }

        EventReporter.getInstance().report("game_manager_account_invoke");
        SqLoginManager.getInstance().manageAccount();
        if (null != mSqFloatManager) {
            mSqFloatManager.hideFloatView(true);
        }
    }

    @Override
    public void pay(Activity activity, IapContext iapContext, PayInfoModel payInfo, IPayWay.PayCallback callback) {
        if (!mHasInit) {
            return;
        }
        // Uses the Activity stored by init rather than the activity argument.
        SqSdkPayManager.getInstance().pay((Activity) mContext, iapContext, payInfo, callback);
    }

    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        SqSdkPayManager.getInstance().onResume();
    }

    @Override
    public void onDestroyed(Activity context) {
        SqSdkPayManager.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Each result is handed to both the pay manager and the login manager.
        SqSdkPayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        SqLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void queryProductDetails(List<String> list, SqSimpleInternalCallback<Map<String, Iap.Product>> callback) {
        if (!mHasInit) {
            return;
        }
        SqSdkPayManager.getInstance().getGameProductDetails(list, callback);
    }

    private void showFloatingWindow() {
        // The config is checked on each call; when it disables the window, the call neither
        // creates nor shows it.
        if (!SqFloatingWindowConfigBean.isFloatingWindowEnable()) {
            return;
        }
        // The manager is set up once, with its icon and click handler; later calls only show it
        // again.
        if (null == mSqFloatManager) {
            mSqFloatManager = SqFloatManager.getInstance();
            mSqFloatManager.init(com.sq.channel.sq.R.drawable.sy37_float_view);
            mSqFloatManager.setFloatClickListener(v -> {
                // Tapping the float opens account management, but only after initialization has
                // succeeded.
                if (!mHasInit) {
                    return;
                }
                SqLoginManager.getInstance().manageAccount();
            });
        }
        mSqFloatManager.showFloatView();
    }
}
