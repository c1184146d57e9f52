/*
 * A notice dialog that the user cannot cancel. It can be closed only by tapping cancel_txt or by
 * releasing the back key.
 */
package com.cyrelia.platform.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.sq.channel.sq.R
import com.cyrelia.common.ui.dialog.SqSizedDialog

/**
 * 拒绝协议提示框
 */
class FirstLoginAgreementRejectDialog : SqSizedDialog() {


    override fun getLayoutId(context: Context): Int {
        return R.layout.sy37_first_login_agreement_reject
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.cancel_txt).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Turns off the default cancel on back and on outside touch. Leaving the dialog then goes
        // through the handlers here.
        setCancelable(false)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        var result = false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back is consumed on both key down and key up, but only ACTION_UP dismisses, so
                // one press dismisses once. Other keys return false.
                result = if (event.action == KeyEvent.ACTION_UP) {
                    dismissAllowingStateLoss()
                    true
                } else {
                    true
                }
            }
        }
        return result
    }
}
