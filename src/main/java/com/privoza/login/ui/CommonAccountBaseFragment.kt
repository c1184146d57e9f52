/*
 * Base dialog fragment for account-and-password login screens. onCreate sets the context and
 * SpUtils. onViewCreated binds the shared input views and registers this fragment as the text
 * watcher for both fields, so every edit runs refreshLoginBtnState. Login results pass through
 * mInnerLoginListener, which saves the typed account and password to AccountHistoryBean on
 * success, forwards to mOuterLoginListener and decides whether to dismiss. The lateinit views are
 * only usable after onViewCreated has run. Subclasses can extend the open hooks onPwdDeleteClick
 * and refreshLoginBtnState.
 */
package com.privoza.login.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.sq.sdk.tool.util.SpUtils
import com.cyrelia.common.base.LoginType
import com.cyrelia.common.ui.dialog.BaseDialogFragment
import com.cyrelia.common.user.UserInfo
import com.cyrelia.login.LoginContext
import com.cyrelia.login.SqLoginError
import com.privoza.login.R
import com.privoza.login.base.ILoginListener
import com.privoza.login.base.PlatformConstants
import com.privoza.login.data.AccountHistoryBean
import com.privoza.login.self.SqFragmentListener
import com.privoza.login.ui.editTextWithHint.EditTextInputLayout
import com.privoza.login.ui.tab.SqTabViewUtil

open class CommonAccountBaseFragment : BaseDialogFragment(), TextWatcher {
    protected lateinit var mBackView: ImageView
    protected lateinit var mIvAccountDelete: ImageView
    protected lateinit var mIvPwdDelete: ImageView

    protected lateinit var mCloseView: ImageView

    protected lateinit var mAccountEditTextLayout: EditTextInputLayout

    protected lateinit var mPwdEditTextLayout: EditTextInputLayout

    protected lateinit var mAccountView: EditText

    protected lateinit var mPwdView: EditText

    protected var mFragmentListener: SqFragmentListener? = null

    protected var mSpUtils: SpUtils? = null
    var mContext: Context? = null

    protected var onBtnListener: OnBtnListener? = null

    private var mOuterLoginListener: ILoginListener? = null

    /**
     * Reads mAccountView and mPwdView when a result arrives, so the saved history entry is
     * whatever the fields hold at that moment.
     */
    protected val mInnerLoginListener: ILoginListener = object : ILoginListener {
        override fun onSuccess(ctx: LoginContext, userInfo: UserInfo, register: Boolean) {
            AccountHistoryBean.insert(mAccountView.text.toString(), mPwdView.text.toString())
            if (mOuterLoginListener != null) {
                mOuterLoginListener!!.onSuccess(ctx, userInfo, register)
            }
            // dismissAllowingStateLoss still closes the dialog after the host has saved its state.
            dismissAllowingStateLoss()
        }

        override fun onFail(ctx: LoginContext, type: LoginType, error: SqLoginError) {
            if (mOuterLoginListener != null) {
                mOuterLoginListener!!.onFail(ctx, type, error)
            }
            // Only an ACCOUNT_BANNED failure closes the dialog; any other failure leaves it open
            // with the inputs kept.
            if (error.code == SqLoginError.ACCOUNT_BANNED) {
                dismissAllowingStateLoss()
            }
        }
    }

    protected var isDialog: Boolean = false
    /**
     * This lateinit is never assigned in this class; reading it before a subclass sets it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mReportPage: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Overwrites the SQ_FRAGMENT entry with null before super.onCreate reads the bundle, so no
        // stored parcelable is restored under that key.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(
                PlatformConstants.SafetyBind.SQ_FRAGMENT,
                null
            )
        }
        super.onCreate(savedInstanceState)
        mContext = activity
        mSpUtils = SpUtils.getInstance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every subclass layout must contain these ids; the lateinit fields are filled here and
        // must not be touched earlier.
        mAccountView = view.findViewById(R.id.page_switch_et_account)
        mPwdView = view.findViewById(R.id.page_switch_et_pwd)
        mCloseView = view.findViewById(R.id.page_switch_iv_close)
        mBackView = view.findViewById(R.id.page_switch_iv_back)
        mAccountEditTextLayout = view.findViewById(R.id.switch_login_account)
        mPwdEditTextLayout = view.findViewById(R.id.switch_login_pwd)
        mIvAccountDelete = view.findViewById(R.id.page_switch_iv_account_delete)
        mIvPwdDelete = view.findViewById(R.id.page_switch_iv_pwd_delete)

        // One watcher serves both fields, so a change in either refreshes both clear icons.
        mAccountView.addTextChangedListener(this)
        mPwdView.addTextChangedListener(this)
        mAccountView.clearFocus()
        mPwdView.clearFocus()

        // The clear icons start hidden and only appear once refreshLoginBtnState sees text.
        mIvAccountDelete.visibility = View.GONE
        mIvPwdDelete.visibility = View.GONE
        SqTabViewUtil.setSoftKeyBoardListener(SqTabViewUtil.EDIT_LAYOUT_TYPE_LOGIN,
            mContext,
            mAccountView,
            mPwdView,
            mAccountEditTextLayout,
            mPwdEditTextLayout)

        // Only the password clear icon is wired here.
        mIvPwdDelete.setOnClickListener(View.OnClickListener { v: View? -> onPwdDeleteClick() })
    }

    /**
     * Does nothing when the field is already empty. Clearing it fires the watcher, which hides the
     * password clear icon. The hint text and colour are then reset.
     */
    open fun onPwdDeleteClick() {
        if (!TextUtils.isEmpty(mPwdView.text.toString())) {
            mPwdView.setText("")
            mPwdView.hint = getStringById(R.string.str_sy37_page_switch_et_pwd)
            mPwdView.setHintTextColor(getColorById(R.color.sy37_color_normal))
        }
    }


    /**
     * Same behaviour as onPwdDeleteClick, but for the account field; it hides the account clear
     * icon through the watcher.
     */
    fun onAccountDeleteClear() {
        if (!TextUtils.isEmpty(mAccountView.text.toString())) {
            mAccountView.setText("")
            mAccountView.hint = getStringById(R.string.str_sy37_page_switch_et_account)
            mAccountView.setHintTextColor(getColorById(R.color.sy37_color_normal))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Runs on every edit here and again in afterTextChanged. The repeat is harmless because
     * refreshLoginBtnState only sets visibility from the current text.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        refreshLoginBtnState()
    }

    override fun afterTextChanged(s: Editable?) {
        refreshLoginBtnState()
    }


    /**
     * Example: account "abc" with an empty password shows the account clear icon and hides the
     * password one. Overrides that also enable a login button should call super to keep this icon
     * logic.
     */
    open fun refreshLoginBtnState() {
        val inputAccount = mAccountView.text.toString()
        val inputPwd = mPwdView.text.toString()

        if (!TextUtils.isEmpty(inputAccount)) {
            mIvAccountDelete.visibility = View.VISIBLE
        } else {
            mIvAccountDelete.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(inputPwd)) {
            mIvPwdDelete.visibility = View.VISIBLE
        } else {
            mIvPwdDelete.visibility = View.GONE
        }
    }

    fun setFragmentListener(fragmentListener: SqFragmentListener) {
        mFragmentListener = fragmentListener
    }

    /**
     * Click callbacks for back, close and refresh, held in onBtnListener.
     */
    interface OnBtnListener {
        fun onBackClickListener()

        fun onCloseClickListener()

        fun onRefreshRegListener(currentPage: String?)
    }
}
