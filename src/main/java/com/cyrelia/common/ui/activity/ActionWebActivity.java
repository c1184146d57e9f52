/*
 * Hosts an SqWebView in its own activity and loads the URL passed in the "url" extra. The static
 * helpers start it, and subclasses reuse open() with their own class. As the page's PageInterface,
 * it lets the page finish the activity, set RESULT_OK, change back handling or reload. The back
 * key goes to the web view first.
 */
package com.cyrelia.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrelia.common.other.JsInterface;
import com.cyrelia.common.ui.widget.SqWebView;

/**
 * An SDK web page (links, customer service, web pay) in its own activity; the page closes it
 * through "Tools", with RESULT_OK when it confirms.
 */
public class ActionWebActivity extends Activity implements JsInterface.PageInterface {

    private static final String KEY_URL = "url";

    private SqWebView mWebView;

    public static void openActionWebPage(Context context, String url) {
        open(context, ActionWebActivity.class, url);
    }

    public static void openActionWebPageForResult(Activity activity, String url, int requestCode) {
        // Only confirm() sets RESULT_OK; close() and the back key leave the default
        // RESULT_CANCELED.
        activity.startActivityForResult(new Intent(activity, ActionWebActivity.class).putExtra(KEY_URL, url), requestCode);
    }

    static void open(Context context, Class<? extends ActionWebActivity> page, String url) {
        Intent intent = new Intent(context, page).putExtra(KEY_URL, url);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new SqWebView(this);
        setContentView(mWebView);
        mWebView.load(getIntent().getStringExtra(KEY_URL), this);
    }

    @Override
    public void onBackPressed() {
        // The activity closes on back only when the web view has not handled the key itself.
        if (!mWebView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the activity goes away.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void confirm() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void invalidateBack(String data) {
        mWebView.invalidateBack(data);
    }

    @Override
    public void refresh() {
        mWebView.reload();
    }
}
