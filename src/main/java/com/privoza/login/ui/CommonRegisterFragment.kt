/*
 * Shows the account registration page: it inflates the layout, binds its views, then shows either
 * one combined agreement box or three separate boxes, depending on the privacy popup style. Each
 * agreement box stores its ticked state in its ImageView's isSelected flag, and isAllAgree reads
 * those flags when register runs. register runs a fixed chain of checks (empty fields, agreements,
 * username rules, password rules, then name against password) and shows a toast for the first one
 * that fails. Only when every check passes does it pass the credentials to SqLoginManager with the
 * inherited login listener.
 */
package com.privoza.login.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sq.sdk.tool.util.SqLogUtil
import com.cyrelia.common.data.bean.SqPrivacyConfigBean
import com.cyrelia.common.net.UrlSqPlatform
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.ui.widget.ToastView
import com.cyrelia.common.util.PreventRepeatedClick
import com.cyrelia.common.util.SqAgreementUtil
import com.privoza.login.R
import com.privoza.login.SqLoginManager
import com.privoza.login.self.RegRuleChecker
import com.privoza.login.ui.widget.LoginBtnUtils
import java.util.Locale

/**
 * description : 常规注册界面，正常注册界面，注册时，需要点击确认
 *
 */
open class CommonRegisterFragment : CommonAccountBaseFragment() {
    /**
     * Bound to page_switch_tv_login; its click runs register, which also uses that id as the key
     * for the double-click guard.
     */
    private lateinit var mRegisterView: TextView
    /**
     * Single combined agreement box, which counts only when the popup style is 1 or 3;
     * setPopupStyle hides it in every other style.
     */
    private lateinit var mAgreeView: ImageView
    /**
     * This box, the collection box and the age box are the three separate agreements, and all must
     * be ticked in styles other than 1 and 3.
     */
    private lateinit var mUserAgreeView: ImageView
    private lateinit var mCollectionAgreeView: ImageView
    private lateinit var mAgeAgreeView: ImageView //年龄协议
    private lateinit var mTextUserAgreeView: TextView
    private lateinit var mTextCollectionAgreeView: TextView
    private lateinit var mTextAgeAgreeView: TextView //年龄协议 文本
    private lateinit var mTextAgreement: TextView
    /**
     * Its isSelected flag is the only record of whether the password is shown; onDisplay flips it
     * and updates the field to match.
     */
    private lateinit var mPwdDisplay: ImageView //显示密码

    //多注册协议弹框
    private lateinit var mArrowUserAgreeView: ImageView
    /**
     * Both arrows open the same agreement pages as their matching texts, so the checkbox rows and
     * the arrows give two ways into each page.
     */
    private lateinit var mArrowCollectionAgreeView: ImageView

    /**
     * 创建注册页布局
     */
    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The inflater is asserted non-null, and the layout is inflated without attaching it to
        // the container.
        return inflater!!.inflate(R.layout.sy37_tab_switch_register, container, false).also {
            // Match-parent params in both directions replace whatever params inflation produced,
            // so the page fills its host.
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * 初始化view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before the other setup steps because it assigns the lateinit views
        // they use; reading one earlier throws UninitializedPropertyAccessException.
        initView(view)
        initTvAgreement()
        setPopupStyle()
        // onDisplay flips the toggle, so this first call moves mPwdDisplay from its layout state
        // to the opposite one and sets the field and icon to match.
        onDisplay()
    }

