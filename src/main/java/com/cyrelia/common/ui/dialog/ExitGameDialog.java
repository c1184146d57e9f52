/*
 * Builds a two-button message dialog from arguments kept in a Bundle. The quit button dismisses
 * the dialog and finishes the host activity. The second button gets its text only when hasBtn is
 * true. Clicking it opens the customer service page and leaves the dialog showing.
 */
package com.cyrelia.common.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sq.channel.base.R;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.activity.CustomerWebActivity;

/**
 * A message after which the game can't go on (e.g. a banned account): quit ends the game; when
 * it has one, the button (customer service) opens the customer service page.
 */
public class ExitGameDialog extends SqSizedDialog {

    private static final String KEY_MSG = "msg";
    private static final String KEY_HAS_BTN = "hasBtn";
    private static final String KEY_BTN_TEXT = "btnText";

    public static ExitGameDialog newInstance(String message, boolean hasButton, String buttonText) {
        // The values go into the fragment arguments rather than fields, so the framework restores
        // them when the fragment is recreated.
        Bundle args = new Bundle();
        args.putString(KEY_MSG, message);
        args.putBoolean(KEY_HAS_BTN, hasButton);
        args.putString(KEY_BTN_TEXT, buttonText);
        ExitGameDialog dialog = new ExitGameDialog();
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
        showText(view, R.id.title_txt, null);
        showText(view, R.id.content_txt, args.getString(KEY_MSG));
        showText(view, R.id.cancel_txt, getStringById(R.string.str_sy37_quit)).setOnClickListener(v -> {
            // State-loss dismiss, because the activity is being finished right after this and may
            // already have saved its state.
            dismissAllowingStateLoss();
            // getActivity() is null once the dialog is detached, so this click needs an attached
            // dialog.
            getActivity().finish();
        });
        // With hasBtn false the button text is null, but the click listener is still set.
        showText(view, R.id.sure_txt, args.getBoolean(KEY_HAS_BTN) ? args.getString(KEY_BTN_TEXT) : null)
                .setOnClickListener(v -> CustomerWebActivity.openActionWebPage(getActivity(), UrlSqPlatform.CUSTOMER_SERVICE_V3));
    }
}
