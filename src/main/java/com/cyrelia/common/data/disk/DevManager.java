package com.cyrelia.common.data.disk;

import android.provider.Settings;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SpUtils;
import com.cyrelia.common.util.SQContextWrapper;

import java.util.UUID;

/**
 * Device ids sent with every request. "dev", the SDK's own device id, is made once and kept.
 */
public class DevManager {

    private static final String SP_FILE = "sq_prefs_sea";

    public static synchronized String getDev() {
        String dev = SpUtils.getInstance().getString(SP_FILE, "dev");
        if (TextUtils.isEmpty(dev)) {
            dev = UUID.randomUUID().toString().replace("-", "");
            SpUtils.getInstance().putString(SP_FILE, "dev", dev);
        }
        return dev;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(SQContextWrapper.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The advertising id that GoogleAdIdHelper stored.
     */
    public static String getGaid() {
        return SpUtils.getInstance().getString(SP_FILE, "gaid");
    }

    public static String getAfId() {
        return DeviceInfo.getInstance().getAfId();
    }
}
