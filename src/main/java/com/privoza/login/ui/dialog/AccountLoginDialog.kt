/*
 * Shows the account login screen as a centered dialog that cannot be cancelled. When the user
 * closes it, goes back or presses the back key, it replaces itself with another dialog. The
 * argument read in onCreate picks that dialog: a value equal to
 * PlatformConstants.SafetyBind.SQ_COMPLETEINFO leads to the tourist bind dialog, and anything else
 * leads to FirstLoginDialog. The register link swaps to AccountRegisterDialog instead. Each switch
 * shows the next dialog before this one is dismissed.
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
import com.privoza.login.R
import com.privoza.login.base.PlatformConstants
import com.privoza.login.ui.CommonAccountBaseFragment
import com.privoza.login.ui.CommonLoginFragment
import com.privoza.login.ui.FirstLoginDialog

class AccountLoginDialog : CommonLoginFragment() {
    /**
     * Null unless the arguments carry SQ_COMPLETEINFO; compared against that same constant to
     * choose the next dialog.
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
        // Close and back share one rule. Arguments mapping SQ_COMPLETEINFO to SQ_COMPLETEINFO give
        // the tourist bind dialog, while no arguments leave mCompleteInfo null and give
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
                if (!TextUtils.isEmpty(mCompleteInfo)
                    && mCompleteInfo == PlatformConstants.SafetyBind.SQ_COMPLETEINFO
                ) {
                    showTouristBindDialog()
                } else {
                    showFirstLoginDialog()
                }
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
        // The FrameLayout wrapper keeps the login view at a fixed width, centered inside a
        // full-width window; with no inflater the method returns null.
        val frameLayout =
            if (inflater != null && inflater.context != null) FrameLayout(inflater.context) else null
        // Inflating against the wrapper without attaching resolves the layout's attributes for a
        // FrameLayout parent; the params built below replace them in addView.
        val loginView = inflater?.inflate(R.layout.sy37_tab_switch_login, frameLayout, false)
        // 设置loginView到FrameLayout中
        val params = FrameLayout.LayoutParams(
            getDimenById(R.dimen.sy37_common_dialog_width),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        frameLayout?.addView(loginView, params)
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDialog = true
        // 设置不可取消
        configNotCancel()
    }

    override fun onTvRegClick() {
        super.onTvRegClick()
        // The register dialog is shown first and made non-cancelable, then this dialog is removed.
        val registerDialog = AccountRegisterDialog()
        this@AccountLoginDialog.showOtherDialogFragment(registerDialog)
        registerDialog.isCancelable = false
        // dismissAllowingStateLoss does not throw if the activity has already saved its state.
        dismissAllowingStateLoss()
    }

    /**
     * Runs from onViewCreated, when the dialog already exists. Routing keys to onKey makes the
     * back key follow the same rule as the buttons instead of closing the dialog.
     */
    private fun configNotCancel() {
        val dialog = this@AccountLoginDialog.dialog
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(this)
    }

    fun showFirstLoginDialog() {
        val firstLoginDialog = FirstLoginDialog()
        firstLoginDialog.setCancelable(false)
        this@AccountLoginDialog.showOtherDialogFragment(firstLoginDialog)
        dismissAllowingStateLoss()
    }

    /**
     * 显示游客绑定账号弹框
     */
    fun showTouristBindDialog() {
        TouristBindDialog.showIn(this@AccountLoginDialog)
        dismissAllowingStateLoss()
    }

    /**
     * The transparent background leaves only the centered content visible; the window spans the
     * screen width, and its height follows the content.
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
     * Both the down and up events of the back key are consumed, but only the up event switches
     * dialogs, so one press switches once. Other keys return false and keep their default
     * handling.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        //按下键盘上返回按钮
        var isOnkey = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {//抬起
                if (!TextUtils.isEmpty(mCompleteInfo)
                    && mCompleteInfo == PlatformConstants.SafetyBind.SQ_COMPLETEINFO
                ) {
                    showTouristBindDialog()
                } else {
                    showFirstLoginDialog()
                }
            }
            isOnkey = true
        }
        return isOnkey
    }
}
