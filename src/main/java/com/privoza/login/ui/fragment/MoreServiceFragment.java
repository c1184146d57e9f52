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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The more-services tab: password reset, linking a phone number or an email, and logging out;
 * the entries the m-layer init's style config names, in its order (all when it names none).
 */
public class MoreServiceFragment extends BaseDialogFragment {

    /** Every entry and its text, in the order shown when the config names none. */
    private static final Map<String, Integer> OPTIONS = new LinkedHashMap<>();

    static {
        OPTIONS.put("reset_pwd", R.string.str_sy37_reset_pwd);
        OPTIONS.put("bind_phone", R.string.str_sy37_bind_sms);
        OPTIONS.put("bind_email", R.string.sy37_page_more_bind_email);
        OPTIONS.put("account_logout", R.string.str_sy37_logout);
    }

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
        for (String type : types.isEmpty() ? OPTIONS.keySet() : types) {
            if (OPTIONS.containsKey(type)) {
                LoginBtnUtils.addOption(options, OPTIONS.get(type), v -> {
                    if ("account_logout".equals(type)) {
                        logout();
                    } else {
                        mFragmentListener.onPageCallback(type);
                    }
                });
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
