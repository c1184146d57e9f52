/*
 * Keeps at most one LoadingDialog in a single shared field. It creates and dismisses dialogs
 * without locking, so calls belong on the UI thread.
 */
package com.cyrelia.common.ui.dialog;

import android.app.Activity;

/**
 * One loading dialog at a time, shown and hidden by the pay steps.
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    private LoadingDialog mDialog;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void showLoading(Activity activity) {
        // Any dialog still showing is left as is, so a repeated show does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new LoadingDialog(activity);
        // Not cancelable, so only hideLoading removes it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void hideLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next show builds a new dialog.
        mDialog = null;
    }
}
