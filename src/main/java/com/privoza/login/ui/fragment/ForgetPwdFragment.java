/*
 * Fills the shared service page for a forgotten password. It reads the stored account and writes
 * it into the page text, then adds two options, email and phone. Their taps, like back and close,
 * only pass a page key to the listener. The customer service entry opens the customer service web
 * page directly. The host must set the listener before any tap.
 */
package com.privoza.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.sdk.tool.util.SpUtils;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.privoza.login.R;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.widget.LoginBtnUtils;

/**
 * Forgotten password, in the account center: the account typed on the login page, verification
 * by email or phone, or customer service. Back returns to the login page.
 */
public class ForgetPwdFragment extends BaseDialogFragment {

    /**
     * Receives every navigation key. The click lambdas call it without a null check, so it must be
     * set before the view can be tapped.
     */
    private SqFragmentListener mFragmentListener;

    public void setFragmentListener(SqFragmentListener listener) {
        mFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_service_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Whatever was last stored under the forgot-password account key in the sq_prefs_sea
        // preferences is what String.format puts into the page text below.
        String account = SpUtils.getInstance().getString("sq_prefs_sea", PlatformConstants.SafetyBind.SQ_FORGETPWD_ACCOUNT);
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.str_sy37_forget_pwd);
        ((TextView) view.findViewById(R.id.page_text)).setText(String.format(getStringById(R.string.str_sy37_forget_pwd_text), account));
        LinearLayout options = view.findViewById(R.id.page_option_layout);
        LoginBtnUtils.addOption(options, R.string.str_sy37_forget_pwd_by_email, v -> mFragmentListener.onPageCallback("forget_pwd_email"));
        LoginBtnUtils.addOption(options, R.string.str_sy37_forget_pwd_by_phone, v -> mFragmentListener.onPageCallback("forget_pwd_sms"));
        view.findViewById(R.id.page_customer_service).setOnClickListener(v ->
                CustomerWebActivity.openActionWebPage(getActivity(), UrlSqPlatform.CUSTOMER_SERVICE_V3));
        view.findViewById(R.id.iv_back).setOnClickListener(v -> mFragmentListener.onPageCallback("forget_pwd_next_back"));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> mFragmentListener.onPageCallback("tabview_close"));
    }
}
