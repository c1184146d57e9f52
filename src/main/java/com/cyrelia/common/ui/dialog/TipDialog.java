/*
 * Asks a question with cancel and sure buttons and shows itself at once. showTipDialog packs the
 * four texts into the arguments, keeps the listener in a field and hands the dialog to SqAtyRef
 * for the front activity. With a listener, sure clicks, cancel clicks and a cancel of the dialog
 * itself all go to it, and it must dismiss the dialog itself. Without one, each of these closes
 * the dialog directly.
 */
package com.cyrelia.common.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.sq.channel.base.R;
import com.cyrelia.common.util.SqAtyRef;

/**
 * A question with a cancel and a sure button; the listener decides when it closes.
 */
public class TipDialog extends SqSizedDialog {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MSG = "msg";
    private static final String KEY_CANCEL = "cancel";
    private static final String KEY_SURE = "sure";

    private TipButtonListener mListener;

    public static TipDialog showTipDialog(String title, String msg, String cancelText, String sureText, TipButtonListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MSG, msg);
        args.putString(KEY_CANCEL, cancelText);
        args.putString(KEY_SURE, sureText);
        TipDialog dialog = new TipDialog();
        dialog.setArguments(args);
        // Set as a field, not in the arguments. Null makes every button only close the dialog.
        dialog.mListener = listener;
        SqAtyRef.getInstance().showDialogFragment(dialog);
        return dialog;
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.sy37_common_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        showText(view, R.id.title_txt, args.getString(KEY_TITLE));
        showText(view, R.id.content_txt, args.getString(KEY_MSG));
        // Null or empty cancel text hides the view. Its click takes the same path as a cancel of
        // the dialog.
        showText(view, R.id.cancel_txt, args.getString(KEY_CANCEL)).setOnClickListener(v -> onCancel());
        showText(view, R.id.sure_txt, args.getString(KEY_SURE)).setOnClickListener(v -> {
            if (mListener == null) {
                dismissAllowingStateLoss();
            } else {
                mListener.onSureButtonClick(this);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel();
    }

    /**
     * dismissAllowingStateLoss closes the dialog even after the activity has saved its state. When
     * a listener exists, closing is left to it.
     */
    private void onCancel() {
        if (mListener == null) {
            dismissAllowingStateLoss();
        } else {
            mListener.onCancel(this);
        }
    }

    public interface TipButtonListener {
        void onSureButtonClick(DialogFragment dialogFragment);

        void onCancel(DialogFragment dialogFragment);
    }
}
