/*
 * Stacks a tab bar over a frame container and shows one child's fragment in it at a time.
 * setTabViewChild builds one equal-width text tab per child and shows the default position. A tab
 * click first calls the listener, then shows that tab. switchFragment replaces a tab's fragment
 * before showing it. The default position must be set, and the children and fragment manager
 * given, before any switch.
 */
package com.privoza.login.ui.tab;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.ui.dialog.BaseDialogFragment;
import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs above one page container. A tab click is handed to the listener first (it may
 * set the tab's page), then the tab's page is shown.
 */
public class SqTabView extends LinearLayout {

    private final LinearLayout mTabBar;
    private final FrameLayout mContainer;
    private final List<TextView> mTabViews = new ArrayList<>();
    private List<SqTabViewChild> mChildren;
    private FragmentManager mFragmentManager;
    /**
     * Selected tab index. It is 0 unless setTabViewDefaultPosition runs before setTabViewChild,
     * which reads it once.
     */
    private int mPosition;
    private OnTabChildClickListener mListener;

    public SqTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabBar = new LinearLayout(context);
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContainer = new FrameLayout(context);
        // A generated id is needed because FragmentTransaction.replace finds its container by id.
        mContainer.setId(View.generateViewId());
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabViewDefaultPosition(int position) {
        mPosition = position;
    }

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        mListener = listener;
    }

    public void setTabViewChild(List<SqTabViewChild> children, FragmentManager fragmentManager) {
        mChildren = children;
        mFragmentManager = fragmentManager;
        for (int i = 0; i < children.size(); i++) {
            // Copied into a final local so each click lambda keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(children.get(i).mTitle);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 8, 0, 8);
            tab.setOnClickListener(v -> {
                // The listener runs before showTab, so it may call switchFragment on this
                // position. showTab then runs again and shows that tab's fragment as it stands
                // now.
                if (mListener != null) {
                    mListener.onTabChildClick(position);
                }
                showTab(position, false);
            });
            mTabViews.add(tab);
            mTabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showTab(mPosition, false);
    }

    /**
     * Shows the given page on the tab (which becomes the selected tab) in place of its page.
     */
    public void switchFragment(int position, BaseDialogFragment fragment, boolean addToBackStack) {
        mChildren.get(position).setFragment(fragment);
        showTab(position, addToBackStack);
    }

    private void showTab(int position, boolean addToBackStack) {
        mPosition = position;
        for (int i = 0; i < mTabViews.size(); i++) {
            SqTabViewChild child = mChildren.get(i);
            boolean selected = i == position;
            TextView tab = mTabViews.get(i);
            tab.setSelected(selected);
            // The icon sits above the text: the pressed icon for the selected tab, the normal icon
            // for the rest.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, selected ? child.mPressedIcon : child.mNormalIcon, 0, 0);
            tab.setTextColor(SqResUtilEx.getColorById(getContext(),
                    selected ? R.color.sy37_color_login_fragment_agreement : R.color.sy37_color_normal));
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction()
                .replace(mContainer.getId(), mChildren.get(position).mFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the switch go through even after the host's state was
        // saved, though the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public interface OnTabChildClickListener {
        void onTabChildClick(int position);
    }
}