    /**
     * 初始化view
     *
     * @param view 要被初始化的view
     */
    private fun initView(view: View) {
        mRegisterView = view.findViewById(R.id.page_switch_tv_login)
        mAgreeView = view.findViewById(R.id.page_switch_cb_agreement)
        mUserAgreeView = view.findViewById(R.id.page_switch_cb_user_agreement)
        mCollectionAgreeView = view.findViewById(R.id.page_switch_cb_collection_agreement)
        mAgeAgreeView = view.findViewById(R.id.page_switch_cb_age_agreement)
        mTextAgreement = view.findViewById(R.id.page_switch_tv_agreement)
        mTextUserAgreeView = view.findViewById(R.id.page_switch_tv_user_agreement)
        mTextCollectionAgreeView = view.findViewById(R.id.page_switch_tv_collection_agreement)
        mTextAgeAgreeView = view.findViewById(R.id.page_switch_tv_age_agreement)
        mPwdDisplay = view.findViewById(R.id.page_switch_iv_display)
        mArrowUserAgreeView = view.findViewById(R.id.page_switch_cb_user_agreement_arrow)
        mArrowCollectionAgreeView =
            view.findViewById(R.id.page_switch_cb_collection_agreement_arrow)

        // The three separate boxes start unticked on every view creation, so the multi-box
        // agreements are never pre-accepted.
        mAgeAgreeView.isSelected = false
        mUserAgreeView.isSelected = false
        mCollectionAgreeView.isSelected = false

        //点击事件
        mRegisterView.setOnClickListener { register() }
        // Each box reports its own event name, and only when it is ticked on, not when it is
        // cleared.
        mAgreeView.setOnClickListener { v -> toggleSelected(v as ImageView, "official_loginpage_01") }

        mUserAgreeView.setOnClickListener { v -> toggleSelected(v as ImageView, "official_loginpage_02") }
        mTextUserAgreeView.setOnClickListener { showUserAgreement() }

        mCollectionAgreeView.setOnClickListener { v -> toggleSelected(v as ImageView, "official_loginpage_03") }
        mTextCollectionAgreeView.setOnClickListener { showCollectionAgreement() }

        mAgeAgreeView.setOnClickListener { v -> toggleSelected(v as ImageView, "official_loginpage_04") }


        // mIvAccountDelete, mCloseView and mBackView are inherited from the base fragment and are
        // only given listeners here.
        mIvAccountDelete.setOnClickListener { onAccountDeleteClear() }
        mPwdDisplay.setOnClickListener { onDisplay() }

        mArrowUserAgreeView.setOnClickListener { showUserAgreement() }
        mArrowCollectionAgreeView.setOnClickListener { showCollectionAgreement() }

        mCloseView.setOnClickListener { onCloseClick() }
        mBackView.setOnClickListener { onBackClick() }
    }

    /**
     * 设置多开关弹框逻辑
     */
    private fun setPopupStyle() {
        // The style is read once, at view creation; a config change after that does not re-run
        // this switch.
        when (SqPrivacyConfigBean.getInstance().popupStyle) {
            // 样式 1、3 使用单个协议勾选框
            1, 3 -> {
                //隐藏开关
                mUserAgreeView.visibility = View.GONE
                mTextUserAgreeView.visibility = View.GONE
                mCollectionAgreeView.visibility = View.GONE
                mTextCollectionAgreeView.visibility = View.GONE
                mAgeAgreeView.visibility = View.GONE
                mTextAgeAgreeView.visibility = View.GONE
                //多注册箭头
                mArrowUserAgreeView.visibility = View.GONE
                mArrowCollectionAgreeView.visibility = View.GONE
            }

            else -> {
                // For any style other than 1 and 3, including unknown values, only the combined
                // box and its linked agreement text are hidden.
                mAgreeView.visibility = View.GONE
                mTextAgreement.visibility = View.GONE
            }
        }
    }

