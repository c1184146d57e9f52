/*
 * Holds what the first-login agreement dialogs share: the accept listener, the type field, opening
 * the terms-of-service page, back-key handling and the route to the reject dialog. newInstance
 * picks the concrete subclass from a type code and stores that code in the arguments, where a
 * subclass can read it back into type. A back press ends in cancel, which shows
 * FirstLoginAgreementRejectDialog on top.
 */
package com.cyrelia.platform.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent

import com.sq.sdk.tool.util.SqLogUtil
import com.cyrelia.common.net.UrlSqPlatform
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.ui.dialog.SqSizedDialog
import com.cyrelia.common.util.SqAgreementUtil
import com.cyrelia.common.util.SqAtyRef

open class FirstLoginAgreementCommonDialog : SqSizedDialog() {
    /**
     * Defaults to TYPE_FIRST until a subclass reads the value from its arguments.
     */
    protected var type: Int = TYPE_FIRST
    var acceptListener: AgreementAcceptListener? = null

    /**
     * Subclasses override this with a real layout, and the base returns 0.
     */
    override fun getLayoutId(context: Context): Int {
        return 0
    }

    protected fun showServiceTerm() {
        EventReporter.getInstance().reportBtnClick("agreement_01")
        EventReporter.getInstance().reportWebShow("用户协议页面", UrlSqPlatform.SEA_TERMSOFSERVICE)
        SqAgreementUtil.onAgreementClick(
                UrlSqPlatform.SEA_TERMSOFSERVICE, SqAgreementUtil.SHOW_IN_CENTER, activity
        )
    }

    /**
     * Back is consumed on both key-down and key-up, so nothing else handles it. cancel(true) runs
     * only on ACTION_UP, which gives one cancel per press. Other keys return false and get default
     * handling.
     */
    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.action != KeyEvent.ACTION_UP) return true
            cancel(true)
            return true
        }
        return false
    }

    /**
     * Opens the reject dialog without dismissing this one. isReport lets a caller that already
     * reported its own click skip the agreement_cancel event.
     */
    protected fun cancel(isReport: Boolean) {
        SqLogUtil.i("取消了")
        if (isReport) {
            EventReporter.getInstance().reportBtnClick("agreement_cancel")
        }
        SqAtyRef.getInstance().showDialogFragment(FirstLoginAgreementRejectDialog())
    }

    interface AgreementAcceptListener {
        fun onAccept()
        fun onReject()
    }

    companion object {

        private const val KEY_TYPE = "type"
        const val TYPE_FIRST = 1
        const val TYPE_FIRST_CHOOSE = 2//用户自己选择样式
        const val TYPE_RESIGN = 999
        const val TYPE_FIRST_EUROPE = 3
        @JvmStatic
        fun newInstance(type: Int): FirstLoginAgreementCommonDialog {
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            var dialog : FirstLoginAgreementCommonDialog
            when(type){
                TYPE_FIRST -> {
                    dialog = FirstLoginAgreementDialog()
                }
                TYPE_FIRST_CHOOSE -> {
                    dialog = FirstLoginAgreementChooseDialog()
                }
                TYPE_FIRST_EUROPE -> {
                    dialog = FirstLoginAgreementPolicyDialog()
                }
                TYPE_RESIGN ->{
                    dialog = FirstLoginAgreementDialog()
                }
                else ->{
                    dialog = FirstLoginAgreementDialog()
                }
            }
            dialog.arguments = args
            return dialog
        }
    }
}
