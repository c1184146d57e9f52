/*
 * Shows the choose-style first-login agreement dialog, where the user ticks age, user-agreement
 * and collection toggles before accepting. Each toggle's isSelected flag is the only record of its
 * choice: toggleSelected flips it and swaps the icon, and isAllAgree reads it when the start
 * button is pressed. Accepting through the all-agree button, or through a start press with every
 * toggle ticked, runs agree(), which records consent, notifies acceptListener and dismisses. A
 * start press with any toggle unticked opens the reject dialog through the inherited cancel
 * instead.
 */
package com.cyrelia.platform.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sq.channel.sq.R
import com.cyrelia.common.data.bean.SqPrivacyConfigBean
import com.cyrelia.common.net.UrlSqPlatform
import com.cyrelia.common.privacy.SdkPrivacy
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.util.SqAgreementUtil

class FirstLoginAgreementChooseDialog : FirstLoginAgreementCommonDialog(){
    private lateinit var mUserAgreementMoreImg: ImageView
    private lateinit var mStartAgreementTv: TextView
    private lateinit var mAllAgreementTv: TextView
    private lateinit var mCollectionAgreementMoreImg: ImageView
    private lateinit var mAgeAgreementImg: ImageView
    private lateinit var mUserAgreementImg: ImageView
    private lateinit var mCollectionAgreementImg: ImageView
    private lateinit var mUserAgreementTitleTv: TextView
    private lateinit var mCollectionAgreementTitleTv: TextView


    /**
     * Each id looked up in onViewCreated must exist in this layout, since every one is assigned to
     * a non-null lateinit field.
     */
    override fun getLayoutId(context: Context): Int {
        return com.sq.channel.sq.R.layout.sy37_first_login_agreement_choose
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lateinit field is assigned here, so no handler or helper may touch them before
        // onViewCreated has run.
        mStartAgreementTv = view.findViewById(com.sq.channel.sq.R.id.start_agree_agreement)
        mAllAgreementTv = view.findViewById(com.sq.channel.sq.R.id.all_agree_agreement)
        mUserAgreementMoreImg = view.findViewById(com.sq.channel.sq.R.id.user_agreement_more)
        mCollectionAgreementMoreImg = view.findViewById(com.sq.channel.sq.R.id.collection_agreement_more)
        mAgeAgreementImg = view.findViewById(com.sq.channel.sq.R.id.switch_age_agreement)
        mUserAgreementImg = view.findViewById(com.sq.channel.sq.R.id.switch_user_agreement)
        mCollectionAgreementImg = view.findViewById(com.sq.channel.sq.R.id.switch_collection_agreement)
        mUserAgreementTitleTv = view.findViewById(com.sq.channel.sq.R.id.user_agreement_title)
        mCollectionAgreementTitleTv = view.findViewById(com.sq.channel.sq.R.id.collection_agreement_title)

        // With all three toggles ticked this acts like the all-agree button. Otherwise it opens
        // the reject dialog via cancel(false), which skips the agreement_cancel report because
        // this click was already reported above.
        mStartAgreementTv.setOnClickListener {
            EventReporter.getInstance().reportBtnClick("agreement_1_agree", getParamMapForReport())
            if(isAllAgree()){
                agree()
            }else{
                cancel(false)
            }
        }

        // Accepts whatever the toggles show, and the toggles are not updated to match.
        mAllAgreementTv.setOnClickListener {
            EventReporter.getInstance().reportBtnClick("agreement_1_all_agree", getParamMapForReport())
            agree()
        }

        mUserAgreementMoreImg.setOnClickListener {
            showServiceTerm()
        }
        mUserAgreementTitleTv.setOnClickListener {
            showServiceTerm()
        }

        mCollectionAgreementMoreImg.setOnClickListener {
            showCollection()
        }
        mCollectionAgreementTitleTv.setOnClickListener {
            showCollection()
        }

        // The check event is sent only when going from unticked to ticked, so the state is read
        // before toggleSelected flips it, and unticking reports nothing.
        mAgeAgreementImg.setOnClickListener {
            if(!mAgeAgreementImg.isSelected){
                EventReporter.getInstance().reportBtnClick("agreement_age_check")
            }
            toggleSelected(it as ImageView)
        }
        mUserAgreementImg.setOnClickListener {
            if(!mUserAgreementImg.isSelected){
                EventReporter.getInstance().reportBtnClick("agreement_02_check")
            }
            toggleSelected(it as ImageView)
        }

        mCollectionAgreementImg.setOnClickListener {
            if(!mCollectionAgreementImg.isSelected){
                EventReporter.getInstance().reportBtnClick("agreement_03_check")
            }
            toggleSelected(it as ImageView)
        }
    }

    /**
     * The user, collection and age toggles all gate acceptance.
     */
    private fun isAllAgree() : Boolean {
        return mUserAgreementImg.isSelected && mCollectionAgreementImg.isSelected && mAgeAgreementImg.isSelected
    }

    /**
     * Consent is stored before acceptListener is told, and a null listener is simply skipped. The
     * dialog is dismissed last, and dismissAllowingStateLoss avoids the exception a plain dismiss
     * throws once the host's state is saved.
     */
    private fun agree() {
        EventReporter.getInstance().report("agreement_agree_enter", getParamMapForReport())
        SdkPrivacy.getInstance().setAllUserConsent()
        if (acceptListener != null) {
            acceptListener!!.onAccept()
        }
        dismissAllowingStateLoss()
    }

    /**
     * Builds a new map on every call, tagging each report with the configured popup style under
     * type and this dialog's fixed page name.
     */
    private fun getParamMapForReport(): MutableMap<String, Any> {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["type"] = SqPrivacyConfigBean.getInstance().popupStyle
        paramMap["page"] = "agreement_choose_dialog"
        return paramMap
    }
    /**
     * Reports the click and the page view, then opens the collection agreement page centred. Both
     * the arrow and the title of that row route here.
     */
    private fun showCollection() {
        EventReporter.getInstance().reportBtnClick("agreement_02")
        EventReporter.getInstance().reportWebShow("隐私协议页面", UrlSqPlatform.SEA_COLLECTION)
        SqAgreementUtil.onAgreementClick(
                UrlSqPlatform.SEA_COLLECTION,
                SqAgreementUtil.SHOW_IN_CENTER, activity)
    }

    /**
     * isSelected drives isAllAgree while the image only mirrors it, so both change together. For
     * example, a ticked toggle becomes unselected and shows the not-selected icon.
     */
    private fun toggleSelected(imageView: ImageView) {
        if(imageView.isSelected){
            imageView.isSelected = false
            imageView.setImageResource(com.privoza.login.R.drawable.sy37_icon_not_selected)
        }else{
            imageView.isSelected = true
            imageView.setImageResource(com.privoza.login.R.drawable.sy37_icon_selected)
        }
    }
}
