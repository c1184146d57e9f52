/*
 * The same web page activity under its own class, opened through the shared open() helper.
 */
package com.cyrelia.common.ui.activity;

import android.content.Context;

/**
 * The customer service page.
 */
public class CustomerWebActivity extends ActionWebActivity {

    public static void openActionWebPage(Context context, String url) {
        open(context, CustomerWebActivity.class, url);
    }
}
