/*
 * Builds the switch-account page from the login-options layout. It shows the current user's uid
 * when one is logged in, hides the bottom area, and adds one button per login type from the login
 * manager's list. The standard type only asks the listener for the account login page. Every other
 * type starts an account change with that type through the login manager.
 */
package com.privoza.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.privoza.login.R;
import com.privoza.login.SqLoginManager;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.widget.LoginBtnUtils;

/**
 * The switch-account tab: the current account and one button per login type; the account type
 * opens the login page, the others switch at once (a success closes the account center).
 */
public class SwitchAccountFragment extends BaseDialogFragment {

    private SqFragmentListener mFragmentListener;

    public void setFragmentListener(SqFragmentListener listener) {
        mFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_login_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.str_sy37_tab_change_account);
        TextView current = view.findViewById(R.id.page_text);
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        if (user != null) {
            // With no current user the line is hidden instead of showing an empty uid.
            current.setText(String.format(getStringById(R.string.str_sy37_switch_account_current), user.uid));
        } else {
            current.setVisibility(View.GONE);
        }
        view.findViewById(R.id.login_options_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> mFragmentListener.onPageCallback("tabview_close"));
        LinearLayout options = view.findViewById(R.id.login_options_layout);
        for (LoginType type : SqLoginManager.getLoginTypeList()) {
            // addLoginButton skips types without UI, so the page may show fewer buttons than the
            // list holds.
            LoginBtnUtils.addLoginButton(options, type, v -> onLoginClick(type));
        }
    }

    private void onLoginClick(LoginType type) {
        if (type == LoginType.STANDARD) {
            mFragmentListener.onPageCallback("privoza_login");
        } else if (!PreventRepeatedClick.isFastDoubleClick(type.name)) {
            SqLoginManager.getInstance().changeAccount(type, null);
        }
    }
}
