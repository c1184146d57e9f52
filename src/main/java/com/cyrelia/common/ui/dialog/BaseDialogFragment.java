package com.cyrelia.common.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.common.util.SqResUtilEx;

/**
 * Base of the SDK's dialogs and of the pages shown inside them. Resources are read from the
 * application context, so a page that is not attached can still read them.
 */
public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    public String getStringById(int id) {
        return SqResUtilEx.getStringById(id);
    }

    public int getColorById(int id) {
        return SqResUtilEx.getColorById(SQContextWrapper.getApplicationContext(), id);
    }

    public int getDimenById(int id) {
        return (int) SqResUtilEx.getDimenById(id);
    }

    /**
     * Shows another dialog on the front activity, tagged with its simple class name.
     */
    public void showOtherDialogFragment(DialogFragment dialog) {
        SqAtyRef.getInstance().showDialogFragment(dialog);
    }
}
