package com.cyrelia.common.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrelia.common.util.SQContextWrapper;

import java.util.Map;

/**
 * The user's consents (SDK privacy terms, ads, analytics...), kept across restarts. Agreeing to
 * everything sets "all"; any consent withdrawn later clears it.
 */
public class SdkPrivacy {

    private static final String KEY_ALL = "all_consent";
    private static final String KEY_VERSION = "agreed_version";
    private static final SdkPrivacy INSTANCE = new SdkPrivacy();

    public static SdkPrivacy getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return SQContextWrapper.getApplicationContext().getSharedPreferences("sq_privacy", Context.MODE_PRIVATE);
    }

    public void setAllUserConsent() {
        sp().edit().putBoolean(KEY_ALL, true).apply();
    }

    public void setUserConsent(String key, boolean granted) {
        SharedPreferences.Editor editor = sp().edit().putBoolean(key, granted);
        if (!granted) {
            editor.putBoolean(KEY_ALL, false);
        }
        editor.apply();
    }

    public void setUserConsent(Map<String, Boolean> consents) {
        for (Map.Entry<String, Boolean> entry : consents.entrySet()) {
            setUserConsent(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }

    public boolean isAllConsent() {
        return sp().getBoolean(KEY_ALL, false);
    }

    /** The version of the privacy terms the user last agreed to, -1 when never. */
    public int getAgreedVersion() {
        return sp().getInt(KEY_VERSION, -1);
    }

    public void setAgreedVersion(int version) {
        sp().edit().putInt(KEY_VERSION, version).apply();
    }
}