    /**
     * 注册
     */
    private fun register() {
        // The whole body is skipped when the register button is tapped again too quickly, so one
        // fast double tap registers at most once.
        if (!PreventRepeatedClick.isFastDoubleClick(R.id.page_switch_tv_login)) {
            val name = mAccountView.text.toString()
            val password = mPwdView.text.toString()
            // Lowercased with the default locale for the name-versus-password check; for example,
            // name "Player01" and password "player01" give nameDefault equal to the password, so
            // the same-input toast is shown.
            val nameDefault = name.lowercase(Locale.getDefault())
            if (name.isEmpty() || password.isEmpty()) {
                if (name.isEmpty() && password.isEmpty()) {
                    ToastView.show(getStringById(R.string.str_sy37_page_switch_account_empty))
                } else if (name.isEmpty()) {
                    ToastView.show(getStringById(R.string.str_sy37_page_switch_et_account))
                } else if (password.isEmpty()) {
                    ToastView.show(getStringById(R.string.str_sy37_page_switch_et_pwd))
                }
            } else {
                //点击按钮的时候，在进行上报
                EventReporter.getInstance().reportBtnClick("official_reg_button", mReportPage)
                if (!isAllAgree()) {
                    ToastView.show(getStringById(R.string.str_sy37_read_privacy_first))
                } else if (!RegRuleChecker.isUserNameValid(name)) {
                    // Username failures are narrowed in order: length outside 6 to 18, then
                    // spaces, then other characters; the first match picks the toast.
                    if (!RegRuleChecker.lengthCheck(name, 6, 18)) {
                        ToastView.show(getStringById(R.string.sy37_username_tip))
                    } else if (RegRuleChecker.containSpace(name)) {
                        ToastView.show(getStringById(R.string.sy37_username_empty_tip))
                    } else if (RegRuleChecker.isContainOtherCharacters(name)) {
                        ToastView.show(getStringById(R.string.sy37_username_invaild_tip))
                    }
                } else if (!RegRuleChecker.isPwdValid(password)) {
                    // The checker returns a reason string, and only the three listed reasons map
                    // to a toast.
                    val result = RegRuleChecker.isPasswordInvalid(password)
                    SqLogUtil.e("当前错误类型：$result")
                    when (result) {
                        "single_type" -> {
                            ToastView.show(getStringById(R.string.sy37_pwd_tip))
                        }

                        "invalid_characters" -> {
                            ToastView.show(getStringById(R.string.sy37_pwd_invaild_tip))
                        }

                        "contain_space" -> {
                            ToastView.show(getStringById(R.string.sy37_pwd_empty_tip))
                        }
                    }
                } else if (nameDefault != password && name != password) {
                    // Reached only after every check above passes; the result comes back through
                    // mInnerLoginListener.
                    SqLoginManager.getInstance().registerStandard(name, password, mInnerLoginListener)
                } else {
                    ToastView.show(getStringById(R.string.sy37_same_input_tip))
                }
            }
        }
    }

    /**
     * 点击删除密码
     */
    override fun onPwdDeleteClick() {
        super.onPwdDeleteClick()
        // Clearing the flag before onDisplay makes the toggle end in the selected state, so the
        // password is shown after the delete.
        mPwdDisplay.isSelected = false
        onDisplay()
    }

    /**
     * 判断是否所有的协议都勾选了
     */
    private fun isAllAgree(): Boolean {
        // In styles 1 and 3, a ticked single box is enough. In every other case, the user box, the
        // collection box and the age box must all be ticked.
        val style: Int = SqPrivacyConfigBean.getInstance().getPopupStyle()
        // If the single box is not ticked, the check falls through to the three separate boxes
        // below.
        if (style == 1 || style == 3) {
            if (mAgreeView.isSelected) {
                return true
            }
        }
        return mUserAgreeView.isSelected && mCollectionAgreeView.isSelected && mAgeAgreeView.isSelected
    }

    open fun onCloseClick() {
        onBtnListener?.onCloseClickListener()
    }

    open fun onBackClick() {
        onBtnListener?.onBackClickListener()
    }

    /**
     * 认证协议
     */
    private fun showUserAgreement() {
        EventReporter.getInstance().reportBtnClick("official_loginpage_05")
        // isDialog chooses a centered presentation in dialog mode and a bottom one otherwise;
        // every agreement opener in this class uses the same rule.
        SqAgreementUtil.onAgreementClick(
            UrlSqPlatform.SEA_TERMSOFSERVICE,
            if (isDialog) SqAgreementUtil.SHOW_IN_CENTER else SqAgreementUtil.SHOW_IN_BOTTOM,
            mContext
        )
    }

