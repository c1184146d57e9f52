/*
 * A dialog fragment whose listener is set by newInstance. Choosing a button dismisses it and
 * reports the choice. Cancelling, by close button or back key, reports onCancel.
 */
package com.cyrelia.iap.official;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.cyrelia.common.ui.dialog.SqSizedDialog;
import com.cyrelia.iap.R;

/**
 * The choice of pay way for an order that allows both: the store or web pay. The close button
 * and the back key cancel it.
 */
public class PayChooseDialog extends SqSizedDialog {

    private ChooseListener mListener;

    public static PayChooseDialog newInstance(ChooseListener listener) {
        PayChooseDialog dialog = new PayChooseDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.sy37_pay_choose;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.pay_choose_store).setOnClickListener(v -> choose(false));
        view.findViewById(R.id.pay_choose_web).setOnClickListener(v -> choose(true));
        // cancel() rather than dismiss, so the close button goes through onCancel and reaches the
        // listener just like the back key.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> getDialog().cancel());
    }

    private void choose(boolean web) {
        // Dismissing does not trigger onCancel, so a choice never also reports a cancel. The
        // state-loss variant lets it close even after the activity saved its state.
        dismissAllowingStateLoss();
        mListener.onChoose(web);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onCancel();
    }

    public interface ChooseListener {
        void onChoose(boolean web);

        void onCancel();
    }
}
