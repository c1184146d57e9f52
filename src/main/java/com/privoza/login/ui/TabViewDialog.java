/*
 * Hosts four tabs in a dialog fragment (account connect, account switch, customer service and more
 * services) and swaps sub-pages into those tabs as child fragments report navigation events.
 * Fragments given this dialog as their listener report through onPageCallback with a string tag.
 * Each tag picks a page, builds a fresh fragment for it where needed, hands it to the tab view and
 * records a numeric state in mIndex. The back key in onKey reads that same mIndex to decide
 * whether to close the dialog or step back to a tab's main page, so every navigation path has to
 * keep mIndex in step with what is on screen. For guest users, the switch-account tab first checks
 * the bound-account list and warns when nothing is bound.
 */
package com.privoza.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sq.sdk.tool.util.DeviceUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.sqinject.core.SqInject;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.dialog.SingleLineDialog;
import com.cyrelia.common.ui.dialog.SqSizedDialog;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.privoza.login.R;
import com.privoza.login.SqLoginHttpUtil;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.fragment.AccountConnectFragment;
import com.privoza.login.ui.fragment.AccountLoginFragment;
import com.privoza.login.ui.fragment.AccountRegisterFragment;
import com.privoza.login.ui.fragment.CompleteInfoFragment;
import com.privoza.login.ui.fragment.ContactCustomerServiceFragment;
import com.privoza.login.ui.fragment.ForgetPwdFragment;
import com.privoza.login.ui.fragment.MoreResetPwdFragment;
import com.privoza.login.ui.fragment.MoreServiceFragment;
import com.privoza.login.ui.fragment.SwitchAccountFragment;
import com.privoza.login.ui.tab.SqTabView;
import com.privoza.login.ui.tab.SqTabViewChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 此弹窗实现是动态添加fragment实现
 */
public class TabViewDialog extends SqSizedDialog implements SqFragmentListener {

    /**
     * Tab container; after view binding it is assigned again from the inflated layout in
     * onViewCreated.
     */
    SqTabView mTabView;
    /**
     * Tab descriptors built in onViewCreated, each pairing pressed and normal icons, a title and
     * its root fragment.
     */
    SqTabViewChild mTabConnect;
    SqTabViewChild mTabSwitch;
    SqTabViewChild mTabCustomerService;
    SqTabViewChild mTabMoreService;


    /**
     * Navigation state read by onKey: 0 to 3 are the tab roots, 4 the account login page, 5 the
     * register page, 6 the value left by backing out of the guest warning, 7 to 9 the
     * change-password, bind-phone and bind-email pages, and 11 the complete-info page.
     */
    private int mIndex;

    /**
     * Called with a null view just before the dialog dismisses itself, from the close tag or from
     * the back key on a tab root.
     */
    private View.OnClickListener mOnCloseClickListener;

    /**
     * Called on the account_logout tag before the dialog dismisses itself.
     */
    private AccountLogoutListener mAccountLogoutListener;

