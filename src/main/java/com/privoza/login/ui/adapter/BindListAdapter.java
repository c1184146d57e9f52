/*
 * Shows one BindLayout row per BindModel and forwards taps on a row's button to the listener
 * together with that row's model. setUnbind changes matching models in place and refreshes the
 * rows. setData only swaps the list.
 */
package com.privoza.login.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrelia.common.base.LoginType;
import com.privoza.login.ui.widget.BindButton;
import com.privoza.login.ui.widget.BindLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The account-link rows: one BindLayout per login type; a tap on a row's button goes to the
 * listener with the row's model.
 */
public class BindListAdapter extends BaseAdapter {

    private List<BindLayout.BindModel> mData = new ArrayList<>();
    private BindLayoutListener mListener;

    public void setOnBindLayoutClickListener(BindLayoutListener listener) {
        mListener = listener;
    }

    public void setData(List<BindLayout.BindModel> data) {
        // Stores the caller's list itself and does not call notifyDataSetChanged; setUnbind later
        // edits these same model objects.
        mData = data;
    }

    /**
     * Shows the type as no longer linked, until the list is reloaded.
     */
    public void setUnbind(LoginType type) {
        // Every model of that type is reset, not just the first one found.
        for (BindLayout.BindModel model : mData) {
            if (model.type == type) {
                model.state = BindButton.STATE_UNBIND;
                model.name = null;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BindLayout.BindModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a BindLayout; otherwise a new row is built.
        BindLayout row = convertView instanceof BindLayout ? (BindLayout) convertView : new BindLayout(parent.getContext());
        BindLayout.BindModel model = mData.get(position);
        row.setData(model);
        // Hides the divider on the last row: with 3 rows, positions 0 and 1 show it and position 2
        // does not.
        row.setLineVisibility(position < mData.size() - 1);
        row.setOnBindButtonClickListener(v -> {
            if (mListener != null) {
                mListener.onBindLayoutClick(v, model);
            }
        });
        return row;
    }

    public interface BindLayoutListener {
        void onBindLayoutClick(View v, BindLayout.BindModel model);
    }
}
