/*
 * A login screen that signs in with an account and password, offers a row of third-party login
 * icons, and shows a drop-down of saved accounts. Saved accounts come from
 * AccountHistoryBean.load() into an AccountListAdapter. This class is the adapter's listener, so
 * picking or deleting a row updates both the input fields and the stored history. Both kinds of
 * login go through SqLoginManager with the inherited mInnerLoginListener. Every lateinit view and
 * the adapter are assigned in onViewCreated, so no handler or refresh may run before it.
 */
package com.privoza.login.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sq.sdk.tool.util.SqLogUtil
import com.sq.tool.logger.SQLog
import com.cyrelia.common.base.LoginType
import com.cyrelia.common.report.EventReporter
import com.cyrelia.common.ui.widget.ToastView
import com.cyrelia.common.util.PreventRepeatedClick
import com.cyrelia.common.util.SqDensityUtil
import com.cyrelia.login.ui.LoginUIResRepo
import com.privoza.login.R
import com.privoza.login.SqLoginManager
import com.privoza.login.base.PlatformConstants
import com.privoza.login.data.AccountHistoryBean
import com.privoza.login.ui.adapter.AccountListAdapter
import com.privoza.login.ui.dialog.MoreForgetPwdDialog

/**
 * The class implements AccountListAdapter.Listener so that onDeleteAccount and onAccountSelect are
 * called back from rows of the history list.
 */
open class CommonLoginFragment : CommonAccountBaseFragment(), AccountListAdapter.Listener {
    protected lateinit var mLoginView: TextView
    lateinit var mSwitchRegView: TextView
    lateinit var mIvMoreHistory: ImageView
    lateinit var mLayoutAccountHistory: View
    lateinit var mOtherLoginLayout: LinearLayout
    private lateinit var mAccountListView: ListView
    private val COUNT_VISIBLE_ITEM = 3
    private lateinit var mAccountListAdapter: AccountListAdapter
    private lateinit var mPwdForgetView: TextView
    /**
     * One listener is shared by every third-party icon, and the LoginType is read back from the
     * tag set in initLoginLayout. Views tagged with anything else are ignored. The double-click
     * guard is keyed on the type name, so taps on two different icons do not block each other. The
     * event name is built from the type, for example "official_" + type.lowerCase() + "_login".
     */
    private val mThirdLoginClickListener = View.OnClickListener{ v ->
        val type = v.tag
        if(type !is LoginType) return@OnClickListener
        if (PreventRepeatedClick.isFastDoubleClick(type.name)) return@OnClickListener
        EventReporter.getInstance()
            .reportBtnClick(
                "official_" + type.lowerCase() + "_login", mReportPage
            )
        SqLoginManager.getInstance()
            .login(type, mInnerLoginListener)
    }
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflater!! throws if the inflater is null. The returned root is given MATCH_PARENT in
        // both directions, replacing whatever layout params inflation produced.
        val view: View = inflater!!.inflate(R.layout.sy37_tab_switch_login, container, false)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoginView = view.findViewById(R.id.page_switch_tv_login)
        mAccountListView = view.findViewById(R.id.page_account_list_view)
        mLayoutAccountHistory = view.findViewById(R.id.layout_account_history)
        mIvMoreHistory = view.findViewById(R.id.page_switch_iv_account_history)
        mSwitchRegView = view.findViewById(R.id.page_switch_tv_reg)
        mOtherLoginLayout = view.findViewById(R.id.other_login)
        mPwdForgetView = view.findViewById(R.id.page_switch_forget_pwd)
        // This runs after every findViewById above, because initAccountHistory ends in
        // onVisibleHistory, which touches mLayoutAccountHistory and mIvMoreHistory.
        initAccountHistory(view)
        mLoginView.setOnClickListener{ login() }
        mIvAccountDelete.setOnClickListener{
            // The text is read before onAccountDeleteClear runs, so checkAndRestore gets the
            // account that was showing before the clear.
            val account = mAccountView.text.toString()
            onAccountDeleteClear()
            mAccountListAdapter.checkAndRestore(account)
        }

