/*
 * Shows a first-login consent dialog with three rows in a RecyclerView: the user agreement and the
 * privacy agreement, both marked required, then an ad-data row. The row beans held by mAdapter
 * carry the checked state, and every handler reads it from there, so initData must run before any
 * click is handled. The start button checks the required rows, records consent through SdkPrivacy,
 * reports the ad choice, and then calls agree(). The agree-all button grants all consents without
 * checking any rows. The ad detail dialog sends its choice back through mEuropeAgreeListener.
 */
package com.cyrelia.platform.ui

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sq.channel.sq.R
import com.sq.sdk.tool.util.DeviceUtils
import com.sq.sdk.tool.util.SqLogUtil
import com.cyrelia.common.data.bean.SqPrivacyConfigBean
import com.cyrelia.common.net.UrlSqPlatform
import com.cyrelia.common.privacy.SdkPrivacy
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.util.SqAgreementUtil
import com.cyrelia.common.util.SqAtyRef
import com.cyrelia.common.util.SqResUtilEx
import com.cyrelia.platform.data.AgreementChooseBean
import com.cyrelia.platform.ui.adapter.AgreementChooseAdapter

class FirstLoginAgreementPolicyDialog : FirstLoginAgreementCommonDialog() {

    /**
     * Rows in display order: user, privacy, ad. setAdSelect depends on the ad row being at index
     * 2.
     */
    private lateinit var mAgreementDatas: ArrayList<AgreementChooseBean>
    private lateinit var mAdapter: AgreementChooseAdapter
    private lateinit var mAgreementRv: RecyclerView
    private lateinit var mStartAgreementTv: TextView
    private lateinit var mAllAgreementTv: TextView
    private lateinit var mCloseImg: ImageView
    /**
     * Handed to the ad detail dialog in showEurope so that its agree or disagree updates the ad
     * row here.
     */
    private lateinit var mEuropeAgreeListener: EuropeAgreeListener
    private lateinit var mEuropeLayout: ConstraintLayout

    override fun getLayoutId(context: Context): Int {
        return R.layout.sy37_first_login_agreement_europe
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEuropeLayout = view.findViewById(R.id.erurop_layout)
        // 组件初始化
        mAgreementRv = view.findViewById(R.id.collection_agreement_rv)
        mStartAgreementTv = view.findViewById(R.id.start_agree_agreement)
        mAllAgreementTv = view.findViewById(R.id.all_agree_agreement)
        mCloseImg = view.findViewById(R.id.collection_agreement_close)
        // 初始化数据,RecyclerView
        initData(view.context)
        // 按屏幕方向设置弹窗尺寸
        val screenOrientationPortrait = DeviceUtils.isScreenOrientationPortrait(view.context)
        // Portrait sets the layout to 288x290 dp and landscape to 360x290 dp. The cast requires
        // the layout's parent to be a FrameLayout.
        if (screenOrientationPortrait) {
            val layoutParams = mEuropeLayout.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = dpToPx(288f, view.context).toInt()
            layoutParams.height = dpToPx(290f, view.context).toInt()
            mEuropeLayout.layoutParams = layoutParams
        } else {
            val layoutParams = mEuropeLayout.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = dpToPx(360f, view.context).toInt()
            layoutParams.height = dpToPx(290f, view.context).toInt()
            mEuropeLayout.layoutParams = layoutParams
        }
        // 监听绑定
        // 同意回调
        mEuropeAgreeListener = object : EuropeAgreeListener {
            override fun onAgree() {
                // 已同意
                setAdSelect(true)
            }

            override fun onDisagree() {
                // 未同意
                setAdSelect(false)
            }
        }
        // 开始按钮点击
        mStartAgreementTv.setOnClickListener {
            EventReporter.getInstance().reportBtnClick("agreement_1_agree", getParamMapForReport())
            // If any required row is unchecked, the button cancels the dialog and records no
            // consent.
            if (isAgreeAllRequired()) {
                // 同意了必选项
                if (isAdAgree()) {
                    SdkPrivacy.getInstance().setAllUserConsent()
                } else {
                    SdkPrivacy.getInstance().setUserConsent("sdk_privacy", true)
                }
                reportAdAgree(isAdAgree())
                agree()
            } else {
                // 未同意，直接取消显示
                cancel(false)
            }
        }
        // 一键同意
        mAllAgreementTv.setOnClickListener {
            EventReporter.getInstance().reportBtnClick("agreement_1_all_agree", getParamMapForReport())
            // Agree-all reports the ad result as true whatever the ad row shows, and it skips the
            // required-row check.
            reportAdAgree(true)
            SdkPrivacy.getInstance().setAllUserConsent()
            agree()
        }
        // 点击关闭
        mCloseImg.setOnClickListener {
            EventReporter.getInstance().reportBtnClick("agreement_eu_close")
            // Shows the exit dialog on top. This dialog is not dismissed here.
            SqAtyRef.getInstance().showDialogFragment(FirstLoginAgreementExitDialog())
        }
    }

