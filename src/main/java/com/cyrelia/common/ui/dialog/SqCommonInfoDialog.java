/*
 * Shows a text popup whose title, content and two switches travel in the fragment arguments.
 * onViewCreated reads them back. closable drives both setCancelable and the close icon's
 * visibility, and hasBtn decides whether the confirm button appears. The confirm button and the
 * close icon each just dismiss the dialog; no callback is told.
 */
package com.cyrelia.common.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.sq.channel.base.R;

/**
 * A text popup (announcement): a close icon when closable, a confirm button when it has one.
 */
public class SqCommonInfoDialog extends SqSizedDialog {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CLOSABLE = "closable";
    private static final String KEY_HAS_BTN = "hasBtn";

    public static SqCommonInfoDialog newInstance(String title, String content, boolean closable, boolean hasBtn) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putBoolean(KEY_CLOSABLE, closable);
        args.putBoolean(KEY_HAS_BTN, hasBtn);
        SqCommonInfoDialog dialog = new SqCommonInfoDialog();
        dialog.setArguments(args);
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
        boolean closable = args.getBoolean(KEY_CLOSABLE);
        // When closable is false, back and touches outside do not cancel the dialog.
        setCancelable(closable);
        showText(view, R.id.title_txt, args.getString(KEY_TITLE));
        // ScrollingMovementMethod lets long content scroll inside the text view.
        showText(view, R.id.content_txt, args.getString(KEY_CONTENT)).setMovementMethod(ScrollingMovementMethod.getInstance());
        showText(view, R.id.cancel_txt, null);
        // A null label hides the confirm view, so with hasBtn false only the close icon can
        // remain, and only when closable.
        showText(view, R.id.sure_txt, args.getBoolean(KEY_HAS_BTN) ? getStringById(R.string.str_sy37_confirm) : null)
                .setOnClickListener(v -> dismissAllowingStateLoss());
        View close = view.findViewById(R.id.close_img);
        close.setVisibility(closable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
