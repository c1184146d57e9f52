/*
 * Adapts an AccountHistoryBean to list rows: each row shows a name and has a delete icon.
 * mSelected holds the name picked into the field. Every row whose name equals it is drawn in the
 * highlight colour, and checkAndRestore clears it once the field holds something else. Row taps go
 * to the Listener as a position, and delete taps as a name. The owner decides what to do, for
 * example calling delete, which edits the bean's list in place.
 */
package com.privoza.login.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.login.R;
import com.privoza.login.data.AccountHistoryBean;

import java.util.Iterator;

/**
 * The account history under the account field, in the history's order (a row's position is its
 * index in the history). The account picked into the field is marked until the field changes.
 */
public class AccountListAdapter extends BaseAdapter {

    private final Context mContext;
    private AccountHistoryBean mAccountHistoryBean = new AccountHistoryBean();
    private Listener mListener;
    private String mSelected;

    public AccountListAdapter(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's bean itself, so the removals made by delete also change the caller's
     * list.
     */
    public void setData(AccountHistoryBean bean) {
        mAccountHistoryBean = bean;
        notifyDataSetChanged();
    }

    public AccountHistoryBean getAccountHistoryBean() {
        return mAccountHistoryBean;
    }

    /** Whether there is any account to show. */
    public boolean isVisible() {
        return getCount() > 0;
    }

    /**
     * Only the name is kept; getView compares each row's name to it.
     */
    public void onSelect(String uname, String pwd) {
        mSelected = uname;
        notifyDataSetChanged();
    }

    /** Unmarks the picked account once the field holds another one. */
    public void checkAndRestore(String account) {
        // Example: with "bob" selected, typing "bo" clears the mark, while retyping "bob" keeps
        // it. A null account also clears the mark.
        if (mSelected != null && !mSelected.equals(account)) {
            mSelected = null;
            notifyDataSetChanged();
        }
    }

    public void delete(String account) {
        // Removes every entry with that name, duplicates included, using the iterator so removal
        // during the walk is allowed.
        for (Iterator<AccountHistoryBean.Item> it = mAccountHistoryBean.list.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().uname, account)) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAccountHistoryBean.list.size();
    }

    @Override
    public AccountHistoryBean.Item getItem(int position) {
        return mAccountHistoryBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so text, colour and both listeners are set again on every
        // call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.sy37_account_history_item, parent, false);
        String uname = getItem(position).uname;
        TextView name = row.findViewById(R.id.account_history_tv_name);
        name.setText(uname);
        // Example: with mSelected "bob", the "bob" row takes the agreement colour and every other
        // row takes the plain text colour.
        name.setTextColor(SqResUtilEx.getColorById(mContext, uname.equals(mSelected)
                ? R.color.sy37_color_login_fragment_agreement : R.color.sy37_color_text));
        row.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is captured when the row is bound; since rebinding replaces the
                // listener, a recycled row reports its current position.
                mListener.onAccountSelect(position);
            }
        });
        row.findViewById(R.id.account_history_iv_delete).setOnClickListener(v -> {
            if (mListener != null) {
                // Delete passes the name, not the position, which matches delete(String).
                mListener.onDeleteAccount(uname);
            }
        });
        return row;
    }

    public interface Listener {
        void onDeleteAccount(String account);

        void onAccountSelect(int pos);
    }
}
