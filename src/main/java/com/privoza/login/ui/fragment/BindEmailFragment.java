/*
 * Hosts the shared bind-email screen as an embedded page with its own full-size layout and sets
 * the base class's isFragment flag. Its back handler moves the screen between bound states: from
 * the change-email step it returns to BOUND, and from a successful verification it moves on to
 * BOUND_CHANGE. Each flag is cleared before its step runs, so one back press takes one step. Close
 * runs the base handler first and then asks the host page to close the tab view.
 */
package com.privoza.login.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoza.login.R;
import com.privoza.login.base.PlatformConstants;
import com.privoza.login.self.SqFragmentListener;
import com.privoza.login.ui.CommonBindEmailFragment;

public class BindEmailFragment extends CommonBindEmailFragment {
    Context mContext;
    protected SqFragmentListener fragmentListener;

    /**
     * setOnBtnListener stores the listener here instead of passing it to the base class.
     */
    protected CommonBindEmailFragment.OnBtnListener mOnBtnListener;

    @Override
    public void setFragmentListener(SqFragmentListener sqFragmentListener) {
        super.setFragmentListener(sqFragmentListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // On restore, the SQ_FRAGMENT entry is set to null before the base onCreate sees the
            // bundle.
            savedInstanceState.putParcelable(PlatformConstants.SafetyBind.SQ_FRAGMENT, null);
        }
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        isFragment = true;
        setOnBtnListener(new CommonBindEmailFragment.OnBtnListener() {
            @Override
            public void onBackClickListener() {
                // The change-email flag is checked first, so when both flags are set only that one
                // is cleared on a single back press.
                if (isBindedEmailChange){
                    // 邮箱更换--绑定步骤
                    isBindedEmailChange = false;
                    initSpBindResult(PlatformConstants.SafetyBind.BOUND, mSpBindMsg);
                }else if (isSafetyBindVerifySucc){
                    // 已绑定--验证绑定成功步骤
                    isSafetyBindVerifySucc = false;
                    // 切换到绑定邮箱的界面
                    initSpBindResult(PlatformConstants.SafetyBind.BOUND_CHANGE, mSpBindMsg);
                }
            }

            // Close and refresh events from the base are ignored by this listener.
            @Override
            public void onCloseClickListener() {
            }

            @Override
            public void onRefreshRegListener(String source) {

            }
        });
    }

    @Override
    public void setOnBtnListener(CommonBindEmailFragment.OnBtnListener onBtnListener) {
        this.mOnBtnListener = onBtnListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sy37_more_bind_email, container, false);
        // Unlike the account list, this page fills the parent in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCloseClick(View v) {
        super.onCloseClick(v);
        // The tab-close callback is sent only when fragmentListener is non-null.
        if (fragmentListener != null) {
            fragmentListener.onPageCallback("tabview_close");
        }
    }
}