    /**
     * The index picks the default tab and seeds mIndex; for example, newInstance(1) opens on the
     * switch-account tab and runs the guest bind check straight away.
     */
    public static TabViewDialog newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        TabViewDialog dialog = new TabViewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 清除已保存的fragment状态，不让系统还原旧的fragment
        if (savedInstanceState != null) {
            // Done before super.onCreate so the superclass receives the bundle with this entry
            // already cleared.
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null);
        }
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, mIndex stays 0, the connect tab.
            mIndex = arguments.getInt("index");
        }

        //软键盘弹出时不调整窗口布局
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.sy37_tab_switch_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getActivity();
        // Full screen is set on the host activity here and again on the dialog window in onStart.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SqInject.bindView(this, TabViewDialog.class, view);
        // Root fragments are created on each view creation. The connect, switch and more-service
        // pages get this dialog as their listener so their tags reach onPageCallback; the
        // customer-service page gets none.
        mConnectFragment = new AccountConnectFragment();
        mConnectFragment.setFragmentListener(this);
        mSwitchFragment = new SwitchAccountFragment();
        mSwitchFragment.setFragmentListener(this);
        mContactServiceFragment = new ContactCustomerServiceFragment();
        mMoreServiceFragment = new MoreServiceFragment();
        mMoreServiceFragment.setFragmentListener(this);

        final List<SqTabViewChild> list = new ArrayList<>();
        mTabConnect = new SqTabViewChild(R.drawable.sy37_account_pressed, R.drawable.sy37_account_normal, getStringById(R.string.str_sy37_tab_connect), mConnectFragment);

        mTabSwitch = new SqTabViewChild(R.drawable.sy37_change_account_pressed, R.drawable.sy37_change_account_normal, getStringById(R.string.str_sy37_tab_change_account), mSwitchFragment);

        mTabCustomerService = new SqTabViewChild(R.drawable.sy37_tab_customer_pressed, R.drawable.sy37_tab_customer_normal, getStringById(R.string.str_sy37_tab_customer_service), mContactServiceFragment);

        mTabMoreService = new SqTabViewChild(R.drawable.sy37_customer_service_pressed, R.drawable.sy37_customer_service_normal, getStringById(R.string.str_sy37_tab_more_service), mMoreServiceFragment);

        // List order fixes the tab positions 0 to 3 that the click handler, onPageCallback and
        // onKey all use.
        list.add(mTabConnect);
        list.add(mTabSwitch);
        list.add(mTabCustomerService);
        list.add(mTabMoreService);

        mTabView = view.findViewById(R.id.tabView);
        // mIndex, taken from the arguments, picks the starting tab.
        mTabView.setTabViewDefaultPosition(mIndex);

        // Back presses and outside touches do not cancel the dialog; closing is driven by onKey
        // and the tabview_close tag.
        setCancelable(false);

        mTabView.setTabViewChild(list, getChildFragmentManager());
        // Opening directly on the switch tab runs the guest check here, since no tab click happens
        // for the first tab shown.
        if (mIndex == 1) {
            checkBindStateForGuest();
        }
        mTabView.setOnTabChildClickListener(new SqTabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position) {
                SqLogUtil.i("当前切换tabview，index=" + mIndex);
                // Positions 0, 1 and 3 point the tab back at its root fragment, while position 2
                // opens the customer-service web page. mIndex is not updated here, so after a
                // click it still holds the last callback or back-key state.
                switch (position) {
                    case 0:
                        mTabConnect.setFragment(mConnectFragment);
                        break;
                    case 1:
                        // The first click on the switch tab runs the guest check once. The flag is
                        // also set when the guest confirms the warning, which skips later checks.
                        if (!isSecondChanged) {
                            checkBindStateForGuest();
                            isSecondChanged = true;
                        }
                        mTabSwitch.setFragment(mSwitchFragment);
                        break;
                    case 2:
                        CustomerWebActivity.openActionWebPage(context, UrlSqPlatform.CUSTOMER_SERVICE_V3);
                        break;
                    case 3:
                        mTabMoreService.setFragment(mMoreServiceFragment);
                        break;
                }
            }
        });
    }

    /**
     * Guards the one-time guest check on clicks of the switch tab.
     */
    private boolean isSecondChanged = false;

    /**
     * Only guest users trigger the request. When the bind list comes back with no entries or a
     * zero total, a non-cancelable warning dialog is shown. Server and request errors are ignored,
     * so nothing is shown in those cases.
     */
    private void checkBindStateForGuest() {
        if (!(UserInfoManager.getInstance().getCurrentUser() instanceof UserInfo.GuestUserInfo)) {
            return;
        }
        SqLoginHttpUtil.getBindList(new SqHttpCallback<SqLoginHttpUtil.BindListBean>() {
            @Override
            public void onSuccess(SqLoginHttpUtil.BindListBean bindListBean) {
                int total = bindListBean.total;
                List<SqLoginHttpUtil.BindBean> list = bindListBean.list;
                // Either signal counts as unbound; for example, total 3 with an empty list still
                // shows the warning.
                if (list == null || list.isEmpty() || total == 0) {
                    final SingleLineDialog singleLineDialog = SingleLineDialog.newInstance(getStringById(R.string.sy37_tourist_binding_warn), getStringById(R.string.sy37_tourist_bind_warn_text));
                    singleLineDialog.setOnSureButtonClickListener(new SingleLineDialog.SingleLineDialogCallback() {
                        @Override
                        public boolean onSureButtonClick(View surView) {
                            SqLogUtil.i("游客未绑定，确定切换账号");
                            // Confirming records the switch-account tab as current and marks the
                            // check done, so clicks on the tab skip it.
                            mIndex = 1;
                            isSecondChanged = true;
                            singleLineDialog.dismissAllowingStateLoss();
                            return true;
                        }

                        @Override
                        public boolean onBackButtonClick() {
                            SqLogUtil.i("游客未绑定，确定切换账号(系统返回键)");
                            // Backing out leaves mIndex at 6, which onKey and login_back treat
                            // like the login page: the next back press or login_back returns to
                            // the switch tab root.
                            mIndex = 6;
                            singleLineDialog.dismissAllowingStateLoss();
                            return true;
                        }
                    });
                    singleLineDialog.setCancelable(false);
                    showOtherDialogFragment(singleLineDialog);
                }
            }

            @Override
            public void onSeverError(int code, String msg) {
            }

            @Override
            public void onRequestError(int code, String message, VolleyError error) {
            }
        });
    }


    /**
     * 重置子页面
     *
     * @param index
     */
    private void resetTabviewSubpage(int index, BaseDialogFragment fragment, boolean addToStack) {
        // Does nothing before the view exists or when given no fragment.
        if (mTabView != null && fragment != null) {
            mTabView.switchFragment(index, fragment, addToStack);
        }
    }

    private MoreResetPwdFragment mChangePwdFragment;    //更改密码页面

    AccountConnectFragment mConnectFragment;    //账号连携页面
    AccountRegisterFragment mAccountRegisterFragment;   //切换账号-注册页面
    AccountLoginFragment mAccountLoginFragment; //切换账号-登陆页面
    SwitchAccountFragment mSwitchFragment;  //切换账号-主页面
    ContactCustomerServiceFragment mContactServiceFragment; //联系客服
    MoreServiceFragment mMoreServiceFragment;   //更多服务
    CompleteInfoFragment mCompleteInfoFragment;

    CommonBindPhoneFragment mBindPhoneFragment;
    CommonBindEmailFragment mBindEmailFragment;
    ForgetPwdFragment mForgetPwdFragment;

    /**
     * Each reset*Page method builds a new fragment every time, registers this dialog as its
     * listener and swaps it into the given tab position. The index argument is a tab position, not
     * an mIndex state.
     */
    private void resetChangePwdPage(int index, boolean addToStack) {
        if (mTabView != null) {
            mChangePwdFragment = new MoreResetPwdFragment();
            mChangePwdFragment.setFragmentListener(this);
            mTabView.switchFragment(index, mChangePwdFragment, addToStack);
        }
    }

    private void resetBindPhonePage(int index, boolean addToStack) {
        if (mTabView != null) {
            mBindPhoneFragment = new CommonBindPhoneFragment();
            mBindPhoneFragment.setFragmentListener(this);
            mTabView.switchFragment(index, mBindPhoneFragment, addToStack);
        }
    }

    private void resetBindEmailPage(int index, boolean addToStack) {
        if (mTabView != null) {
            mBindEmailFragment = new CommonBindEmailFragment();
            // Position 1 means the page was reached from forget-password on the switch tab rather
            // than from more services at position 3.
            if (index == 1) {
                SqLogUtil.i("当前是TAB忘记密码，切换到邮箱验证码和新密码输入页面");
            }
            mBindEmailFragment.setFragmentListener(this);
            mTabView.switchFragment(index, mBindEmailFragment, addToStack);
        }
    }

    private void resetForgetPwdPage(int index, boolean addToStack) {
        if (mTabView != null) {
            mForgetPwdFragment = new ForgetPwdFragment();
            mForgetPwdFragment.setFragmentListener(this);
            mTabView.switchFragment(index, mForgetPwdFragment, addToStack);
        }
    }

    /**
     * 关闭点击事件
     *
     * @param listener
     */
    public void setCloseListener(View.OnClickListener listener) {
        mOnCloseClickListener = listener;
    }

    public void setAccountLogoutListener(AccountLogoutListener accountLogoutListener) {
        mAccountLogoutListener = accountLogoutListener;
    }


    @Override
    public void onPageCallback(String tag) {
        // Each branch sets mIndex to the state onKey will read next; for example, reset_pwd sets
        // 7, so a back press then returns to more services at position 3 and sets 3.
        switch (tag) {
            case "reset_pwd_back":
                SqLogUtil.i("当前是TAB，更改密码页面--更多服务");
                mIndex = 3;
                mTabView.switchFragment(3, mMoreServiceFragment, true);
                break;
            case "reset_pwd":
                SqLogUtil.i("当前是TAB更多服务，切换到修改密码页面");
                mIndex = 7;
                resetChangePwdPage(3, false);
                break;
            case "bind_phone":
                SqLogUtil.i("当前是TAB更多服务，切换到绑定手机页面");
                mIndex = 8;
                resetBindPhonePage(3, false);
                break;
            case "bind_email":
                SqLogUtil.i("当前是TAB更多服务，切换到绑定邮箱页面");
                mIndex = 9;
                resetBindEmailPage(3, false);
                break;
            case "bind_privoza":
                SqLogUtil.i("当前是TAB账户连携---自营绑定");
                // The complete-info page goes into the connect tab with addToStack false, and
                // state 11 makes the back key return to the connect root.
                mCompleteInfoFragment = new CompleteInfoFragment();
                mCompleteInfoFragment.setFragmentListener(this);
                resetTabviewSubpage(0, mCompleteInfoFragment, false);
                mIndex = 11;
                break;
            case "bind_privoza_back":
                SqLogUtil.i("当前是TAB自营绑定---账号连携");
                mIndex = 0;
                // initData is posted to the UI thread, so it runs after this switch has been
                // requested rather than before it.
                ThreadHelper.getInstance().postRunInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConnectFragment.initData();
                    }
                });
                mTabView.switchFragment(mIndex, mConnectFragment, true);
                break;
            case "tab_reg_back":
                SqLogUtil.i("当前是TAB切换账户，登录页面切换到自营注册页面");
                // The switch tab is first pointed at its root, then the new register fragment
                // replaces it at position 1 with addToStack true.
                mAccountRegisterFragment = new AccountRegisterFragment();
                mAccountRegisterFragment.setFragmentListener(this);
                mTabSwitch.setFragment(mSwitchFragment);
                resetTabviewSubpage(1, mAccountRegisterFragment, true);
                mIndex = 5;
                break;
            case "login_back":
                SqLogUtil.i("当前是TAB切换账户，注册页面切换到登录页面");
                // Only states 4, 5 and 6 act. From register (5) the tag opens login; from login or
                // the guest-warning state it returns to the switch root. Any other state ignores
                // the tag.
                if (mIndex == 5) {
                    switchLogin();
                } else if (mIndex == 4) {
                    mIndex = 1;
                    mTabView.switchFragment(mIndex, mSwitchFragment, true);
                } else if (mIndex == 6) {
                    mIndex = 1;
                    mTabView.switchFragment(mIndex, mSwitchFragment, true);
                }
                break;
            // These forget-password pages reuse the bind pages in the switch tab at position 1 and
            // set the same states 8 and 9 as the more-services bind pages, so onKey handles both
            // alike.
            case "forget_pwd_sms":
                SqLogUtil.i("当前是TAB忘记密码，切换到绑定手机页面");
                mIndex = 8;
                resetBindPhonePage(1, false);
                break;
            case "forget_pwd_email":
                SqLogUtil.i("当前是TAB忘记密码，切换到绑定邮箱页面");
                mIndex = 9;
                resetBindEmailPage(1, false);
                break;
            // mIndex is left unchanged here, so the back key acts on whatever state came before.
            case "forget_pwd":
                resetForgetPwdPage(1, false);
                break;
            case "forget_pwd_next_back":
                SqLogUtil.i("当前是TAB忘记密码--自营登录");
                mIndex = 4;
                mAccountLoginFragment = new AccountLoginFragment();
                mAccountLoginFragment.setFragmentListener(this);
                mTabSwitch.setFragment(mSwitchFragment);
                resetTabviewSubpage(1, mAccountLoginFragment, false);
                break;
            case "tabview_close":
                SqLogUtil.i("【SDK弹框】点击关闭");
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(null);
                }
                // Dismissal allows state loss, so it can run after the host has saved its state.
                dismissAllowingStateLoss();
                break;
            case "account_logout":
                SqLogUtil.i("【SDK弹框】注销登记完成，回到首次登录页");
                //登录注销完成回到首次登录页
                if (mAccountLogoutListener != null) {
                    mAccountLogoutListener.onLogout();
                }
                dismissAllowingStateLoss();
                break;
            case "privoza_login":
                SqLogUtil.i("当前是TAB切换账户---自营登录");
                switchLogin();
                break;
            case "tab_login_back":
                SqLogUtil.i("当前是TAB切换账户，自营登录页面");
                mIndex = 1;
                mTabView.switchFragment(mIndex, mSwitchFragment, true);
                break;
            case "guide_generate_back":
                mTabView.switchFragment(2, mContactServiceFragment, true);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by login_back from register and by privoza_login. It sets state 4 and puts a fresh
     * login fragment into the switch tab at position 1, with addToStack false.
     */
    private void switchLogin() {
        mIndex = 4;
        mAccountLoginFragment = new AccountLoginFragment();
        mAccountLoginFragment.setFragmentListener(this);
        mTabSwitch.setFragment(mSwitchFragment);
        resetTabviewSubpage(1, mAccountLoginFragment, false);
    }

    /**
     * Every back event is consumed, including key-down, so only key-up acts; other keys return
     * false and are left to default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://监听返回键
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }

                SqLogUtil.i("当前点击了系统返回键，index=" + mIndex);
                // Tab roots (0 to 3) close the dialog after calling the close listener, and
                // sub-page states step back one level. Any other state just consumes the key.
                switch (mIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (mOnCloseClickListener != null) {
                            mOnCloseClickListener.onClick(null);
                        }
                        dismissAllowingStateLoss();
                        break;
                    // The state becomes login and onBackClick runs on the last login fragment this
                    // dialog built, through switchLogin or forget_pwd_next_back.
                    case 5:
                        SqLogUtil.i("当前是切换账户的自营注册--自营登录");
                        mIndex = 4;
                        mAccountLoginFragment.onBackClick();
                        break;
                    case 4:
                    case 6:
                        mIndex = 1;
                        mTabView.switchFragment(mIndex, mSwitchFragment, true);
                        break;
                    // From complete info, back returns to the account-connect tab. This is the
                    // same as the "bind_privoza_back" callback but without re-initialising its
                    // data.
                    case 11:
                        SqLogUtil.i("当前是自营绑定--账号连携页面");
                        mIndex = 0;
                        mTabView.switchFragment(mIndex, mConnectFragment, true);
                        break;
                    // Change-password and bind pages all return to the more-services root at
                    // position 3.
                    case 7:
                    case 8:
                    case 9:
                        mTabView.switchFragment(3, mMoreServiceFragment, true);
                        mIndex = 3;
                        break;
                }
                return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
                // In portrait the dialog is pinned to the bottom of the screen; in landscape the
                // window keeps its existing gravity.
                if (DeviceUtils.isScreenOrientationPortrait(getActivity())) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    window.setAttributes(lp);
                }
            }
        }
    }

    /**
     * Required by SqFragmentListener; this dialog ignores these events and routes its navigation
     * through onPageCallback.
     */
    @Override
    public void onCloseBackListener(String tag) {

    }

    /**
     * Lets the host react once the logout flow finishes, before the dialog dismisses itself.
     */
    public interface AccountLogoutListener {
        void onLogout();
    }
}
