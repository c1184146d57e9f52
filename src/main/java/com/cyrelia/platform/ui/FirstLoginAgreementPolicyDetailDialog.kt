/*
 * Shows a detail dialog for an ad agreement with one on/off toggle. The toggle's state lives in
 * the image view's selected flag, and the mIsChooseAgree property reads that flag and, on write,
 * also swaps the icon. newInstance passes the starting state through fragment arguments, which
 * onViewCreated reads after it binds the views. The back text, the back image and the back key all
 * go through agreeCallBack. It reports the click, tells mAgreeListener onAgree or onDisagree
 * according to the toggle, and then dismisses.
 */
package com.cyrelia.platform.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sq.channel.sq.R
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.ui.dialog.SqSizedDialog

class FirstLoginAgreementPolicyDetailDialog : SqSizedDialog() {
    private lateinit var mBackBtn: TextView
    private lateinit var mBackImg: ImageView
    private lateinit var mChooseAgreeImg: ImageView
    /**
     * The property is backed by mChooseAgreeImg, so it works only after onViewCreated assigns that
     * view; reading or writing it earlier throws on the uninitialized lateinit.
     */
    private var mIsChooseAgree: Boolean
        get() = mChooseAgreeImg.isSelected
        set(value) {
            if (value) {
                mChooseAgreeImg.isSelected = true
                mChooseAgreeImg.setImageResource(com.privoza.login.R.drawable.sy37_icon_selected)
            } else {
                mChooseAgreeImg.isSelected = false
                mChooseAgreeImg.setImageResource(com.privoza.login.R.drawable.sy37_icon_not_selected)
            }
        }
    /**
     * The caller must set this before the user leaves; if it is null, the dialog still reports and
     * closes but delivers no choice.
     */
    var mAgreeListener: FirstLoginAgreementPolicyDialog.EuropeAgreeListener? = null
    override fun getLayoutId(context: Context): Int {
        return R.layout.sy37_first_login_agreement_europe_ad
    }

    companion object {
        /**
         * The flag is stored under "adAgree" in the arguments, so it is still there when the
         * fragment is recreated.
         */
        fun newInstance(adAgree: Boolean = false): FirstLoginAgreementPolicyDetailDialog {
            val dialog = FirstLoginAgreementPolicyDetailDialog()
            val bundle = Bundle()
            bundle.putBoolean("adAgree", adAgree)
            dialog.arguments = bundle
            return dialog
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBackBtn = view.findViewById(R.id.collection_agreement_back)
        mBackImg = view.findViewById(R.id.collection_back)
        mChooseAgreeImg = view.findViewById(R.id.switch_agreement)
        // When there are no arguments, the toggle starts as not agreed.
        mIsChooseAgree = arguments?.getBoolean("adAgree") ?: false

        mChooseAgreeImg.setOnClickListener {
            // Each tap flips the state; for example, true becomes false and the icon changes to
            // the not-selected image.
            mIsChooseAgree = !mIsChooseAgree
        }

        mBackBtn.setOnClickListener {
            agreeCallBack()
        }
        mBackImg.setOnClickListener {
            agreeCallBack()
        }
    }

    private fun agreeCallBack() {
        EventReporter.getInstance().reportBtnClick("agreement_eu_ads_detail_back")
        // The callback reflects the toggle's state at the moment of leaving, not the value the
        // dialog was opened with.
        if (mIsChooseAgree) {
            mAgreeListener?.onAgree()
        } else {
            mAgreeListener?.onDisagree()
        }
        dismissAllowingStateLoss()

    }

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        //对监听事件进行处理
        if (keyCode == KeyEvent.KEYCODE_BACK) { //查看源码得知 keyCode = 4
            // Down events are consumed so that the result is delivered and the dialog dismissed
            // exactly once, on key release.
            if (keyEvent.action != KeyEvent.ACTION_UP) {
                return true;
            }
            agreeCallBack()
            return true
        }
        return false
    }


}
