/*
 * Passes a game's calls to one IChannel, picked once in the constructor, and reports results back
 * through SqResultListener callbacks that carry a request code and a result code. init stores the
 * activity, the listener and the app key, and registers lifecycle forwarding for the main activity
 * class. initSelf then runs platform init and, after it succeeds, channel init. Only full success
 * sets isInitSucc, which gates login, share, rewarded ads and the exit dialog. Most public methods
 * first move onto the main thread by re-posting themselves, then hand off to the channel and turn
 * its callbacks into result 0 for success, 1 for failure or 1000 for cancel.
 */
package com.cyrelia.platform37;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sq.diagnostic.assistant.DiagnosticAssistant;
import com.sq.hwsocial.platform.review.IReview;
import com.sq.hwsocial.platform.share.IShare;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.sq.tool.logger.SQLog;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.constants.BundleConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.disk.DevManager;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.report.InitReporter;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.IUserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAppFlagUtil;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.common.util.SqBundleUtil;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.function.channel.IChannel;
import com.cyrelia.function.channel.SdkAgent;
import com.cyrelia.function.channel.SdkAgentImpl;
import com.cyrelia.function.init.InitRepo;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;
import com.cyrelia.function.init.business.PlatformInit;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.SqPayError;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.PayInfoModel;
import com.cyrelia.iap.base.report.PayReporter;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.platform37.common.SqAppConfig;
import com.cyrelia.platform37.model.ModelConverter;
import com.cyrelia.platform37.pay.SqProductDetail;
import com.cyrelia.platform37.user.SqUserInfo;
import com.cyrelia.plugin.PluginManager;
import com.cyrelia.popup.SqPopupManager;
import com.privoza.official.R;
import com.privoza.official.SeaChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultPlatform implements IPlatform {

    /**
     * Prefix added to every log line this class writes, so its messages can be filtered together.
     */
    public static final String TAG = "【Platform】";

    /**
     * Channel that does the real work, fixed in the constructor. Every public method ends up
     * calling into it.
     */
    private final IChannel mChannel;
    /**
     * Wraps the channel's own agent. The deprecated role and game-event reporting methods route
     * through it.
     */
    private final SdkAgent mSdkAgent;

    /**
     * Activity passed to init, stored as a Context and cast back to Activity wherever the channel
     * needs one. It stays null until init runs, and several methods do nothing while it is null.
     */
    private Context mContext;
    /**
     * elapsedRealtime of the last pay call that got past the throttle. It starts at 0 and is
     * updated only when a call is accepted.
     */
    private long mLastPayTimestamp;
    /**
     * Listener the game passed to init. mListener4Sdk forwards init, login-related and pay results
     * to it.
     */
    private SqResultListener mListener4CP;
    /**
     * Exact class of the activity given to init. The lifecycle callbacks compare with equals, so a
     * subclass or any other activity is not forwarded.
     */
    private Class<? extends Activity> mMainAtyClass;

    /**
     * Set only when platform init and channel init both succeed. It is reset to false at the start
     * of every initSelf attempt and by handleInitFail.
     */
    private boolean isInitSucc;

    /**
     * Single sink for init, login, logout, account and pay results. Request codes used in this
     * class are 0 init, 1 login, 3 change account, 5 logout, 8 manage account connect, 1000 close
     * dialog and 2 pay. If init has not supplied a listener, the result is only logged and then
     * dropped.
     */
    private final SqResultListener mListener4Sdk = new SqResultListener() {
        @Override
        public void onResult(int requestCode, int resultCode, Bundle data) {
            if (mListener4CP != null) {
                SqLogUtil.d(TAG + "回调, code=" + requestCode + ", state=" + resultCode);
                mListener4CP.onResult(requestCode, resultCode, data);
            } else {
                SqLogUtil.e(TAG + "无法回调, code=" + requestCode + ", state=" + resultCode);
            }
        }
    };

    /**
     * Registered on the Application in init and forwards lifecycle events for the main activity
     * class only to the channel. Because the check is an exact class match, a second activity of
     * the game reaches the channel only through the explicit hooks further down.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onCreated " + activity);
                mChannel.onCreate(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onStarted " + activity);
                mChannel.onStart(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onResumed " + activity);
                mChannel.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onPaused " + activity);
                mChannel.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onStopped " + activity);
                mChannel.onStop(activity);
            }
        }

        // The channel has no save-state hook here, so this event is only logged.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.v("onSaveInstanceState " + activity);
            }
        }

        // The main activity's destruction is logged at error level so it stands out. Other
        // activities are logged alongside the stored context, to tell them apart.
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.getClass().equals(mMainAtyClass)) {
                SqLogUtil.e("onDestroyed " + activity);
                mChannel.onDestroyed(activity);
            } else {
                SqLogUtil.v("onDestroyed " + activity + ", cur=" + mContext);
            }
        }

    };

    /**
     * Uses the first IChannel plugin registered with PluginManager. If there is none, or the first
     * entry is null, it builds the built-in SeaChannel. If that throws anything, including a
     * class-loading error, it falls back to FakeChannel, so mChannel is never left unset.
     */
    DefaultPlatform() {
        final List<IChannel> plugins = PluginManager.getInstance().getPlugins(IChannel.class);
        if (plugins.isEmpty() || plugins.get(0) == null) {
            IChannel channel;
            try {
                channel = new SeaChannel();
                SqLogUtil.i(TAG + "使用默认渠道: " + channel.getClass().getSimpleName());
            } catch (Throwable t) {
                SqLogUtil.e(TAG + "创建默认渠道失败, 请检查插件和渠道", t);
                channel = new FakeChannel();
            }
            mChannel = channel;
        } else {
            mChannel = plugins.get(0);
            SqLogUtil.i(TAG + "使用插件渠道: " + mChannel.getClass().getSimpleName());
        }

        // Built after mChannel is set, because it wraps the agent the chosen channel supplies.
        mSdkAgent = new SdkAgentImpl(mChannel.getSdkAgent());
    }

    @Override
    public void init(Activity context, String appKey, SqResultListener listener) {
        SqLogUtil.i(TAG + "研发调用初始化");

        // Taken before anything else so lifecycle filtering matches the activity that called init.
        mMainAtyClass = context.getClass();

        SQContextWrapper.init(context);
        mContext = context;
        mListener4CP = listener;

        ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        ((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // Stored before the init pipeline starts, so later platform steps can read the app key.
        SqSdkCommonDataRam.getInstance().saveAppKey(appKey);

        EventReporter.getInstance().report("game_init_invoke");

        // The repository and plugins are told about init before initSelf, so they are ready when
        // the platform-success and init-success notices arrive.
        InitRepo.getInstance().onInit(context);
        PluginManager.getInstance().onInit(context);

        initSelf();
    }

    /**
     * Resets the success flags, then waits for DevManager to report a non-empty dev value. While
     * it is empty, it re-posts itself every 1000 ms with no upper limit. Once the value exists it
     * runs PlatformInit. Only on platform success does it attach the login listener and start
     * channel init, so the channel never initialises on a failed platform.
     */
    private void initSelf() {
        isInitSucc = false;
        SqAppFlagUtil.saveActiveSucc(false);

        if (TextUtils.isEmpty(DevManager.getDev())) {
            SqLogUtil.w(TAG + "dev为空，延后执行初始化接口");
            ThreadHelper.getInstance().postThreadDelayed(this::initSelf, 1_000);
            return;
        }

        SqLogUtil.d(TAG + "dev存在，执行平台初始化");

        InitReporter.reportSkdInit();

        new PlatformInit().init(new SdkInitListener() {

            @Override
            public void onInitFail(SqInitError err) {
                SQLog.i(TAG + "平台激活失败, " + err);
                handleInitFail(err);
            }

            @Override
            public void onInitSuccess() {
                SQLog.i(TAG + "平台激活成功, 走渠道激活");

                InitRepo.getInstance().onPlatformInitSuccess((Activity) mContext);

                // Attached before mChannel.init, so login events the channel raises during or
                // right after init already have a sink. codeOf turns the event type into the
                // request code sent to the game. For example, CHANGE_ACCOUNT becomes 3, and an
                // unknown type becomes -1.
                mChannel.setLoginResultListener(new LoginResultListener() {
                    private int codeOf(Type type) {
                        switch (type) {
                            case LOGIN:
                                return 1;
                            case CHANGE_ACCOUNT:
                                return 3;
                            case ACCOUNT_LOGOUT:
                                return 5;
                            case MANAGE_ACCOUNT_CONNECT:
                                return 8;
                            case CLOSE_DIALOG:
                                return 1000;
                            default:
                                return -1;
                        }
                    }

                    @Override
                    public void onSuccess(Type type, Bundle data) {
                        // On logout the cached user is cleared first, so a game that reads user
                        // info inside its logout callback no longer sees the old account.
                        if (type == Type.ACCOUNT_LOGOUT) {
                            UserInfoManager.getInstance().logout();
                        }
                        mListener4Sdk.onResult(codeOf(type), 0, data);
                    }

                    @Override
                    public void onFailed(Type type, Bundle data) {
                        mListener4Sdk.onResult(codeOf(type), 1, data);
                    }
                });

                // The second stage. Its success is the only place isInitSucc becomes true and the
                // game receives request 0 with result 0 and an empty Bundle.
                mChannel.init((Activity) mContext, new SdkInitListener() {

                    @Override
                    public void onInitSuccess() {
                        SQLog.i(TAG + "渠道激活成功");
                        isInitSucc = true;
                        SqAppFlagUtil.saveIfFirstOpen();
                        SqAppFlagUtil.saveActiveSucc(true);
                        InitReporter.reportSkdInitSuccess();
                        InitRepo.getInstance().onInitSuccess((Activity) mContext);

                        SqPopupManager.getInstance().checkActive();

                        DiagnosticAssistant.logRetrieval();

                        PluginManager.getInstance().onInitSuccess();

                        mListener4Sdk.onResult(0, 0, new Bundle());
                    }

                    @Override
                    public void onInitFail(SqInitError err) {
                        SQLog.e(TAG + "渠道激活失败: " + err);
                        handleInitFail(err);
                    }
                });
            }

        });
    }

    /**
     * Shared by platform and channel failures. It clears the flags, shows a toast that stays up
     * with err.code and err.originCode in brackets, and reports the failure. It then sends request
     * 0 with result 1 and an error bundle built from the origin message and both codes. Init is
     * not retried after this.
     */
    private void handleInitFail(SqInitError err) {
        SqLogUtil.e(TAG + "激活失败, " + err);
        isInitSucc = false;
        SqAppFlagUtil.saveActiveSucc(false);
        ToastView.showPersistently(SqResUtilEx.getStringById(R.string.sy37_str_init_failed) + "[" +
                err.code + "/" + err.originCode + "]");
        InitReporter.reportSkdInitFail(err);

        DiagnosticAssistant.logRetrieval();

        Bundle bundle = SqBundleUtil.bundleError4Cp(err.originMsg, err.code, err.originCode);
        mListener4Sdk.onResult(0, 1, bundle);
    }

    /**
     * When called off the main thread, it posts itself to the UI thread and returns, and the
     * re-posted call then passes the check. Before init succeeds it only shows a tip toast, and
     * the game gets no callback.
     */
    @Override
    public void login() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::login);
            return;
        }

        SqLogUtil.d(TAG + "研发调用登录");
        if (mContext != null) {
            if (isInitSucc) {
                mChannel.login();
            } else {
                ToastView.show(SqResUtilEx.getStringById(R.string.str_sy37_login_tip));
            }
        }
    }

    /**
     * Unlike login, it does not check isInitSucc; it needs only a stored context.
     */
    @Override
    public void changeAccount() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::changeAccount);
            return;
        }

        SqLogUtil.d(TAG + "研发调用切换账号");
        if (mContext != null) {
            mChannel.changeAccount();
        }
    }

    @Override
    public void manageAccount() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::manageAccount);
            return;
        }

        SqLogUtil.d(TAG + "研发调用账号管理");
        if (mContext != null) {
            mChannel.manageAccount();
        }
    }

    /**
     * Throttled so that a second call within 2000 ms of the last accepted one is dropped with no
     * callback. For example, calls at 10000, 11500 and 12100 ms: the first is accepted, the second
     * is dropped (difference 1500) and the third is accepted (difference 2100). A dropped call
     * does not move the timestamp.
     */
    @Override
    public void pay(SqPayBean payBean) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.pay(payBean));
            return;
        }

        SqLogUtil.d(TAG + "研发调用支付, " + payBean.toMapString());

        if (mContext == null) {
            SqLogUtil.e(TAG + "Context为空, 无法触发支付");
            return;
        }

        // Ignore repeated pay calls within 2 seconds
        if (SystemClock.elapsedRealtime() - mLastPayTimestamp < 2_000) {
            SqLogUtil.e(TAG + "触发防重点了~重试");
            return;
        }

        final PayInfoModel payInfo = ModelConverter.convert(payBean);
        // Recorded only after the bean has been converted, so the throttle window starts when a
        // call is actually accepted.
        mLastPayTimestamp = SystemClock.elapsedRealtime();

        // One bundle is shared by all three outcomes. It always holds "dext", with an empty string
        // when the order has no extend value. Only the failure path adds the error message key.
        final Bundle bundle = new Bundle();
        String extend = payInfo.getExtend();
        bundle.putString("dext", TextUtils.isEmpty(extend) ? "" : extend);

        // The same IapContext goes to the invoke report and the channel. The channel hands back a
        // context in each callback, and the success, cancel and fail reports use that one.
        final IapContext iapCtx = new IapContext("pay");
        iapCtx.setPayInfo(payInfo);

        PayReporter.reportPayInvoke(iapCtx, payInfo);

        // Pay results use request code 2: result 0 for success, 1000 for cancel and 1 for failure.
        mChannel.pay(((Activity) mContext), iapCtx, payInfo, new IPayWay.PayCallback() {
            @Override
            public void onSuccess(IapContext iapCtx) {
                PayReporter.reportPaySuccess(iapCtx, payInfo);
                mListener4Sdk.onResult(2, 0, bundle);
            }

            @Override
            public void onCancel(IapContext iapCtx) {
                PayReporter.reportPayCancel(iapCtx, payInfo);
                mListener4Sdk.onResult(2, 1000, bundle);
            }

            @Override
            public void onFailed(IapContext iapCtx, SqPayError error) {
                PayReporter.reportPayFail(iapCtx, payInfo, error);
                bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_MESSAGE, error.toString());
                mListener4Sdk.onResult(2, 1, bundle);
            }
        });
    }

    @Override
    public void track(String event, String describe, Map<String, Object> supplyData) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.track(event, describe, supplyData));
            return;
        }

        SqLogUtil.d(TAG + "研发调用track " + event);
        // Events with a null or empty name are dropped quietly, as are all events before init
        // stores a context.
        if (mContext != null && !TextUtils.isEmpty(event)) {
            mChannel.track(event, describe, supplyData);
        }
    }

    /**
     * Maps select to an SdkAgent call: 0 is role created, 1 is level up, 2 is role login and 3 is
     * role logout. Any other value does nothing.
     */
    @Deprecated
    @Override
    public void reportRoleInfo(RoleInfoBean roleInfo, int select) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.reportRoleInfo(roleInfo, select));
            return;
        }

        SqLogUtil.w(TAG + "研发调用角色上报");
        if (select == 0) {
            getSdkAgent().roleCreated(roleInfo);
        } else if (select == 2) {
            getSdkAgent().roleLogin(roleInfo);
        } else if (select == 1) {
            getSdkAgent().roleLevelUp(roleInfo);
        } else if (select == 3) {
            getSdkAgent().roleLogout(roleInfo);
        }
    }

    /**
     * Passes the url through unchecked, and does not require init to have succeeded.
     */
    @Override
    public void openActionWebView(String url) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.openActionWebView(url));
            return;
        }

        SqLogUtil.d(TAG + "研发调用webview");
        mChannel.openActionWebView(url);
    }

    @Override
    public void openCustomService() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::openCustomService);
            return;
        }

        SqLogUtil.d(TAG + "研发调用客服页面");
        mChannel.openCustomService();
    }

    @Deprecated
    @Override
    public void reportGameEvent(boolean isTrackEvent, String eventType, RoleInfoBean roleInfoBean, String extra) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.reportGameEvent(isTrackEvent, eventType, roleInfoBean, extra));
            return;
        }

        // A String switch throws NullPointerException on a null eventType. "game_open" and
        // "open_img" are accepted without doing anything, and any other value is only logged.
        switch (eventType) {
            case "game_init":
                getSdkAgent().gameInit();
                break;
            case "game_init_succ":
                getSdkAgent().gameInitSuccess();
                break;
            case "tutorial_completion":
                getSdkAgent().completeTutorial(roleInfoBean);
                break;
            case "game_open":
                break;
            case "open_img":
                break;
            default:
                SqLogUtil.d(TAG + "研发调用上报 " + eventType + ", data=" + extra);
                break;
        }
    }

    /**
     * After the thread hop it only logs; nothing reaches the channel.
     */
    @Override
    public void update() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::update);
            return;
        }

        SqLogUtil.d(TAG + "研发调用update");
    }

    /**
     * Before init succeeds, the dialog is not shown and the callback is never called. A channel
     * failure becomes onCancel, so the game stays running.
     */
    @Override
    public void showExitDialog(final ExitCallback callback) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.showExitDialog(callback));
            return;
        }

        SqLogUtil.d(TAG + "研发调用退出游戏");
        if (isInitSucc) {
            mChannel.showExitDialog(new SqSimpleInternalCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    SqLogUtil.d(TAG + "回调退出游戏成功");
                    if (callback != null) {
                        callback.onExit(data);
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    SqLogUtil.d(TAG + "回调退出游戏失败");
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Results go to the listener passed here, not the init listener, under request code 4. Every
     * outcome carries only the target from bundleShare4Cp, so on error the channel's code and
     * message are not passed on. Before init succeeds, nothing is called.
     */
    @Override
    public void share(SharePlatformType pfType, ShareContentType content, IShareMedia media, SqResultListener listener) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.share(pfType, content, media, listener));
            return;
        }

        SqLogUtil.d(TAG + "研发调用分享 " + pfType);
        if (mContext != null && isInitSucc) {
            mChannel.share(pfType, content, media, new IShare.Callback() {

                @Override
                public void onSuccess(String shareTo) {
                    SqLogUtil.d(TAG + "回调分享成功");
                    if (listener != null) {
                        Bundle bundle = SqBundleUtil.bundleShare4Cp(shareTo);
                        listener.onResult(4, 0, bundle);
                    }
                }

                @Override
                public void onCancel(String shareTo) {
                    SqLogUtil.d(TAG + "回调分享取消");
                    if (listener != null) {
                        Bundle bundle = SqBundleUtil.bundleShare4Cp(shareTo);
                        listener.onResult(4, 1000, bundle);
                    }
                }

                @Override
                public void onError(String shareTo, int errCode, String errMsg) {
                    SqLogUtil.d(TAG + "回调分享失败");
                    if (listener != null) {
                        Bundle bundle = SqBundleUtil.bundleShare4Cp(shareTo);
                        listener.onResult(4, 1, bundle);
                    }
                }
            });
        }
    }

    /**
     * Results go to this call's listener under request code 6. Success carries the ad name and
     * unit id, and failure carries "errorCode" and "errorMsg". Before init succeeds, it returns
     * without any callback.
     */
    @Override
    public void showRewardedAd(Activity activity, final Bundle extra, final SqResultListener listener) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> this.showRewardedAd(activity, extra, listener));
            return;
        }

        SqLogUtil.d(TAG + "研发调用激励广告");
        if (!isInitSucc) {
            return;
        }
        mChannel.showRewardedAd(activity, extra, new IAdvertisement.ShowCallback() {
            @Override
            public void onSuccess(String adUnitId, String name) {
                SqLogUtil.d(TAG + "回调广告成功");
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_AD_NAME, name);
                    bundle.putString(BundleConstants.KeyBundle.KEY_PLATFORM_AD_UNIT_ID, adUnitId);
                    listener.onResult(6, 0, bundle);
                }
            }

            @Override
            public void onError(String from, int code, String msg) {
                SqLogUtil.d(TAG + "回调广告失败");
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", code);
                    bundle.putString("errorMsg", msg);
                    listener.onResult(6, 1, bundle);
                }
            }

            @Override
            public void onCancel(String from) {
                SqLogUtil.d(TAG + "回调广告取消");
                if (listener != null) {
                    listener.onResult(6, 1000, new Bundle());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns whatever the channel reports.
     */
    @Override
    public String getUserId() {
        return mChannel.getUserId();
    }

    /**
     * Copies uid, type and token into a new SqUserInfo. It returns null when the channel has no
     * current user.
     */
    @Override
    public SqUserInfo getUserInfo() {
        final IUserInfo userInfo = mChannel.getUser();
        if (userInfo != null) {
            return new SqUserInfo(userInfo.getUid(), userInfo.getType(), userInfo.getToken());
        }
        return null;
    }

    /**
     * Unlike most methods here, it runs on the caller's thread and does not check init. The
     * channel's result is forwarded as-is, and a null callback is allowed.
     */
    @Override
    public <T> void callDynamicFunction(final String method, Map<String, Object> params, final SqSimpleCallback<T> callback) {
        SqLogUtil.d(TAG + "研发调用动态方法" + method + ", params=" + params);
        mChannel.callDynamicFunction(method, params, new SqSimpleInternalCallback<T>() {
            @Override
            public void onSuccess(T data) {
                SqLogUtil.d(TAG + "回调动态方法" + method + "成功");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                SqLogUtil.d(TAG + "回调动态方法" + method + "失败");
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /**
     * The feature enum is passed to the channel as its toString name. Like callDynamicFunction,
     * this method does not change threads and does not check init.
     */
    @Override
    public void performFeature(Activity activity,
                               final PerformFeature.PerformFeatureType feature,
                               Map<String, Object> params,
                               final SqSimpleCallback<Bundle> callback) {
        SqLogUtil.d(TAG + "研发调用performFeature方法" + feature + ", params=" + params);
        mChannel.performFeature(activity, feature.toString(), params, new SqSimpleInternalCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                SqLogUtil.d(TAG + "回调performFeature方法" + feature + "成功");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                SqLogUtil.d(TAG + "回调performFeature方法" + feature + "失败");
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    @Override
    public SdkAgent getSdkAgent() {
        return mSdkAgent;
    }

    /**
     * The three game hall methods pass the activity stored by init, so they assume init has run.
     */
    @Override
    public void showGameHallHome() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::showGameHallHome);
            return;
        }

        SqLogUtil.d(TAG + "研发调用游戏大厅Home");
        mChannel.showGameHallHome(((Activity) mContext));
    }

    @Override
    public void showGameHallBanner() {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(this::showGameHallBanner);
            return;
        }

        SqLogUtil.d(TAG + "研发调用游戏大厅Banner");
        mChannel.showGameHallBanner(((Activity) mContext));
    }

    @Override
    public void showGameHallBoard(int boardId) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> showGameHallBoard(boardId));
            return;
        }

        SqLogUtil.d(TAG + "研发调用游戏大厅Board, id=" + boardId);
        mChannel.showGameHallBoard(((Activity) mContext), boardId);
    }

    /**
     * Results go to this call's listener under request code 7. Only 0 or 1 is sent, each with an
     * empty Bundle, and the error code and message are dropped.
     */
    @Override
    public void startAppReview(Activity activity, final SqResultListener listener) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> startAppReview(activity, listener));
            return;
        }

        SqLogUtil.d(TAG + "研发调用应用内评价");
        mChannel.startAppReview(activity, new IReview.ReviewCallback() {
            @Override
            public void onDone(String name) {
                SqLogUtil.d(TAG + "回调应用内评价完成");
                if (listener != null) {
                    listener.onResult(7, 0, new Bundle());
                }
            }

            @Override
            public void onError(String name, int code, String message) {
                SqLogUtil.d(TAG + "回调应用内评价失败");
                if (listener != null) {
                    listener.onResult(7, 1, new Bundle());
                }
            }
        });
    }

    /**
     * The result map is keyed by each product's sku, not by the keys of the channel's map, so two
     * products with the same sku leave only the last one. An empty channel result returns the
     * immutable empty map. A null callback makes the result get discarded.
     */
    @Override
    public void queryProductDetails(List<String> productIds, SqSimpleCallback<Map<String, SqProductDetail>> callback) {
        if (!isUIThread()) {
            ThreadHelper.getInstance().postRunInUiThread(() -> queryProductDetails(productIds, callback));
            return;
        }

        SqLogUtil.d(TAG + "研发调用查询商品信息");
        mChannel.queryProductDetails(productIds, new SqSimpleInternalCallback<Map<String, Iap.Product>>() {
            @Override
            public void onSuccess(Map<String, Iap.Product> data) {
                SqLogUtil.d(TAG + "回调查询应用商品成功");
                if (callback == null) {
                    return;
                }

                if (data.isEmpty()) {
                    callback.onSuccess(Collections.emptyMap());
                } else {
                    Map<String, SqProductDetail> resultMap = new HashMap<>(data.size());
                    for (Iap.Product product : data.values()) {
                        SqProductDetail pd = new SqProductDetail(product.sku(), product.name(), product.description(), product.price(), product.currency(), product.priceStr());
                        resultMap.put(product.sku(), pd);
                    }
                    callback.onSuccess(resultMap);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                SqLogUtil.d(TAG + "回调查询应用商品失败");
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Reads "pid", "gid" and "refer" from the channel's bundle. Any missing key becomes null in
     * SqAppConfig, because Bundle.getString returns null for an absent key.
     */
    @Override
    public SqAppConfig getAppConfig() {
        Bundle bundle = mChannel.getAppConfig();
        String pid = bundle.getString("pid");
        String gid = bundle.getString("gid");
        String ref = bundle.getString("refer");
        return new SqAppConfig(pid, gid, ref);
    }

    /**
     * The overloads without an activity look up the current activity through SqAtyRef. If none is
     * held, the event is dropped rather than forwarded with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        SqLogUtil.v(TAG + "onActivityResult: reqCode=" + requestCode + ", resCode=" + resultCode);
        mChannel.onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Used before init can run, so it relies only on mChannel, which the constructor has already
     * set.
     */
    @Override
    public Context attachBaseContext(Context base) {
        return mChannel.attachBaseContext(base);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SqLogUtil.v(TAG + "onRequestPermissionsResult: " + requestCode + ", " + Arrays.toString(permissions));
        mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SqLogUtil.v(TAG + "onNewIntent: " + activity + ", " + intent);
        mChannel.onNewIntent(activity, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onNewIntent(activity, intent);
        }
    }

    @Override
    public void onRestart() {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            onRestart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        SqLogUtil.v(TAG + "onRestart " + activity);
        mChannel.onRestart(activity);
    }

    /**
     * Forwarded without any thread or init check, like the other lifecycle hooks below.
     */
    @Override
    public void onBackPressed() {
        SqLogUtil.v(TAG + "onBackPressed");
        mChannel.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SqLogUtil.v(TAG + "onWindowFocusChanged");
        mChannel.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SqLogUtil.v(TAG + "onConfigurationChanged");
        mChannel.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Returns the channel's answer on whether the locale was applied.
     */
    @Override
    public boolean setSdkLanguage(Locale locale) {
        SqLogUtil.d(TAG + "研发调用设置语言" + locale);
        return mChannel.setSdkLanguage(locale);
    }

    /**
     * True only when the current thread's Looper is the main Looper. A background thread without a
     * Looper gets null from myLooper, so it also counts as off the UI thread.
     */
    private boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
