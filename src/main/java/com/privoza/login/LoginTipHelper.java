package com.privoza.login;

import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;

/**
 * The toast after a login: a welcome, or why it failed (a cancel the user chose shows nothing).
 */
public class LoginTipHelper {

    public static void showSuccessTip(LoginContext ctx, UserInfo userInfo, boolean register) {
        int text = register ? R.string.sy37_register_success_tip : R.string.sy37_login_success_tip;
        ToastView.show(String.format(SqResUtilEx.getStringById(text), userInfo.uid));
    }

    public static void showFailTip(SqLoginError error) {
        if (error.code != SqLoginError.CANCEL) {
            ToastView.show(error.msg);
        }
    }
}
