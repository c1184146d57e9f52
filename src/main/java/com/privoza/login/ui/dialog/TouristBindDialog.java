/*
 * Offers a guest ways to link the account, built from the configured login types. The account type
 * opens the account login dialog with the complete-info argument. Third-party types call
 * SqLoginManager.bind, and the other types get no button. When binding succeeds, goOn dismisses
 * the dialog and notifies the TouristLoginListener. The go-on link and the back key do the same,
 * but only while linking is not required. When it is required, back is swallowed, so linking is
 * the only way forward.
 */
package com.privoza.login.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.base.SqError;
import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.dialog.SqSizedDialog;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.cyrelia.common.util.SqAtyRef;
import com.sq.sdk.tool.util.SqLogUtil;
import com.privoza.login.R;
import com.privoza.login.SqLoginManager;
import com.privoza.login.base.IBindListener;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.ui.widget.LoginBtnUtils;

/**
 * Asks a guest to link the account: to a third-party account here, or to a game account through
 * the account login dialog (which comes back here when closed). Unless linking is required, the
 * guest may go on as a guest. The listener hears when the guest goes on (linked or not).
 */
public class TouristBindDialog extends SqSizedDialog {

    private TouristLoginListener mTouristLoginListener;

    /**
     * Shows the dialog on the front activity (the host's, when there is one).
     */
    public static TouristBindDialog showIn(BaseDialogFragment host) {
        TouristBindDialog dialog = new TouristBindDialog();
        dialog.setCancelable(false);
        SqAtyRef.getInstance().showDialogFragment(dialog);
        return dialog;
    }

    public void setTouristLoginListener(TouristLoginListener listener) {
        mTouristLoginListener = listener;
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.sy37_login_options;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.page_title)).setText(R.string.sy37_tourist_binding_warn);
        ((TextView) view.findViewById(R.id.page_text)).setText(R.string.sy37_tourist_bind_warn_text);
        view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        LinearLayout options = view.findViewById(R.id.login_options_layout);
        // Types that are neither STANDARD nor third-party get no button here.
        for (LoginType type : SqLoginManager.getLoginTypeList()) {
            if (type == LoginType.STANDARD) {
                LoginBtnUtils.addLoginButton(options, type, v -> showAccountLogin());
            } else if (type.isThird()) {
                LoginBtnUtils.addLoginButton(options, type, v -> bind(type));
            }
        }
        TextView goOn = view.findViewById(R.id.login_options_bottom);
        goOn.setText(R.string.str_sy37_tourist_bind_continue);
        // isBindRequired is read when the view is created; the back key reads it again on each
        // press.
        goOn.setVisibility(isBindRequired() ? View.GONE : View.VISIBLE);
        goOn.setOnClickListener(v -> goOn());
    }

    private boolean isBindRequired() {
        return UserInfoManager.getInstance().getGuestLimitType() == PlatformConstants.PageConnect.GUEST_BINDING_REQUIRED;
    }

    /**
     * Does not call the listener: the guest leaves through the login dialog, and this dialog is
     * dismissed.
     */
    private void showAccountLogin() {
        AccountLoginDialog dialog = new AccountLoginDialog();
        Bundle args = new Bundle();
        // The constant serves as both key and value, so the login dialog only needs to check that
        // the key is present.
        args.putString(PlatformConstants.SafetyBind.SQ_COMPLETEINFO, PlatformConstants.SafetyBind.SQ_COMPLETEINFO);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        showOtherDialogFragment(dialog);
        dismissAllowingStateLoss();
    }

    private void bind(LoginType type) {
        // Keyed by the type's name, so each third-party button is throttled on its own.
        if (PreventRepeatedClick.isFastDoubleClick(type.name)) {
            return;
        }
        // On failure, the dialog stays open so the guest can try again or pick another type.
        SqLoginManager.getInstance().bind(type, new IBindListener() {
            @Override
            public void onSuccess() {
                // The success toast puts the capitalized type name into the sy37_bind_succ_tip
                // format before the dialog goes on.
                ToastView.show(String.format(getStringById(R.string.sy37_bind_succ_tip), type.capitalize()));
                goOn();
            }

            @Override
            public void onFail(SqError error) {
                SqLogUtil.e("游客绑定失败: " + error);
                ToastView.show(getStringById(R.string.sy37_bind_fail_tip));
            }
        });
    }

    /**
     * The dialog is dismissed even when no listener is set; the listener is called after the
     * dismiss.
     */
    private void goOn() {
        dismissAllowingStateLoss();
        if (mTouristLoginListener != null) {
            mTouristLoginListener.onTouristLogin();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // When linking is required, back is still consumed (true is returned below) but does
        // nothing.
        if (event.getAction() == KeyEvent.ACTION_UP && !isBindRequired()) {
            goOn();
        }
        return true;
    }

    public interface TouristLoginListener {
        void onTouristLogin();
    }
}
