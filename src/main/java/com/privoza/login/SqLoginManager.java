/*
 * Singleton that runs the SDK's sign-in flow. It routes login, account change, registration, bind
 * and unbind to the guest, standard and PGS managers and to one ThirdLoginManager per enabled
 * third-party type. Login, change-account and registration results pass through
 * mGlobalLoginListener, which closes the login dialogs, shows after-login popups, tips and the
 * tourist-bind dialog, may start PGS binding, and forwards the result to the game's
 * LoginResultListener. The entry order is login(), then consent, then startLogin(): a cached user
 * gets a countdown view or a direct auto-login, and a first-time user gets a quick guest login or
 * the first-login dialog. Auto-login tries PGS first and falls back to the cached user. The flags
 * isAutoLogining and mIsChangeAccount are shared across these paths.
 */
package com.privoza.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.data.bean.SqAnnouncementBean;
import com.cyrelia.common.data.bean.SqLoginStyleBean;
import com.cyrelia.common.data.bean.SqPgsSwitchBean;
import com.cyrelia.common.data.bean.SqPushProtocolBean;
import com.cyrelia.common.data.bean.SqSwitchBean;
import com.cyrelia.common.data.bean.SqUpdateConfigBean;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.dialog.ExitGameDialog;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.login.LoginBundle;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.login.SqLoginError;
import com.cyrelia.login.report.LoginReporter;
import com.cyrelia.login.ui.LoginUIRes;
import com.cyrelia.login.ui.LoginUIResRepo;
import com.cyrelia.popup.PopupHttpHelper;
import com.cyrelia.popup.SqPopupManager;
import com.cyrelia.privacy.ConsentInformation;
import com.cyrelia.privacy.IPrivacy;
import com.cyrelia.sqchannel.privacy.SqPrivacyManager;
import com.privoza.login.base.IBindListener;
import com.privoza.login.base.ILoginListener;
import com.privoza.login.base.IUnBindListener;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.other.PGSLoginManager;
import com.privoza.login.other.ThirdLoginManager;
import com.privoza.login.self.GuestLoginManager;
import com.privoza.login.self.StandardLoginManager;
import com.privoza.login.ui.FirstLoginDialog;
import com.privoza.login.ui.TabViewDialog;
import com.privoza.login.ui.dialog.AccountLoginDialog;
import com.privoza.login.ui.dialog.MoreForgetPwdDialog;
import com.privoza.login.ui.dialog.TouristBindDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqLoginManager {

    /**
     * Prefix put in front of every log line this class writes.
     */
    private final String TAG = "【SdkLogin】";

    /**
     * UI resources per login type, handed to LoginUIResRepo in the static block below.
     */
    private final static LoginUIRes SQ_RES = new LoginUIRes(R.drawable.sy37_mobilegames, R.string.str_sy37_login_privoza, R.drawable.sy37_mobile, R.drawable.sy37_mobile, R.string.str_sy37_bind_privoza,R.drawable.sy37_mobile);
    private final static LoginUIRes GOOGLE_RES = new LoginUIRes(R.drawable.sy37_google, R.string.str_sy37_login_gp, R.drawable.sy37_new_google, R.drawable.sy37_new_google, R.string.str_sy37_login_gp,R.drawable.sy37_new_google);
    private final static LoginUIRes FACEBOOK_RES = new LoginUIRes(R.drawable.sy37_facebook, R.string.str_sy37_login_fb, R.drawable.sy37_new_facebook, R.drawable.sy37_new_facebook, R.string.str_sy37_login_fb,R.drawable.sy37_new_facebook);
    /**
     * Guest passes -1 in the last four slots, where the other types give drawables and a bind
     * label.
     */
    private final static LoginUIRes GUEST_RES = new LoginUIRes(R.drawable.sy37_tourist, R.string.str_sy37_login_guest, -1, -1, -1, -1);


    static {
        // Runs once when the class loads, so the repository holds all four entries before
        // getInstance() is first called.
        LoginUIResRepo.getInstance().register(LoginType.STANDARD, SQ_RES);
        LoginUIResRepo.getInstance().register(LoginType.GOOGLE, GOOGLE_RES);
        LoginUIResRepo.getInstance().register(LoginType.FACEBOOK, FACEBOOK_RES);
        LoginUIResRepo.getInstance().register(LoginType.GUEST, GUEST_RES);
    }

    /**
     * Volatile so that a thread reading the field sees a fully built instance.
     */
    private volatile static SqLoginManager sInstance;

    /**
     * The first call runs the constructor. The constructor builds the third-party map from the
     * current SqLoginStyleBean switches and registers the token broadcast receiver, so switches
     * changed after that call don't change which third-party types are supported.
     */
    public static SqLoginManager getInstance() {
        synchronized (SqLoginManager.class) {
            if (sInstance == null) {
                synchronized (SqLoginManager.class) {
                    if (sInstance == null) {
                        sInstance = new SqLoginManager();
                    }
                }
            }

            return sInstance;
        }
    }


    /** 是否正在自动登录 */
    private boolean isAutoLogining = false;
    /** 游客登录管理器 */
    private final GuestLoginManager mGuestLoginManager;
    /** 自营帐号登录管理器 */
    private final StandardLoginManager mStandardLoginManager;
    /** PGS登录管理器 */
    private final PGSLoginManager mPGSLoginManager;
    /** 第三方登录管理器 */
    private final Map<LoginType, ThirdLoginManager> mThirdLoginManagerMap;
    /** 登录结果回调 */
    private LoginResultListener mSqResultListener;
    /** 是否切换账号 */
    private boolean mIsChangeAccount;
    /** 自动登录界面管理器 */
    private final AutoLoginViewManager mAutoLoginViewManager;
    /** 全局登录监听器 */
    private final ILoginListener mGlobalLoginListener;


    private SqLoginManager() {
        mGuestLoginManager = new GuestLoginManager();
        mStandardLoginManager = new StandardLoginManager();
        mPGSLoginManager = new PGSLoginManager();
        mThirdLoginManagerMap = new HashMap<>();
        mAutoLoginViewManager = new AutoLoginViewManager();
        // Listener that every login path ends in, either directly or through MergeLoginListener.
        // Its onSuccess steps run in order: clear the auto-login flag, confirm the push choice,
        // close the dialogs and the countdown view, queue announcements, show the tip, try PGS
        // binding, then notify the game.
        mGlobalLoginListener = new ILoginListener() {
            @Override
            public void onSuccess(LoginContext ctx, UserInfo userInfo, boolean register) {
                SqLogUtil.i(TAG + "登录成功, " + ctx + ", " + userInfo);
                isAutoLogining = false;

                // Sends the user's current push-protocol selection and whether they clicked it.
                SqLoginHttpUtil.pushConfirm(SqPushProtocolBean.getInstance().isSelected(), SqPushProtocolBean.getInstance().hasUserClicked());
                // Closes any login dialogs still open so that the tips and popups below appear
                // over the game instead.
                dismissAllFragment(SqAtyRef.getInstance().getActivity());
                mAutoLoginViewManager.remove();
                checkAnnouncement(register);

                // When the bind dialog is needed, the success tip is held back until that dialog's
                // listener fires, so the two never show at once.
                if (needToShowTouristBindDialog(userInfo)) {
                    SqLogUtil.d(TAG + "显示绑定弹窗");
                    TouristBindDialog.showIn(null).setTouristLoginListener(() -> {
                        LoginTipHelper.showSuccessTip(ctx, userInfo, register);
                    });
                } else {
                    LoginTipHelper.showSuccessTip(ctx, userInfo, register);
                }

                // Offers PGS binding only for non-PGS users, when both the PGS switch and the
                // manager are enabled, and when this context has not already tried PGS.
                if (!(userInfo instanceof UserInfo.PgsUserInfo) && SqPgsSwitchBean.isEnable() && !ctx.isHasTryPgs()) {
                    if (mPGSLoginManager.isEnable()) {
                        mPGSLoginManager.checkBindAndBindPGS(userInfo);
                    }
                }

                // Same bundle (login type and user) in both branches. Only the result type
                // differs, and it follows mIsChangeAccount.
                if (mIsChangeAccount) {
                    SqLogUtil.i(TAG + "切换账号成功");
                    if (mSqResultListener != null) {
                        mSqResultListener.onSuccess(LoginResultListener.Type.CHANGE_ACCOUNT, new LoginBundle()
                                .put(ctx.getLoginType())
                                .put(userInfo).get());
                    }
                } else {
                    SqLogUtil.i(TAG + "登录成功");

                    if (mSqResultListener != null) {
                        mSqResultListener.onSuccess(LoginResultListener.Type.LOGIN, new LoginBundle()
                                .put(ctx.getLoginType())
                                .put(userInfo).get());
                    }
                }

            }

            @Override
            public void onFail(LoginContext ctx, LoginType type, SqLoginError error) {
                SqLogUtil.e(TAG + "登录失败, " + ctx + ", " + error);
                isAutoLogining = false;
                // Handles failures in three ways. A banned account gets the exit dialog. A failed
                // AUTO_LOGIN falls back to the login dialog. Any other action, for example a
                // manual Facebook login, only shows the fail tip and leaves the current UI up.
                if (error.code == SqLoginError.ACCOUNT_BANNED) {
                    warnBannedPlayer(error.msg);
                } else {
                    if (ctx.getLoginAction() == LoginContext.LoginAction.AUTO_LOGIN) {
                        showLoginDialog();
                    } else {
                        LoginTipHelper.showFailTip(error);
                    }
                }
            }
        };

        // Uses the application context, so the third-party managers and the receiver are not tied
        // to any one Activity.
        Context appCtx = SQContextWrapper.getApplicationContext();
        initThirdLoginManager(appCtx);
        registerReceiverForRefreshToken(appCtx);
    }

    /**
     * Closes login dialogs left over in this activity, for example after the activity is
     * recreated.
     */
    public void init(Activity activity) {
        dismissAllFragment(activity);
    }

    /**
     * Registers a manager only for types that report isThird() and are switched on in
     * SqLoginStyleBean.
     */
    private void initThirdLoginManager(Context context) {
        for (LoginType type : LoginType.values()) {
            if (type.isThird() && SqLoginStyleBean.isEnable(type)) {
                registerThirdLoginManager(context, type);
            }
        }

        SqLogUtil.i(TAG + "第三方登录支持" + mThirdLoginManagerMap.keySet());
    }

    private void registerThirdLoginManager(Context context, LoginType type) {
        mThirdLoginManagerMap.put(type, new ThirdLoginManager(context, type));
    }

    public void setSqResultListener(LoginResultListener listener) {
        mSqResultListener = listener;
    }

    /**
     * Registered on the application context and never unregistered here, so it lives as long as
     * the process. RECEIVER_NOT_EXPORTED keeps the receiver from being exported to other apps.
     */
    private void registerReceiverForRefreshToken(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sy_error_code_action");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as -1, which, like every code other than 401, is ignored.
                int errorCode = intent.getIntExtra("sy_error_code_extra", -1);
                if (errorCode == 401) {
                    // A 401 code restarts the auto-login countdown instead of logging in again at
                    // once.
                    refreshTokenLogin();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    //登录上次缓存的用户
    private void loginLastUser(LoginContext lastCtx, final ILoginListener loginListener) {
        //避免重复多次登录
        if (isAutoLogining) {
            //已经在登录了
            return;
        }

        // A user whose type is UNKNOWN is treated the same as having no cached user.
        UserInfo userInfo = UserInfoManager.getInstance().getLastLoginUser();
        if (userInfo != null && !userInfo.type.equals(LoginType.UNKNOWN)) {
            isAutoLogining = true;
            // lastCtx is null when this is called straight from startAutoLogin, and it is the
            // failed PGS context when this is the fallback after PGS.
            LoginContext ctx = new LoginContext(LoginContext.LoginAction.AUTO_LOGIN, userInfo.type);
            ctx.setLastContext(lastCtx);
            LoginType type = userInfo.type;
            SqLogUtil.i(TAG + "上次登录账号: " + UserInfoManager.getInstance().getLastLoginUser());
            // Guest and standard auto-login are posted to the UI thread with zero delay, so they
            // run after this call returns. The third-party branch runs synchronously.
            if (userInfo instanceof UserInfo.GuestUserInfo) {
                //游客登录
                ThreadHelper.getInstance().postUiThreadDelayed(() -> mGuestLoginManager.autoLogin(ctx, userInfo, loginListener), 0);
            } else if (userInfo instanceof UserInfo.SelfUserInfo) {
                //自营登录
                ThreadHelper.getInstance().postUiThreadDelayed(() -> mStandardLoginManager.autoLogin(ctx, userInfo, loginListener), 0);
            } else {
                //三方登录
                ThirdLoginManager thirdLoginManager = mThirdLoginManagerMap.get(type);
                if (thirdLoginManager != null) {
                    thirdLoginManager.autoLogin(ctx, loginListener);
                } else {
                    // Passed through the listener so that, with the global listener and the
                    // AUTO_LOGIN action, the user still ends up at the login dialog.
                    loginListener.onFail(ctx, type, SqLoginError.notSupport(type));
                }
            }
        } else {
            // Closes stale dialogs first so that the first-login dialog is not stacked on top of
            // them.
            SqLogUtil.e(TAG + "首次登录未成功，重新登录");
            dismissAllFragment(SqAtyRef.getInstance().getActivity());
            //没有上次登录用户，显示登录选项
            showLoginDialog();
        }
    }

    /**
     * 刷新token机制，重新开始自动登录倒计时
     */
    public void refreshTokenLogin() {
        SqLogUtil.w(TAG + "触发了刷新token机制");
        // Reuses whatever callback startLogin() last set on the view.
        mAutoLoginViewManager.startCountDown();
    }

    /**
     * A null or empty list logs in at once. Otherwise the popups show first, and login() runs as
     * their completion callback.
     */
    public void beforeLogin(List<PopupHttpHelper.PopupBean> popupBeanList) {
        if (popupBeanList == null || popupBeanList.size() <= 0) {
            login();
        } else {
            SqLogUtil.w("显示登录前公告");
            SqPopupManager.getInstance().popup(popupBeanList, this::login);
        }
    }

    /**
     * Nothing happens on denial. No dialog is shown and no callback reaches the game.
     */
    public void login() {
        // The agreement comes first; the privacy form answers at once when the kept consent is enough.
        SqPrivacyManager.getInstance().requestConsent(SqAtyRef.getInstance().getActivity(), null, new IPrivacy.OnConsentListener() {
            @Override
            public void onGranted(ConsentInformation information) {
                startLogin();
            }

            @Override
            public void onDenied() {
                SqLogUtil.w(TAG + "未同意用户协议, 不登录");
            }
        });
    }

    private void startLogin() {
        // Reset here so that a success reached from this entry is reported as LOGIN.
        mIsChangeAccount = false;
        UserInfo userInfo = UserInfoManager.getInstance().getLastLoginUser();
        if (userInfo != null) {
            SqLogUtil.d(TAG + "已有登录信息, " + userInfo + ", 自动登录");

            //关闭了账号切换功能，不显示倒计时界面，直接登录
            if (!SqSwitchBean.getInstance().isSwitchAccount()) {
                // With account switching turned off there is no chance to pick another account, so
                // the countdown view is skipped.
                startAutoLogin();
                return;
            }

            // Two outcomes: the countdown ends, which starts auto-login, or the user taps change
            // account, which removes the view and opens the first-login dialog with
            // mIsChangeAccount still false.
            mAutoLoginViewManager.setCallback(new AutoLoginViewManager.AutoLoginViewCallback() {

                @Override
                public void onCountDownFinished() {
                    //自动登录
                    SqLogUtil.d(TAG + "倒计时结束，默认登录");
                    startAutoLogin();
                }


                @Override
                public void onChangeAccountClick() {
                    //手动切换账号
                    SqLogUtil.d(TAG + "手动账号切换");
                    EventReporter.getInstance().reportBtnClick("account_autochange");
                    mAutoLoginViewManager.remove();
                    showFirstLoginDialog();
                }
            });

            mAutoLoginViewManager.startCountDown();
        } else {
            // First launch with no cached user: a silent guest login when auto-login is enabled,
            // otherwise the login dialog.
            if (SqSwitchBean.getInstance().isAutoLoginEnable()) {
                SqLogUtil.w(TAG + "首次登录, 开启了无感登录");
                //游客自动登录
                quickLoginGuest();
            } else {
                SqLogUtil.d(TAG + "首次登录");
                showLoginDialog();
            }
        }
    }

    private void quickLoginGuest() {
        // The QUICK action makes the global onFail show the fail tip. The local listener then
        // opens the login dialog, except for banned accounts, where the global listener has
        // already shown the exit dialog.
        LoginContext ctx = new LoginContext(LoginContext.LoginAction.QUICK, LoginType.GUEST);
        ILoginListener listener = new ILoginListener.MergeLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(LoginContext loginContext, UserInfo userInfo, boolean register) {

            }

            @Override
            public void onFail(LoginContext ctx, LoginType type, SqLoginError error) {
                if (error.code == SqLoginError.ACCOUNT_BANNED) {
                    return;
                }
                showLoginDialog();
            }
        }, mGlobalLoginListener);
        mGuestLoginManager.login(ctx, listener);
    }

    private void startAutoLogin() {
        ILoginListener loginListener = mGlobalLoginListener;
        // PGS is tried only when both its switch and its manager are enabled. Without a live
        // Activity the method returns and no login is attempted.
        if (SqPgsSwitchBean.isEnable() && mPGSLoginManager.isEnable()) {
            Activity activity = SqAtyRef.getInstance().getActivity();
            if (activity == null || activity.isFinishing()) {
                SqLogUtil.e(TAG + "无效Activity, 无法走pgs登录");
                return;
            }
            final LoginContext ctx = new LoginContext(LoginContext.LoginAction.AUTO_LOGIN, LoginType.PGS);
            SqLogUtil.d(TAG + "走pgs登录");
            LoginReporter.reportPgsLogin(ctx);
            mPGSLoginManager.login(activity, ctx, new ILoginListener() {
                @Override
                public void onSuccess(LoginContext context, UserInfo user, boolean register) {
                    SqLogUtil.i(TAG + "pgs登录成功: " + user);
                    LoginReporter.reportPgsLoginSuccess(ctx, user, register);
                    // Hands PGS success to the same listener the non-PGS path uses, so the
                    // after-login steps are the same.
                    loginListener.onSuccess(context, user, register);
                }

                @Override
                public void onFail(LoginContext context, LoginType type, SqLoginError error) {
                    LoginReporter.reportPgsLoginFail(ctx, error);
                    // A banned result stops the flow. Any other failure falls back to the cached
                    // user and passes the PGS context, so that user is not later offered PGS
                    // binding again by the global listener.
                    if (error.code == SqLoginError.ACCOUNT_BANNED) {
                        SqLogUtil.e("PGS封禁玩家, 提供官网客服入口");
                        warnBannedPlayer(error.msg);
                    } else {
                        SqLogUtil.w("PGS登录失败, 走普通自动登录, " + error);
                        loginLastUser(context, loginListener);
                    }
                }
            });
        } else {
            // PGS disabled: goes straight to the cached user, with no previous context.
            loginLastUser(null, loginListener);
        }
    }

    /**
     * The first-login dialog is shown first so that it stays under the non-cancelable exit dialog.
     * The exit dialog shows the server message and a customer-service button label.
     */
    private void warnBannedPlayer(String errorMsg) {
        showFirstLoginDialog();
        ExitGameDialog dialog = ExitGameDialog.newInstance(errorMsg, true, SqResUtilEx.getStringById(R.string.str_sy37_tab_customer_service));
        dialog.setCancelable(false);
        SqAtyRef.getInstance().showDialogFragment(dialog);
    }

    /**
     * Example: when an update is needed and forced, nothing is shown, which leaves the player at
     * the update flow. When the update is optional or not needed, the first-login dialog opens.
     * The countdown view is removed in every case.
     */
    private void showLoginDialog() {
        mAutoLoginViewManager.remove();
        if (SqUpdateConfigBean.isNeed()) {
            if (SqUpdateConfigBean.isForceUpdate()) {
                SqLogUtil.e(TAG + "本游戏包需要更新，不显示登录弹窗");
            } else {
                showFirstLoginDialog();
            }
        } else {
            showFirstLoginDialog();
        }
    }

    /**
     * 是否显示游客绑定弹窗
     */
    private boolean needToShowTouristBindDialog(UserInfo userInfo) {
        // True only when the guest limit is PROMPT or REQUIRED, and only for a guest user or a PGS
        // user whose bindType is GUEST. Every other user type returns false whatever the limit is.
        int guestLimitType = UserInfoManager.getInstance().getGuestLimitType();
        boolean show = guestLimitType == PlatformConstants.PageConnect.GUEST_BINDING_PROMPT || guestLimitType == PlatformConstants.PageConnect.GUEST_BINDING_REQUIRED;

        if (userInfo instanceof UserInfo.GuestUserInfo) {
            SqLogUtil.d(TAG + "游客登录成功, guest_limit = " + guestLimitType);
            return show;
        }

        if (userInfo instanceof UserInfo.PgsUserInfo) {
            UserInfo.PgsUserInfo pgsUser = (UserInfo.PgsUserInfo) userInfo;
            if (pgsUser.bindType == LoginType.GUEST) {
                SqLogUtil.d(TAG + "PGS游客登录成功, guest_limit = " + guestLimitType);
                return show;
            }
        }

        return false;
    }


    /**
     * Sets the flag before opening the personal-centre dialog on tab 1, so a login made there is
     * reported as CHANGE_ACCOUNT.
     */
    public void changeAccount() {
        mIsChangeAccount = true;
        EventReporter.getInstance().reportPageShow("SDK个人中心切换账号");
        showTabViewDialog(1);
    }

    /**
     * Same as changeAccount() but opens tab 0.
     */
    public void manageAccount() {
        mIsChangeAccount = true;
        EventReporter.getInstance().reportPageShow("SDK个人中心账号管理");
        showTabViewDialog(0);
    }

    /**
     * Forwards the result to every registered third-party manager. Each manager decides whether
     * the request code is its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ThirdLoginManager manager : mThirdLoginManagerMap.values()) {
            if (manager != null) {
                manager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Not cancelable, so the user can't dismiss it without logging in.
     */
    private void showFirstLoginDialog() {
        FirstLoginDialog loginDialog = new FirstLoginDialog();
        loginDialog.setCancelable(false);
        SqAtyRef.getInstance().showDialogFragment(loginDialog);
    }

    private void showTabViewDialog(int index) {
        //显示个人中心界面
        TabViewDialog centerDialog = TabViewDialog.newInstance(index);
        // On close, a session that is still not logged in restarts auto-login, and then the game
        // gets CLOSE_DIALOG with a null bundle.
        centerDialog.setCloseListener(v -> {
            SqLogUtil.d(TAG + "弹窗关闭");
            if (!UserInfoManager.getInstance().isLogin()) {
                SqLogUtil.w(TAG + "弹窗关闭但未有登录用户, 触发自动登录");
                startAutoLogin();
            }
            if (mSqResultListener != null) {
                mSqResultListener.onSuccess(LoginResultListener.Type.CLOSE_DIALOG, null);
            }
        });
        // Reads the current user when logout fires, so the bundle carries the account being logged
        // out.
        centerDialog.setAccountLogoutListener(() -> {
            UserInfo user = UserInfoManager.getInstance().getCurrentUser();
            if (mSqResultListener != null) {
                mSqResultListener.onSuccess(LoginResultListener.Type.ACCOUNT_LOGOUT, new LoginBundle().put(user).get());
            }
        });
        centerDialog.setCancelable(false);
        SqAtyRef.getInstance().showDialogFragment(centerDialog);
    }

    /**
     * Shows the after-login announcements first, then the register or login popup check, which
     * runs once they finish or at once when there are none.
     */
    private void checkAnnouncement(boolean register) {
        List<PopupHttpHelper.PopupBean> announceList = SqAnnouncementBean.getInstance().getAfterLogin();
        if (announceList == null || announceList.isEmpty()) {
            checkRegisterOrLogin(register);
        } else {
            SqLogUtil.w("显示登录后公告");
            SqPopupManager.getInstance().popup(announceList, () -> checkRegisterOrLogin(register));
        }
    }

    private void checkRegisterOrLogin(boolean register) {
        if (register) {
            SqPopupManager.getInstance().checkRegister(null);
        } else {
            SqPopupManager.getInstance().checkLogin(null);
        }
    }

    /**
     * 登录
     */
    public void login(LoginType type, ILoginListener loginListener) {
        if (type == LoginType.STANDARD) {
            throw new IllegalStateException("自营登录调用loginStandard方法");
        }
        LoginContext ctx = new LoginContext(LoginContext.LoginAction.LOGIN_OR_REGISTER, type);
        // A caller listener is merged with the global one. Without one, only the global listener
        // runs, so the after-login steps happen either way.
        ILoginListener listener = (loginListener == null) ? mGlobalLoginListener : new ILoginListener.MergeLoginListener(loginListener, mGlobalLoginListener);

        if (LoginType.GUEST.equals(type)) {
            mGuestLoginManager.login(ctx, listener);
        } else {
            ThirdLoginManager manager = mThirdLoginManagerMap.get(type);
            if (manager == null) {
                listener.onFail(ctx, type, SqLoginError.notSupport(type));
            } else {
                Activity activity = SqAtyRef.getInstance().getActivity();
                if (activity == null || activity.isFinishing()) {
                    SqLogUtil.e(TAG + "无效Activity, 无法登录: " + type);
                    return;
                }

                manager.login(activity, ctx, listener);
            }
        }
    }

    public void loginStandard(String uname, String pwd, ILoginListener loginListener) {
        LoginContext ctx;
        // Logging into a standard account while a session exists is tagged CHANGE_ACCOUNT in the
        // context. mIsChangeAccount is left as it is, and it alone picks the result type sent to
        // the game.
        if (UserInfoManager.getInstance().isLogin()) {
            //已登录状态下登录自营账号
            ctx = new LoginContext(LoginContext.LoginAction.CHANGE_ACCOUNT, LoginType.STANDARD);
        } else {
            ctx = new LoginContext(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.STANDARD);
        }
        ILoginListener listener = (loginListener == null) ? mGlobalLoginListener : new ILoginListener.MergeLoginListener(loginListener, mGlobalLoginListener);
        mStandardLoginManager.login(ctx, uname, pwd, listener);
    }

    /**
     * 切换账号
     */
    public void changeAccount(LoginType type, ILoginListener loginListener) {
        if (type == LoginType.STANDARD) {
            throw new IllegalStateException("自营切换账号调用loginStandard");
        }
        LoginContext ctx = new LoginContext(LoginContext.LoginAction.CHANGE_ACCOUNT, type);
        ILoginListener listener = loginListener == null ? mGlobalLoginListener : new ILoginListener.MergeLoginListener(loginListener, mGlobalLoginListener);

        if (LoginType.GUEST.equals(type)) {
            mGuestLoginManager.login(ctx, listener);
        } else {
            ThirdLoginManager manager = mThirdLoginManagerMap.get(type);
            if (manager == null) {
                listener.onFail(ctx, type, SqLoginError.notSupport(type));
            } else {
                Activity activity = SqAtyRef.getInstance().getActivity();
                if (activity == null || activity.isFinishing()) {
                    SqLogUtil.e(TAG + "无效Activity, 无法切换账号: " + type);
                    return;
                }

                manager.changeAccount(activity, ctx, listener);
            }
        }
    }

    /**
     * 注册自营账号
     */
    public void registerStandard(String uname, String pwd, ILoginListener loginListener) {
        LoginContext ctx = new LoginContext(LoginContext.LoginAction.LOGIN_OR_REGISTER, LoginType.STANDARD);
        ILoginListener listener = (loginListener == null) ? mGlobalLoginListener : new ILoginListener.MergeLoginListener(loginListener, mGlobalLoginListener);

        // Only null is rejected here, synchronously, with ERROR_UNAME_PWD. Empty strings are
        // passed on to the manager.
        if (uname == null || pwd == null) {
            listener.onFail(ctx, LoginType.STANDARD, new SqLoginError(SqLoginError.ERROR_UNAME_PWD, "uname or pwd empty"));
            return;
        }

        mStandardLoginManager.register(ctx, uname, pwd, listener);
    }

    /**
     * 游戏绑定第三方账号，登录方式: {@link LoginType}
     */
    public void bind(LoginType type, IBindListener bindListener) {
        ThirdLoginManager manager = mThirdLoginManagerMap.get(type);
        if (manager != null) {
            Activity activity = SqAtyRef.getInstance().getActivity();
            if (activity == null || activity.isFinishing()) {
                SqLogUtil.e(TAG + "无效Activity, 无法绑定: " + type);
                return;
            }

            manager.loginAndBind(activity, new IBindListener() {
                @Override
                public void onSuccess() {
                    if (bindListener != null) {
                        bindListener.onSuccess();
                    }
                    if (mSqResultListener != null) {
                        mSqResultListener.onSuccess(LoginResultListener.Type.MANAGE_ACCOUNT_CONNECT, new LoginBundle().put(type).get());
                    }
                }

                @Override
                public void onFail(SqError error) {
                    if (bindListener != null) {
                        bindListener.onFail(error);
                    }
                    if (mSqResultListener != null) {
                        mSqResultListener.onFailed(LoginResultListener.Type.MANAGE_ACCOUNT_CONNECT, new LoginBundle().put(type).put(error).get());
                    }
                }
            });
        } else {
            if (bindListener != null) {
                bindListener.onFail(new SqError(SqLoginError.UNSUPPORTED, "不支持" + type.lowerCase()));
            }
            if (mSqResultListener != null) {
                mSqResultListener.onFailed(LoginResultListener.Type.MANAGE_ACCOUNT_CONNECT, new LoginBundle().put(type).get());
            }
        }
    }

    /**
     * 游戏解绑第三方账号
     */
    public void unBind(LoginType type, IUnBindListener unBindListener) {
        // STANDARD goes to the standard manager. Other types need a registered third-party
        // manager. unBindListener is called without a null check, so callers pass a non-null one.
        if (type == LoginType.STANDARD) {
            mStandardLoginManager.unBind(unBindListener);
        } else {
            ThirdLoginManager manager = mThirdLoginManagerMap.get(type);
            if (manager != null) {
                manager.unBind(unBindListener);
            } else {
                unBindListener.onFail(new SqError(SqLoginError.UNSUPPORTED, "不支持" + type.lowerCase()));
            }
        }
    }


    /**
     * Reads the switch on every call, unlike the third-party map, which is fixed at construction.
     */
    public static boolean isStandardEnabled() {
        return SqLoginStyleBean.isEnable(LoginType.STANDARD);
    }

    public static List<LoginType> getLoginTypeList() {
        return SqLoginStyleBean.getLoginTypeList();
    }

    /**
     * Looks up each dialog by its simple class name used as the fragment tag, so a dialog shown
     * under any other tag is not closed. dismissAllowingStateLoss also works after state is saved.
     * An exception from one dialog is swallowed so the loop still closes the rest.
     */
    private void dismissAllFragment(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Class<?>[] dialogClasses = new Class[]{TabViewDialog.class, FirstLoginDialog.class, AccountLoginDialog.class,
                TouristBindDialog.class, ExitGameDialog.class, MoreForgetPwdDialog.class};

        for (Class<?> dialogClass : dialogClasses) {
            Fragment dialog = activity.getFragmentManager().findFragmentByTag(dialogClass.getSimpleName());
            try {
                if (dialog instanceof DialogFragment) {
                    ((DialogFragment) dialog).dismissAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }
    }
}
