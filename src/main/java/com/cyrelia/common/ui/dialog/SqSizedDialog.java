package com.cyrelia.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sq.channel.base.R;

/**
 * A dialog with its layout from getLayoutId, the common dialog width, and itself as the dialog's
 * key listener (subclasses handle back in onKey).
 */
public abstract class SqSizedDialog extends BaseDialogFragment {

    private DialogInterface.OnDismissListener mOnDismissListener;

    protected abstract int getLayoutId(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(getActivity()), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(getDimenById(R.dimen.sy37_common_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the text of a view in the layout; an empty text hides the view.
     */
    protected TextView showText(View root, int id, CharSequence text) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called once: a dismissed dialog is also dismissed again when its activity goes.
        DialogInterface.OnDismissListener listener = mOnDismissListener;
        mOnDismissListener = null;
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
