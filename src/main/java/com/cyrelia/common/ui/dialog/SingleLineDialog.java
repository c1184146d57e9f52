/*
 * Shows a one-button notice whose title and text travel in the fragment arguments. newInstance
 * stores both, and onViewCreated reads them back. onViewCreated hides the cancel view and wires
 * the sure button, while onKey takes the back key. Both paths ask the optional callback first and
 * close the dialog unless it returns true.
 */
package com.cyrelia.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sq.channel.base.R;

/**
 * A notice with one sure button. The callback handles the sure button and the back key; when it
 * returns false (or there is none) the dialog closes itself.
 */
public class SingleLineDialog extends SqSizedDialog {

    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";

    /**
     * Optional. While it is null, the sure button and the back key only close the dialog.
     */
    private SingleLineDialogCallback mCallback;

    public static SingleLineDialog newInstance(String title, String text) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_TEXT, text);
        SingleLineDialog dialog = new SingleLineDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSureButtonClickListener(SingleLineDialogCallback callback) {
        mCallback = callback;
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.sy37_common_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showText(view, R.id.title_txt, getArguments().getString(KEY_TITLE));
        showText(view, R.id.content_txt, getArguments().getString(KEY_TEXT));
        // Null text hides the cancel view, because showText hides any view whose text is empty.
        showText(view, R.id.cancel_txt, null);
        showText(view, R.id.sure_txt, getStringById(R.string.str_sy37_confirm)).setOnClickListener(v -> {
            if (mCallback == null || !mCallback.onSureButtonClick(v)) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false, so the dialog's own handling still sees them.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only key-up acts, so one press closes at most once. Key-down is still consumed by the
        // return true below, which keeps the default back handling from closing the dialog behind
        // the callback's back.
        if (event.getAction() == KeyEvent.ACTION_UP && (mCallback == null || !mCallback.onBackButtonClick())) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    public interface SingleLineDialogCallback {
        boolean onSureButtonClick(View surView);

        boolean onBackButtonClick();
    }
}