    /**
     * 收集协议
     */
    private fun showCollectionAgreement() {
        // Uses a different event name from showUserAgreement, so the two agreement pages are
        // reported apart.
        EventReporter.getInstance().reportBtnClick("official_loginpage_06")
        SqAgreementUtil.onAgreementClick(
            UrlSqPlatform.SEA_COLLECTION,
            if (isDialog) SqAgreementUtil.SHOW_IN_CENTER else SqAgreementUtil.SHOW_IN_BOTTOM,
            mContext
        )
    }

    private fun onDisplay() {
        // Resetting to hidden first means the field starts from a known state before the branch
        // sets the final one.
        LoginBtnUtils.setPasswordShowState(mPwdView, false)
        // Each call inverts the toggle, so two calls in a row return it to where it started.
        mPwdDisplay.isSelected = !mPwdDisplay.isSelected
        if (mPwdDisplay.isSelected) {
            LoginBtnUtils.setPasswordShowState(mPwdView, true)
            mPwdDisplay.setImageResource(R.drawable.sy37_icon_display)
        } else {
            LoginBtnUtils.setPasswordShowState(mPwdView, false)
            mPwdDisplay.setImageResource(R.drawable.sy37_icon_not_display)
        }
    }

    /**
     * 初始化协议文本
     */
    private fun initTvAgreement() {
        val spannableStringBuilder = SpannableStringBuilder()

        //我同意条款：点击后弹出协议
        val terms = getStringById(R.string.str_sy37_privacy_agreement_terms)
        val privacy = getStringById(R.string.str_sy37_privacy_agreement_privacy)
        val agreementTemplate: String = getStringById(R.string.str_sy37_page_switch_tv_agreement)
        // The template receives the terms and privacy labels as its two format arguments; their
        // offsets in the result fix where the clickable spans go.
        val agreeStr = String.format(agreementTemplate, terms, privacy)
        // 末尾追加零宽字符
        spannableStringBuilder.append(agreeStr).append("\u200b")


        // indexOf finds the first occurrence, so each span covers the first place its label
        // appears in the formatted text.
        val termsStart = agreeStr.indexOf(terms)
        val privacyStart = agreeStr.indexOf(privacy)
        // The span offsets are taken from agreeStr, and they still match the builder because the
        // zero-width character is appended after that text.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                EventReporter.getInstance().reportBtnClick("loginpage_01")
                SqAgreementUtil.onAgreementClick(
                    UrlSqPlatform.SEA_TERMSOFSERVICE,
                    if (isDialog) SqAgreementUtil.SHOW_IN_CENTER else SqAgreementUtil.SHOW_IN_BOTTOM,
                    mContext
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link look, and the next two lines override it to no
                // underline and the agreement color.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = getColorById(R.color.sy37_color_login_fragment_agreement)
            }
        }, termsStart, termsStart + terms.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        //隐私条款：点击后进入协议隐私页面
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                EventReporter.getInstance().reportBtnClick("loginpage_02")
                SqAgreementUtil.onAgreementClick(
                    UrlSqPlatform.SEA_PRIVACYPOLICY,
                    if (isDialog) SqAgreementUtil.SHOW_IN_CENTER else SqAgreementUtil.SHOW_IN_BOTTOM,
                    mContext
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = getColorById(R.color.sy37_color_login_fragment_agreement)
            }
        }, privacyStart, privacyStart + privacy.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        //需要设置这个才能响应事件
        mTextAgreement.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // neither link would respond.
        mTextAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Ticking reports the given event and shows the selected icon, while unticking only clears the
     * flag and icon, so turning a box off is never reported.
     */
    private fun toggleSelected(view: ImageView, event: String) {
        if (view.isSelected) {
            view.isSelected = false
            view.setImageResource(R.drawable.sy37_icon_not_selected)
        } else {
            EventReporter.getInstance().reportBtnClick(event)
            view.isSelected = true
            view.setImageResource(R.drawable.sy37_icon_selected)
        }
    }
}
