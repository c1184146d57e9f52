/*
 * Shows the forgotten-password page. The account is read from preferences and formatted into the
 * text, and a link opens the customer-service web page. Leaving is possible only by going back:
 * the back icon and the back key both replace this dialog with a new, non-cancelable
 * AccountLoginDialog.
 */
package com.privoza.login.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sq.sdk.tool.util.SpUtils;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.activity.CustomerWebActivity;
import com.cyrelia.common.ui.dialog.SqSizedDialog;
import com.privoza.login.R;
import com.privoza.login.base.PlatformConstants;

/**
 * Forgotten password, from the login dialog: the account typed there and the way to customer
 * service, who resets the password. Back returns to the login dialog.
 */
public class MoreForgetPwdDialog extends SqSizedDialog {

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.sy37_service_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the value stored under SQ_FORGETPWD_ACCOUNT in the sq_prefs_sea preferences; it
        // fills the placeholder in str_sy37_forget_pwd_text.
        String account = SpUtils.getInstance().getString("sq_prefs_sea", PlatformConstants.SafetyBind.SQ_FORGETPWD_ACCOUNT);
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.str_sy37_forget_pwd);
        ((TextView) view.findViewById(R.id.page_text)).setText(String.format(getStringById(R.string.str_sy37_forget_pwd_text), account));
        // The close icon is hidden, so back is the only way out.
        view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> backToLogin());
        // Opens the web page in its own activity; this dialog stays where it is.
        view.findViewById(R.id.page_customer_service).setOnClickListener(v ->
                CustomerWebActivity.openActionWebPage(getActivity(), UrlSqPlatform.CUSTOMER_SERVICE_V3));
    }

    /**
     * Shows the login dialog before dismissing this one, as FirstLoginDialog does.
     */
    private void backToLogin() {
        AccountLoginDialog dialog = new AccountLoginDialog();
        dialog.setCancelable(false);
        showOtherDialogFragment(dialog);
        dismissAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Keys other than back return false and keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Acting only on ACTION_UP runs backToLogin once per press; the ACTION_DOWN event is still
        // consumed by returning true.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            backToLogin();
        }
        return true;
    }
}
