/*
 * Stores the chosen locale as a language tag in a private preferences file. attach wraps a context
 * in it for later contexts. set and clear store or remove the tag and at once update both the
 * activity's and the application's resources.
 */
package com.cyrelia.language;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The SDK's locale: chosen by the game, kept across restarts, applied to every context.
 */
public class MultiLanguages {

    private static final String KEY_LOCALE = "locale";

    /**
     * The context in the chosen locale; the context itself when none was chosen.
     */
    public static Context attach(Context context) {
        String tag = sp(context).getString(KEY_LOCALE, null);
        if (tag == null) {
            return context;
        }
        // Works on a copy, so the given context's own configuration is left untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        return context.createConfigurationContext(config);
    }

    /**
     * @return whether the locale in force changed
     */
    public static boolean setAppLanguage(Activity activity, Locale locale) {
        // apply() writes in the background; attach reads the tag back on later calls.
        sp(activity).edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        return apply(activity, locale);
    }

    /**
     * Back to the system's locale.
     */
    public static boolean clearAppLanguage(Activity activity) {
        sp(activity).edit().remove(KEY_LOCALE).apply();
        // The system's locale is the first entry of the system resources' locale list.
        return apply(activity, Resources.getSystem().getConfiguration().getLocales().get(0));
    }

    private static boolean apply(Activity activity, Locale locale) {
        // Computed before the update, against the activity's first locale. For example, an
        // activity in en-US set to fr gives true, and setting en-US again gives false.
        boolean changed = !locale.equals(activity.getResources().getConfiguration().getLocales().get(0));
        update(activity.getResources(), locale);
        update(activity.getApplicationContext().getResources(), locale);
        return changed;
    }

    private static void update(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("sq_language", Context.MODE_PRIVATE);
    }
}
