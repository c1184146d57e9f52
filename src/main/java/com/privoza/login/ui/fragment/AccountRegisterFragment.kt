/*
 * Embeds the registration screen as a full-size page rather than a dialog, and reports it as
 * "account_change". The back and close buttons send "login_back" and "tabview_close" to
 * mFragmentListener, leaving navigation to the host. The button listener set in onCreate does
 * nothing.
 */
package com.privoza.login.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privoza.login.R
import com.privoza.login.base.PlatformConstants
import com.privoza.login.ui.CommonAccountBaseFragment
import com.privoza.login.ui.CommonRegisterFragment

class AccountRegisterFragment : CommonRegisterFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        mReportPage = "account_change"
        if (savedInstanceState != null) {
            // Puts null under SQ_FRAGMENT before super.onCreate reads the bundle.
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null)
        }
        super.onCreate(savedInstanceState)
        // Must be set here because onCloseClick dereferences it with a non-null assertion.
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
        // Forcing MATCH_PARENT on both axes lets the page fill whatever container the host
        // provides.
        return inflater?.inflate(R.layout.sy37_tab_switch_register, container, false)?.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the padding the same layout uses in dialog form, so the page sits flush in its
        // host.
        view.findViewById<View>(R.id.switch_login_container).setPadding(0, 0, 0, 0)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackClick() {
        super.onBackClick()
        mFragmentListener?.onPageCallback("login_back")
    }

    /**
     * Runs the no-op listener, then tells the host the page was closed.
     */
    override fun onCloseClick() {
        super.onCloseClick()
        onBtnListener!!.onCloseClickListener()
        mFragmentListener?.onPageCallback("tabview_close")
    }
}
