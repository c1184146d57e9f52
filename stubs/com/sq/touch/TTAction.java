// Stand-in for the maker's touch-collection library (com.sq.touch): collects what this device can tell
// about its touch screen and display, with the current user's id.
package com.sq.touch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public class TTAction {

    public interface GetUserInterface {
        String getUserId();
    }

    private static final TTAction INSTANCE = new TTAction();

    private GetUserInterface mGetUser;

    public static TTAction getInstance() {
        return INSTANCE;
    }

    public void setGetUserInterface(GetUserInterface getUser) {
        mGetUser = getUser;
    }

    public void initCollect(Context context, CollectCallback callback) {
        Map<String, Object> info = new HashMap<>();
        try {
            PackageManager pm = context.getPackageManager();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("uid", mGetUser == null ? null : mGetUser.getUserId());
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("touchscreen", pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN));
            info.put("multitouch", pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH));
            info.put("screen_width", dm.widthPixels);
            info.put("screen_height", dm.heightPixels);
            info.put("density_dpi", dm.densityDpi);
        } catch (Exception e) {
            callback.onFail();
            return;
        }
        callback.onSuccess(info);
    }
}
