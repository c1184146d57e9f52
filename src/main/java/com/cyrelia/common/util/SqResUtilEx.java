/*
 * Looks up strings, colors and dimensions by resource id, either from a given context or from the
 * application context that SQContextWrapper supplies.
 */
package com.cyrelia.common.util;

import android.content.Context;

public class SqResUtilEx {

    public static String getStringById(int id) {
        return getStringById(SQContextWrapper.getApplicationContext(), id);
    }

    public static String getStringById(Context context, int id) {
        return context.getString(id);
    }

    public static int getColorById(Context context, int id) {
        // Colors are resolved against the context's theme, so theme-dependent color resources
        // follow that theme.
        return context.getResources().getColor(id, context.getTheme());
    }

    public static float getDimenById(int id) {
        return SQContextWrapper.getApplicationContext().getResources().getDimension(id);
    }
}
