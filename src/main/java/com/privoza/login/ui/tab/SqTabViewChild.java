package com.privoza.login.ui.tab;

import com.cyrelia.common.ui.dialog.BaseDialogFragment;

/**
 * One tab: its icons (pressed, normal), its title and the page it shows now.
 */
public class SqTabViewChild {

    final int mPressedIcon;
    final int mNormalIcon;
    final String mTitle;
    BaseDialogFragment mFragment;

    public SqTabViewChild(int pressedIcon, int normalIcon, String title, BaseDialogFragment fragment) {
        mPressedIcon = pressedIcon;
        mNormalIcon = normalIcon;
        mTitle = title;
        mFragment = fragment;
    }

    public void setFragment(BaseDialogFragment fragment) {
        mFragment = fragment;
    }
}