        mIvMoreHistory.setOnClickListener{ onAccountHistory() }
        mCloseView.setOnClickListener {onCloseClick()}
        mBackView.setOnClickListener {onBackClick()}
        mSwitchRegView.setOnClickListener { onTvRegClick() }
        mPwdForgetView.setOnClickListener {onForgetPwdClick()}
        // If mContext is null, no third-party icons are added.
        mContext?.let { initLoginLayout(it) }
    }

    private fun onAccountHistory() {
        // The list is hidden when it is already open or when the adapter reports nothing to show.
        // Otherwise it is opened.
        if (mLayoutAccountHistory.visibility == View.VISIBLE ||
                !mAccountListAdapter.isVisible()) {
            onVisibleHistory(false)
        } else {
            onVisibleHistory(true)
        }
    }

    open fun initLoginLayout(context: Context) {
        // Icons appear in the order of getLoginTypeList. Types for which createIconView returns
        // null are skipped. Each call appends to mOtherLoginLayout and does not clear it first.
        for (type in SqLoginManager.getLoginTypeList()) {
            createIconView(context, type)?.also {
                it.tag = type
                it.setOnClickListener(mThirdLoginClickListener)
                mOtherLoginLayout.addView(it)
            }
        }
    }

    fun createIconView(context: Context, type: LoginType): ImageView? {
        // Only types that have a UI and are third-party get an icon. Each icon is 35dp square with
        // a 15dp right margin.
        if (type.hasUI() && type.isThird()) {
            val res = LoginUIResRepo.getInstance().get(type)
            res?.let {
                val iconRes = it.simpleLoginIcon
                val view = ImageView(context)
                view.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
                val size: Int = SqDensityUtil.dip2px(context, 35f)
                val lParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(size, size)
                lParams.rightMargin = SqDensityUtil.dip2px(
                    context,
                    15f
                )
                view.layoutParams = lParams
                return view
            } ?: SQLog.w("无${type}对应的ui资源, 不显示登录按钮");
        }
        return null
    }


    private fun initAccountHistory(view: View) {
        mAccountListAdapter = AccountListAdapter(view.context.applicationContext)
        mAccountListAdapter.setListener(this)
        mAccountListView.adapter = mAccountListAdapter
        // A missing history is replaced by an empty bean, so the adapter always receives data. The
        // list then starts collapsed.
        var accountHistoryBean = AccountHistoryBean.load()
        if (accountHistoryBean == null) {
            SqLogUtil.d("[AccountHistory]无历史记录")
            accountHistoryBean = AccountHistoryBean()
        } else {
            SqLogUtil.d("[AccountHistory]账号历史记录 " + accountHistoryBean)
        }
        mAccountListAdapter.setData(accountHistoryBean)
        onVisibleHistory(false)
    }

    private fun onVisibleHistory(visible: Boolean) {
        // The height is set before the list becomes visible, so it reflects the adapter's current
        // count.
        if (visible) setListViewHeight(mAccountListView)
        mLayoutAccountHistory.visibility = if (visible) View.VISIBLE else View.GONE
        // The arrow's visibility depends only on the adapter, not on whether the list is open.
        mIvMoreHistory.visibility = if (mAccountListAdapter.isVisible()) View.VISIBLE else View.GONE
    }

    // Sizes the history list to at most COUNT_VISIBLE_ITEM rows
    fun setListViewHeight(listView: ListView) {
        // With no rows the method returns early and the list keeps its previous layout params.
        if (mAccountListAdapter.getCount() == 0) {
            SqLogUtil.e("setListViewHeight : mAccountListAdapter is null, so err...")
            return
        }
        mAccountListView.adapter = mAccountListAdapter
        // Only the first row is measured, with unspecified specs, and its height is used for every
        // row. For example, a 40px row gives 80px for 2 accounts and 120px for 5.
        val listItemView: View = mAccountListAdapter.getView(0, null, listView)
        listItemView.measure(0, 0)
        val measureHeight = listItemView.measuredHeight
        var lParams: RelativeLayout.LayoutParams
        val itemCount = mAccountListAdapter.getCount()
        if (itemCount <= COUNT_VISIBLE_ITEM) {
            val listHeight = measureHeight * itemCount
            lParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight)
            SqLogUtil.i("itemCount <= COUNT_VISIBLE_ITEM h : $listHeight")
        } else {
            lParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measureHeight * COUNT_VISIBLE_ITEM)
            SqLogUtil.i("itemCount > COUNT_VISIBLE_ITEM h : " + measureHeight * COUNT_VISIBLE_ITEM)
        }
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lParams.rightMargin = SqDensityUtil.dip2px(listView.context, 8f)
        listView.layoutParams = lParams
    }

    private fun login() {
        // Repeated taps are debounced by keying on the button's id.
        if (PreventRepeatedClick.isFastDoubleClick(R.id.page_switch_tv_login)) return
        val account = mAccountView.text.toString()
        val password = mPwdView.text.toString()
        // Login starts only when both fields are filled. Otherwise one of three toasts names what
        // is missing: both fields, the account, or the password.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            EventReporter.getInstance().reportBtnClick("official_login", mReportPage)
            SqLoginManager.getInstance().loginStandard(account, password, mInnerLoginListener)
        } else if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
            ToastView.show(getStringById(R.string.str_sy37_page_switch_account_empty))
        } else if (TextUtils.isEmpty(account)) {
            ToastView.show(getStringById(R.string.str_sy37_page_switch_et_account))
        } else if (TextUtils.isEmpty(password)) {
            ToastView.show(getStringById(R.string.str_sy37_page_switch_et_pwd))
        }
    }

    /**
     * The base version only reports the click. Any navigation comes from subclasses.
     */
    open fun onTvRegClick() {
        EventReporter.getInstance().reportBtnClick("official_reg", mReportPage)
    }

    open fun onForgetPwdClick() {
        SqLogUtil.e("点击忘记密码。isDialog=${isDialog}")
        EventReporter.getInstance()
            .reportBtnClick("forget_pwd")
        val account = mAccountView.text.toString()
        // mSpUtils!! throws if it is null. The typed account is written to the "sq_prefs_sea"
        // prefs before either navigation branch runs.
        mSpUtils!!.putString(
            "sq_prefs_sea",
            PlatformConstants.SafetyBind.SQ_FORGETPWD_ACCOUNT,
            account
        )
        // In dialog mode this fragment is dismissed and a non-cancelable MoreForgetPwdDialog is
        // shown instead. Otherwise the host gets the "forget_pwd" page callback.
        if (isDialog) {
            var dialog = MoreForgetPwdDialog()
            dialog.isCancelable = false
            showOtherDialogFragment(dialog)
            dismissAllowingStateLoss()
        } else {
            mFragmentListener?.onPageCallback("forget_pwd")
        }
    }


    override fun refreshLoginBtnState() {
        super.refreshLoginBtnState()
        val username = mAccountView.text.toString()
        // Every refresh re-syncs the adapter with the typed name. The history list is then
        // collapsed if it is showing while either field has focus.
        mAccountListAdapter.checkAndRestore(username)
        if ((mPwdView.isFocused() || mAccountView.isFocused()) && mLayoutAccountHistory.isShown) onVisibleHistory(false)
    }

    open fun onCloseClick() {
        onBtnListener?.onCloseClickListener()
    }

    open fun onBackClick() {
        onBtnListener?.onBackClickListener()
    }

    override fun onDeleteAccount(account: String?) {
        // The account is removed both from the adapter and from the stored history. The list then
        // reopens, with its height recomputed, only if the adapter still has rows to show.
        mAccountListAdapter.delete(account)
        AccountHistoryBean.delete(account)
        if (!mAccountListAdapter.isVisible())
            onVisibleHistory(false)
        else
            onVisibleHistory(true)
    }

    override fun onAccountSelect(pos: Int) {
        // An entry that is null at this position ends the method without changing anything.
        var account = mAccountListAdapter.getAccountHistoryBean().get(pos) ?: return
        SqLogUtil.i("onAccountSelect：name = ${account.uname}")
        mAccountView.setText(account.uname)
        mPwdView.setText(account.pwd)
        // The chosen account fills both fields, is marked selected in the adapter, and is inserted
        // into the stored history before the list collapses.
        mAccountListAdapter.onSelect(account.uname, account.pwd);
        AccountHistoryBean.insert(account.uname, account.pwd);
        onVisibleHistory(false)
    }

}
