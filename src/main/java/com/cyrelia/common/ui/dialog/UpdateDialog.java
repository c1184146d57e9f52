/*
 * Prompts for an update with the force flag, message and download URL passed as fragment
 * arguments. For a forced update the dialog is not cancelable, has no later button, and stays up
 * after the update button opens the URL. Otherwise the later button and the update button both
 * close it.
 */
package com.cyrelia.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sq.channel.base.R;
import com.sq.sdk.tool.util.SqLogUtil;

/**
 * The update prompt at init. "Update" opens the download page; a forced update can't be put off,
 * so the dialog then stays.
 */
public class UpdateDialog extends SqSizedDialog {

    private static final String KEY_FORCE = "force";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_URL = "url";

    public static UpdateDialog newInstance(boolean force, String content, String url) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_FORCE, force);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_URL, url);
        UpdateDialog dialog = new UpdateDialog();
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
        boolean force = getArguments().getBoolean(KEY_FORCE);
        // A forced update turns off cancelling by back or outside touch.
        setCancelable(!force);
        showText(view, R.id.title_txt, getStringById(R.string.str_sy37_update_title));
        showText(view, R.id.content_txt, getArguments().getString(KEY_CONTENT));
        // Null text hides the later view when forced, so only the update button is left.
        showText(view, R.id.cancel_txt, force ? null : getStringById(R.string.str_sy37_update_later))
                .setOnClickListener(v -> dismissAllowingStateLoss());
        showText(view, R.id.sure_txt, getStringById(R.string.str_sy37_update_now)).setOnClickListener(v -> {
            try {
                // ACTION_VIEW hands the URL to another app. A null URL makes Uri.parse throw, and
                // a missing handler makes startActivity throw; both land in the catch and are only
                // logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(KEY_URL))));
            } catch (Exception e) {
                SqLogUtil.e("打开更新地址失败", e);
            }
            // When forced, the prompt is still there after the user returns from the download
            // page.
            if (!force) {
                dismissAllowingStateLoss();
            }
        });
    }
}
