/*
 * Lets the user change the password. The confirm tap reads both fields and checks them locally,
 * and only then asks the account manager to reset. A success shows a toast and sends the listener
 * the same back key the back icon sends; a failure shows the server's message. Close and back are
 * only passed to the listener.
 */
package com.privoza.login.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.util.PreventRepeatedClick;
import com.privoza.login.R;
import com.privoza.login.self.RegRuleChecker;
import com.privoza.login.self.SelfAccountManager;
import com.privoza.login.self.SqFragmentListener;

/**
 * Password change, under more services: the current password and a new one that follows the
 * password rules. Back (or a change) returns to more services.
 */
public class MoreResetPwdFragment extends BaseDialogFragment {

    private SqFragmentListener mFragmentListener;
    private EditText mOldPwdView;
    private EditText mNewPwdView;

    public void setFragmentListener(SqFragmentListener listener) {
        mFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_more_reset_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOldPwdView = view.findViewById(R.id.reset_pwd_et_old);
        mNewPwdView = view.findViewById(R.id.reset_pwd_et_new);
        view.findViewById(R.id.reset_pwd_tv_confirm).setOnClickListener(v -> onConfirmClick());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> mFragmentListener.onPageCallback("reset_pwd_back"));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> mFragmentListener.onPageCallback("tabview_close"));
    }

    /**
     * The checks run in order and stop at the first that fails. A tap inside the click guard's
     * window is ignored, an empty old or new field gets the fill-in toast, and a new password that
     * fails the rule check gets the rule tip. Only the new password is rule-checked.
     */
    private void onConfirmClick() {
        if (PreventRepeatedClick.isFastDoubleClick(R.id.reset_pwd_tv_confirm)) {
            return;
        }
        String oldPwd = mOldPwdView.getText().toString();
        String newPwd = mNewPwdView.getText().toString();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastView.show(getStringById(R.string.str_sy37_page_switch_et_pwd));
        } else if (!RegRuleChecker.isPwdValid(newPwd)) {
            ToastView.show(getStringById(R.string.sy37_pwd_tip));
        } else {
            // Each confirm builds its own manager, and the result comes back only through this
            // callback.
            new SelfAccountManager().resetPassword(oldPwd, newPwd, new SelfAccountManager.SimpleAccountCallback() {
                @Override
                public void onSuccess() {
                    ToastView.show(getStringById(R.string.str_sy37_reset_pwd_succ));
                    mFragmentListener.onPageCallback("reset_pwd_back");
                }

                @Override
                public void onFailed(int code, String msg) {
                    // The failure code is dropped; only the message reaches the user.
                    ToastView.show(msg);
                }
            });
        }
    }
}
