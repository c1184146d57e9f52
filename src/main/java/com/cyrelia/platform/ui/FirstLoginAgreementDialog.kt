/*
 * Shows the standard first-login agreement dialog, with cancel and agree buttons and underlined
 * links to the terms-of-service and privacy pages. onViewCreated copies the type from the
 * arguments written by newInstance, and for TYPE_RESIGN it swaps in the re-sign title and content.
 * Agreeing records consent, notifies acceptListener and dismisses. Cancelling reports the click
 * and opens the reject dialog, leaving this one in place.
 */
package com.cyrelia.platform.ui

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import com.sq.channel.sq.R
import com.cyrelia.common.net.UrlSqPlatform
import com.cyrelia.common.privacy.SdkPrivacy
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.util.SqAgreementUtil
import com.cyrelia.common.util.SqAtyRef
import com.cyrelia.common.util.SqResUtilEx

class FirstLoginAgreementDialog : FirstLoginAgreementCommonDialog() {
    private lateinit var mTitleTxt: TextView
    private lateinit var mContentTxt: TextView
    /**
     * Must equal the key newInstance writes. The companion's KEY_TYPE is private to the base
     * class, so the value is repeated here.
     */
    private val KEY_TYPE = "type"

    override fun getLayoutId(context: Context): Int {
        return com.sq.channel.sq.R.layout.sy37_first_login_agreement
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, or without the key, type keeps its TYPE_FIRST default.
        if (arguments != null) {
            type = arguments.getInt(KEY_TYPE, TYPE_FIRST)
        }

        view.findViewById<View>(com.sq.channel.sq.R.id.cancel_txt).setOnClickListener {
            cancel()
        }
        view.findViewById<View>(com.sq.channel.sq.R.id.agree_txt).setOnClickListener {
            agree()
        }
        val serviceTermTxt: TextView = view.findViewById(R.id.service_term_txt)
        underline(serviceTermTxt)
        serviceTermTxt.setOnClickListener {
            showServiceTerm()
        }

        val privacyTxt: TextView = view.findViewById(R.id.privacy_txt)
        underline(privacyTxt)
        privacyTxt.setOnClickListener {
            showPrivacy()
        }

        mTitleTxt = view.findViewById(com.sq.channel.sq.R.id.title_txt)
        mContentTxt = view.findViewById(com.sq.channel.sq.R.id.content_txt)
        // Turns off framework cancellation, so outside touches and the back key do not dismiss the
        // dialog by default.
        isCancelable = false

        // Runs after the title and content views are bound, since it overwrites their layout text.
        if(isResignAgree()){
            initNotFirstAgree()
        }
    }

    private fun initNotFirstAgree() {
        mTitleTxt.text = SqResUtilEx.getStringById(R.string.str_sy37_resign_agreement_title)
        mContentTxt.text = SqResUtilEx.getStringById(R.string.str_sy37_resign_agreement_content)
    }

    /**
     * Separate from the inherited cancel(isReport). It always reports agreement_cancel and skips
     * the log, and otherwise matches cancel(true).
     */
    private fun cancel() {
        EventReporter.getInstance().reportBtnClick("agreement_cancel")
        SqAtyRef.getInstance().showDialogFragment(FirstLoginAgreementRejectDialog())
    }

    /**
     * Consent is stored before the listener is told, and dismissAllowingStateLoss closes the
     * dialog even after the host's state is saved.
     */
    private fun agree() {
        EventReporter.getInstance().reportBtnClick("agreement_agree")
        SdkPrivacy.getInstance().setAllUserConsent()
        if (acceptListener != null) {
            acceptListener!!.onAccept()
        }
        dismissAllowingStateLoss()
    }

    private fun isResignAgree(): Boolean {
        return type == TYPE_RESIGN
    }

    private fun showPrivacy() {
        EventReporter.getInstance().reportBtnClick("agreement_02")
        EventReporter.getInstance().reportWebShow("隐私协议页面", UrlSqPlatform.SEA_PRIVACYPOLICY)
        SqAgreementUtil.onAgreementClick(
                UrlSqPlatform.SEA_PRIVACYPOLICY,
                SqAgreementUtil.SHOW_IN_CENTER, activity)
    }

    /**
     * Rebuilds the text from a plain string, which drops any existing spans, then underlines it
     * from 0 to its full length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from
     * being underlined.
     */
    private fun underline(textView: TextView) {
        val spannableString = SpannableString(textView.text.toString())
        val underlineSpan = UnderlineSpan()
        spannableString.setSpan(underlineSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

}
