package com.cyrelia.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * The application context for SDK code that has none at hand. Given an activity, SqAtyRef follows
 * the activities from then on.
 */
public class SQContextWrapper {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        if (context instanceof Activity) {
            SqAtyRef.getInstance().init((Activity) context);
        }
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
