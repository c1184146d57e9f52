/*
 * Builds the first login screen from SqLoginManager's configured login types, with one button per
 * type in list order. A tap on the account type, or on the register link, replaces this dialog
 * with a non-cancelable account dialog. Any other type starts login through SqLoginManager with a
 * null listener and leaves this dialog open. The back key is consumed, so the buttons are the only
 * way out.
 */
package com.privoza.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.dialog.SqSizedDialog;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.privoza.login.R;
import com.privoza.login.SqLoginManager;
import com.privoza.login.ui.dialog.AccountLoginDialog;
import com.privoza.login.ui.dialog.AccountRegisterDialog;
import com.privoza.login.ui.widget.LoginBtnUtils;

import java.util.List;

/**
 * The login dialog: one button per configured login type (the account type opens the account
 * login dialog, the others log in at once), and registration. A successful login closes it.
 */
public class FirstLoginDialog extends SqSizedDialog {

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.sy37_login_options;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.str_sy37_first_login_title);
        ((TextView) view.findViewById(R.id.page_text)).setText(R.string.str_sy37_first_login_text);
        // With the close icon hidden, the screen can be left only by logging in or by switching to
        // another dialog.
        view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        LinearLayout options = view.findViewById(R.id.login_options_layout);
        List<LoginType> types = SqLoginManager.getLoginTypeList();
        for (LoginType type : types) {
            // The lambda captures the loop variable, so each button reports its own type.
            LoginBtnUtils.addLoginButton(options, type, v -> onLoginClick(type));
        }
        TextView register = view.findViewById(R.id.login_options_bottom);
        register.setText(R.string.str_sy37_register);
        // Registration belongs to the account type, so the link shows only when STANDARD is among
        // the configured types.
        register.setVisibility(types.contains(LoginType.STANDARD) ? View.VISIBLE : View.GONE);
        register.setOnClickListener(v -> showInstead(new AccountRegisterDialog()));
    }

    private void onLoginClick(LoginType type) {
        // The check is keyed by the type's name, so quick taps on two different buttons do not
        // block each other.
        if (PreventRepeatedClick.isFastDoubleClick(type.name)) {
            return;
        }
        if (type == LoginType.STANDARD) {
            showInstead(new AccountLoginDialog());
        } else {
            SqLoginManager.getInstance().login(type, null);
        }
    }

    /**
     * Shows the next dialog while this one is still attached, then dismisses this one.
     * dismissAllowingStateLoss still works after the activity's state is saved.
     */
    private void showInstead(BaseDialogFragment dialog) {
        dialog.setCancelable(false);
        showOtherDialogFragment(dialog);
        dismissAllowingStateLoss();
    }

    /**
     * The game cannot go on without a login, so back does nothing here.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // True for back on both down and up, so neither event reaches the default handling; other
        // keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
