/*
 * Embeds the login screen as a full-size page rather than a dialog, and reports it as
 * "account_change". Its buttons do not navigate on their own. They pass a tag string to
 * mFragmentListener, such as "tab_reg_back" for the register link, "login_back" for back and
 * "tabview_close" for close, so the host decides which page comes next.
 */
package com.privoza.login.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privoza.login.R
import com.privoza.login.base.PlatformConstants
import com.privoza.login.ui.CommonAccountBaseFragment
import com.privoza.login.ui.CommonLoginFragment

class AccountLoginFragment : CommonLoginFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        mReportPage = "account_change"
        if (savedInstanceState != null) {
            // Puts null under SQ_FRAGMENT before super.onCreate reads the bundle.
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null)
        }
        super.onCreate(savedInstanceState)
        // A no-op listener, set here so the non-null assertion in onCloseClick holds once onCreate
        // has run.
        onBtnListener = object : CommonAccountBaseFragment.OnBtnListener {
            override fun onCloseClickListener() {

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
        return inflater?.inflate(R.layout.sy37_tab_switch_login, container, false)?.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the container's padding so the content reaches the host's edges.
        view.findViewById<View>(R.id.switch_login_container).setPadding(0, 0, 0, 0)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onTvRegClick() {
        super.onTvRegClick()
        mFragmentListener?.onPageCallback("tab_reg_back")
    }

    override fun onBackClick() {
        super.onBackClick()
        mFragmentListener?.onPageCallback("login_back")
    }

    /**
     * Calls the no-op listener, then reports "tabview_close" to the host.
     */
    override fun onCloseClick() {
        super.onCloseClick()
        onBtnListener!!.onCloseClickListener()
        mFragmentListener?.onPageCallback("tabview_close")
    }
}
