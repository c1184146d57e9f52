// Stand-in for the maker's SharedPreferences helper (com.sq.sdk.tool.util): one preferences file per name.
package com.sq.sdk.tool.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(String file) {
        return application().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String file, String key) {
        return sp(file).getString(key, "");
    }

    /** A null value removes the key. */
    public void putString(String file, String key, String value) {
        if (value == null) {
            sp(file).edit().remove(key).apply();
        } else {
            sp(file).edit().putString(key, value).apply();
        }
    }

    public int getInt(String file, String key) {
        return sp(file).getInt(key, 0);
    }

    public void putInt(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String file, String key, boolean def) {
        return sp(file).getBoolean(key, def);
    }

    /** The running application, as the platform's ActivityThread knows it. */
    @SuppressLint("PrivateApi")
    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
