/*
 * A tap shows the modal popup only after attachDataSource has given it rows, and only when it is
 * not already open. A row click dismisses the popup before the listener is called.
 */
package com.privoza.login.ui.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A text field that opens its list below itself when tapped; a picked row is handed to the
 * listener (the text is left to the listener).
 */
public class SqSpinner extends TextView {

    private final ListPopupWindow mPopup;
    private OnSpinnerItemSelectedListener mListener;
    /**
     * False until attachDataSource runs, so a tap before then opens nothing.
     */
    private boolean mHasData;

    public SqSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPopup = new ListPopupWindow(context);
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            mPopup.dismiss();
            if (mListener != null) {
                mListener.onItemSelected(this, view, position, id);
            }
        });
        setOnClickListener(v -> {
            if (mHasData && !mPopup.isShowing()) {
                mPopup.show();
            }
        });
    }

    public void attachDataSource(List<String> data) {
        // Each call replaces the adapter. An empty list still sets the flag, so the popup then
        // opens with no rows.
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
        mHasData = true;
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        mListener = listener;
    }
}
