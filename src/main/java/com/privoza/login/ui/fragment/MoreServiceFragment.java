package com.privoza.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.data.bean.SqMoreServiceStyleBean;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.user.UserInfoManager;
import com.privoza.login.R;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.widget.LoginBtnUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The more-services tab: password reset, linking a phone number or an email, and logging out;
 * the entries the m-layer init's style config names, in its order (all when it names none).
 */
public class MoreServiceFragment extends BaseDialogFragment {

    private static final List<String> ALL_TYPES = Arrays.asList("reset_pwd", "bind_phone", "bind_email", "account_logout");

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
        List<String> types = SqMoreServiceStyleBean.getMoreServiceTypeList();
        for (String type : types.isEmpty() ? ALL_TYPES : types) {
            if ("reset_pwd".equals(type)) {
                LoginBtnUtils.addOption(options, R.string.str_sy37_reset_pwd, v -> mFragmentListener.onPageCallback("reset_pwd"));
            } else if ("bind_phone".equals(type)) {
                LoginBtnUtils.addOption(options, R.string.str_sy37_bind_sms, v -> mFragmentListener.onPageCallback("bind_phone"));
            } else if ("bind_email".equals(type)) {
                LoginBtnUtils.addOption(options, R.string.sy37_page_more_bind_email, v -> mFragmentListener.onPageCallback("bind_email"));
            } else if ("account_logout".equals(type)) {
                LoginBtnUtils.addOption(options, R.string.str_sy37_logout, v -> logout());
            }
        }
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
