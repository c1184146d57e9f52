package com.privoza.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.user.UserInfoManager;
import com.privoza.login.R;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.widget.LoginBtnUtils;

/**
 * The more-services tab: password reset, linking a phone number or an email, and logging out.
 */
public class MoreServiceFragment extends BaseDialogFragment {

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
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.str_sy37_tab_more_service);
        view.findViewById(R.id.page_text).setVisibility(View.GONE);
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        view.findViewById(R.id.page_customer_service).setVisibility(View.GONE);
        LinearLayout options = view.findViewById(R.id.page_option_layout);
        LoginBtnUtils.addOption(options, R.string.str_sy37_reset_pwd, v -> mFragmentListener.onPageCallback("reset_pwd"));
        LoginBtnUtils.addOption(options, R.string.str_sy37_bind_sms, v -> mFragmentListener.onPageCallback("bind_phone"));
        LoginBtnUtils.addOption(options, R.string.sy37_page_more_bind_email, v -> mFragmentListener.onPageCallback("bind_email"));
        LoginBtnUtils.addOption(options, R.string.str_sy37_logout, v -> logout());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> mFragmentListener.onPageCallback("tabview_close"));
    }

    /**
     * The logout result carries the user, so the host hears of it before the user is forgotten.
     */
    private void logout() {
        mFragmentListener.onPageCallback("account_logout");
        UserInfoManager.getInstance().logout();
    }
}