    private fun initData(context: Context) {
        // 协议数据
        mAgreementDatas = arrayListOf()
        val userAgreement = AgreementChooseBean()
        userAgreement.isRequired = true
        userAgreement.type = AgreementChooseBean.AgreementType.USER_AGREEMENT
        userAgreement.agreementContent =
            (SqResUtilEx.getStringById(R.string.str_sy37_first_agreement_europe_user_agreement_title))
        // The lambda given to setMoreAgreement opens the service terms. The other rows open the
        // privacy policy and the ad detail dialog.
        userAgreement.setMoreAgreement {
            showServiceTerm()
        }
        val privacyAgreement = AgreementChooseBean()
        privacyAgreement.isRequired = true
        privacyAgreement.type = AgreementChooseBean.AgreementType.PRIVACY_AGREEMENT
        privacyAgreement.agreementContent = (
            SqResUtilEx.getStringById(R.string.str_sy37_first_agreement_europe_privacy_agreement_title)
            )
        privacyAgreement.setMoreAgreement {
            showPrivacy()
        }
        val adAgreement = AgreementChooseBean()
        // Only the ad row gets a click event name, and isRequired is not set here. Whether this
        // row blocks the start button therefore depends on the bean's default.
        adAgreement.clickEvent = "agreement_eu_ads_select"
        adAgreement.type = AgreementChooseBean.AgreementType.AD_AGREEMENT
        adAgreement.agreementContent =
            (SqResUtilEx.getStringById(R.string.str_sy37_first_agreement_europe_ad_agreement_title))
        adAgreement.setMoreAgreement {
            showEurope()
        }
        mAgreementDatas.add(userAgreement)
        mAgreementDatas.add(privacyAgreement)
        mAgreementDatas.add(adAgreement)
        mAdapter = AgreementChooseAdapter(mAgreementDatas)

        // 初始化列表
        mAgreementRv.layoutManager = LinearLayoutManager(context)
        mAgreementRv.adapter = mAdapter
    }

    /**
     * 是否同意了必选项
     */
    private fun isAgreeAllRequired(): Boolean {
        // Returns false at the first required row that is unchecked. If no row is required, it
        // returns true.
        for (bean in mAdapter.agreementDatas) {
            if (bean.isRequired && !bean.isSelect) {
                // 有必选未勾选
                return false
            }
        }
        return true
    }

    /**
     * 同意协议并关闭弹窗
     */
    private fun agree() {
        // Reports entry, notifies acceptListener if one is set, then dismisses.
        // dismissAllowingStateLoss also works after the instance state has been saved.
        EventReporter.getInstance().report("agreement_agree_enter", getParamMapForReport())
        acceptListener?.onAccept()
        dismissAllowingStateLoss()
    }

    /**
     * 广告是否同意
     */
    private fun isAdAgree(): Boolean {
        // Returns the first ad row's checked state, or false if there is no ad row.
        for (bean in mAdapter.agreementDatas) {
            if (bean.type == AgreementChooseBean.AgreementType.AD_AGREEMENT) {
                // 广告
                return bean.isSelect
            }
        }
        return false
    }

    /**
     * 显示隐私协议
     */
    private fun showPrivacy() {
        EventReporter.getInstance().reportBtnClick("agreement_02")
        // Reports the privacy page view with the same URL that is opened next.
        EventReporter.getInstance().reportWebShow("隐私协议页面", UrlSqPlatform.SEA_PRIVACYPOLICY)
        SqAgreementUtil.onAgreementClick(
            UrlSqPlatform.SEA_PRIVACYPOLICY,
            SqAgreementUtil.SHOW_IN_CENTER, activity
        )
    }

    /**
     * 欧盟收集信息说明
     */
    private fun showEurope() {
        EventReporter.getInstance().reportBtnClick("agreement_eu_ads")
        // Passes the current ad state so that the detail dialog opens showing it.
        val detailDialog = FirstLoginAgreementPolicyDetailDialog.newInstance(getAdSelect())
        detailDialog.mAgreeListener = mEuropeAgreeListener
        SqAtyRef.getInstance().showDialogFragment(detailDialog)
    }

    private fun dpToPx(dp: Float, context: Context): Float {
        // Converts dp to pixels with the display density. For example, 288 dp at density 2.0 gives
        // 576 px, and the callers then truncate with toInt().
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    // 获取当前广告选项状态
    private fun getAdSelect(): Boolean {
        // Same lookup as isAdAgree.
        for (bean in mAdapter.agreementDatas) {
            if (bean.type == AgreementChooseBean.AgreementType.AD_AGREEMENT) {
                // 广告
                return bean.isSelect
            }
        }
        return false
    }

    // 设置当前广告状态
    private fun setAdSelect(isSelect: Boolean) {
        // Returns early only when the row is already checked and the request is to check it. In
        // every other case the value is written to the ad row.
        if (isAdAgree() && isSelect) {
            // 已经勾选的情况下
            SqLogUtil.i("已经勾选，无需重设")
            return
        }
        for (bean in mAdapter.agreementDatas) {
            if (bean.type == AgreementChooseBean.AgreementType.AD_AGREEMENT) {
                // 广告
                bean.isSelect = isSelect
            }
        }
        // Refreshes only position 2, the ad row's index set by initData. Reordering the rows would
        // refresh the wrong item.
        mAdapter.notifyItemChanged(2)
    }

    private fun getParamMapForReport(): MutableMap<String, Any> {
        // Common report parameters: the configured popup style and a fixed page name.
        return mutableMapOf(
            "type" to SqPrivacyConfigBean.getInstance().getPopupStyle(),
            "page" to "agreement_policy_dialog"
        )
    }

    private fun reportAdAgree(isAgree: Boolean) {
        val paramMap = mutableMapOf<String, Any>()
        // "result" carries the ad choice as a Boolean.
        paramMap["result"] = isAgree
        EventReporter.getInstance().report("agreement_eu_ads_result", paramMap)
    }

    /**
     * 欧盟同意状态
     */
    interface EuropeAgreeListener {
        // 同意
        fun onAgree()

        // 拒绝
        fun onDisagree()
    }

}
