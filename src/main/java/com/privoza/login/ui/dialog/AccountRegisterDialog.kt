/*
 * Shows the account registration screen as a centered dialog that cannot be cancelled, wrapped and
 * windowed like the login dialog. Its back button returns to a new AccountLoginDialog. Its close
 * button goes to the tourist bind dialog or to FirstLoginDialog, depending on whether the
 * SQ_COMPLETEINFO argument equals that constant. The hardware back key is swallowed. Each switch
 * shows the next dialog before dismissing this one with state loss allowed.
 */
package com.privoza.login.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sqinject.core.SqInject
import com.privoza.login.R
import com.privoza.login.base.PlatformConstants
import com.privoza.login.ui.CommonAccountBaseFragment
import com.privoza.login.ui.CommonRegisterFragment
import com.privoza.login.ui.FirstLoginDialog

class AccountRegisterDialog : CommonRegisterFragment() {
    /**
     * Null unless the arguments carry SQ_COMPLETEINFO; only an exact match with that constant
     * selects the tourist bind path.
     */
    private var mCompleteInfo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        mReportPage = "first_login"
        if (savedInstanceState != null) {
            // Puts null under SQ_FRAGMENT before super.onCreate reads the bundle, so the base
            // class finds nothing under that key.
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null)
        }
        super.onCreate(savedInstanceState)
        val bundle = arguments;
        if (bundle != null) {
            mCompleteInfo = bundle.getString(PlatformConstants.SafetyBind.SQ_COMPLETEINFO)
        }
        onBtnListener = object : CommonAccountBaseFragment.OnBtnListener {
            override fun onBackClickListener() {
                if (!TextUtils.isEmpty(mCompleteInfo)
                    && mCompleteInfo == PlatformConstants.SafetyBind.SQ_COMPLETEINFO
                ) {
                    showTouristBindDialog()
                } else {
                    showFirstLoginDialog()
                }
            }

            override fun onCloseClickListener() {

            }

            override fun onRefreshRegListener(currentPage: String?) {

            }
        }
        // Close button rule: arguments mapping SQ_COMPLETEINFO to SQ_COMPLETEINFO lead to the
        // tourist bind dialog, while missing arguments leave mCompleteInfo null and lead to
        // FirstLoginDialog.
        onBtnListener = object : CommonAccountBaseFragment.OnBtnListener {
            override fun onCloseClickListener() {
                if (!TextUtils.isEmpty(mCompleteInfo)
                    && mCompleteInfo == PlatformConstants.SafetyBind.SQ_COMPLETEINFO
                ) {
                    showTouristBindDialog()
                } else {
                    showFirstLoginDialog()
                }
            }

            override fun onBackClickListener() {
            }

            override fun onRefreshRegListener(currentPage: String?) {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Wrapping in a FrameLayout keeps the register view at the fixed dialog width, centered in
        // the window; a null inflater yields a null view.
        val frameLayout = if (inflater != null) FrameLayout(inflater.context) else null
        val regView = inflater?.inflate(R.layout.sy37_tab_switch_register, frameLayout, false)
        // 设置regView到FrameLayout中
        val params = FrameLayout.LayoutParams(
            getDimenById(R.dimen.sy37_common_dialog_width),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Centering matters because the window itself is stretched to full width in onStart.
        params.gravity = Gravity.CENTER
        frameLayout?.addView(regView, params)
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDialog = true
        SqInject.bindView(this, AccountRegisterDialog::class.java, view)
        // 设置不可取消
        configNotCancel()
    }

    /**
     * The new AccountLoginDialog gets no arguments, so its mCompleteInfo stays null and its own
     * close and back paths lead to FirstLoginDialog.
     */
    override fun onBackClick() {
        super.onBackClick()
        val loginDialog = AccountLoginDialog()
        this@AccountRegisterDialog.showOtherDialogFragment(loginDialog)
        loginDialog.setCancelable(false)
        dismissAllowingStateLoss()
    }

    /**
     * Called from onViewCreated, when the dialog already exists; setOnKeyListener(this) sends key
     * presses to onKey below.
     */
    private fun configNotCancel() {
        val dialog = this@AccountRegisterDialog.dialog
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(this)
    }

    fun showFirstLoginDialog() {
        val firstLoginDialog = FirstLoginDialog()
        firstLoginDialog.setCancelable(false)
        this@AccountRegisterDialog.showOtherDialogFragment(firstLoginDialog)
        // Showing first and then dismissing with state loss allowed avoids an exception if the
        // activity has already saved its state.
        dismissAllowingStateLoss()
    }

    fun showTouristBindDialog() {
        TouristBindDialog.showIn(this@AccountRegisterDialog)
        dismissAllowingStateLoss()
    }

    /**
     * The transparent background leaves only the centered register view visible, over a window
     * that is full width and as tall as its content.
     */
    override fun onStart() {
        super.onStart()
        //将背景设为透明
        dialog?.let {
            it.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Every back-key event returns true, so the back key neither dismisses this non-cancelable
     * dialog nor reaches other handlers; other keys return false.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        //按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP)//抬起
            {

            }
            return true
        }
        return false
    }
}
