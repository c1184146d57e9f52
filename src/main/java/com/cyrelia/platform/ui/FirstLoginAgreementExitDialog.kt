/*
 * Shows a confirmation dialog for leaving the first-login agreement that the user cannot dismiss
 * by tapping outside. The exit button reports a click event and ends the whole process. The cancel
 * button and the back key each report a return event and close only this dialog. onKey handles
 * back by consuming both the down and up events, so the return action runs once, on release.
 */
package com.cyrelia.platform.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.sq.channel.sq.R
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.ui.dialog.SqSizedDialog

class FirstLoginAgreementExitDialog : SqSizedDialog() {

    override fun getLayoutId(context: Context): Int {
        return R.layout.sy37_first_login_agreement_exit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.exit_txt).setOnClickListener {
            EventReporter.getInstance().reportBtnClick("agreement_close_quit")
            // System.exit(0) stops the process at once, so nothing after it runs and the dialog is
            // never dismissed.
            System.exit(0)
        }
        view.findViewById<View>(R.id.cancel_txt).setOnClickListener {
            EventReporter.getInstance().reportBtnClick("agreement_close_return")
            dismissAllowingStateLoss()
        }
        // With cancelling turned off, outside taps do nothing, so the user leaves only through the
        // two buttons or the back handling in onKey.
        isCancelable = false
    }

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        //对监听事件进行处理
        if (keyCode == KeyEvent.KEYCODE_BACK) { //查看源码得知 keyCode = 4
            // The down event is consumed without acting, so the report and dismiss run once, on
            // the up event, and the key never reaches default handling.
            if (keyEvent.action != KeyEvent.ACTION_UP) {
                return true;
            }
            EventReporter.getInstance().reportBtnClick("agreement_close_return")
            dismissAllowingStateLoss()
            return true
        }
        return false
    }
}
