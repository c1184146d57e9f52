/*
 * Keeps one shared instance that holds the game's activity, the pay and user plugins, the result
 * callbacks and a main-looper handler. An activity must come from setContext or doInit before
 * isSupportSDK can look for the config asset, and doInit must run before the plugin getters or
 * getUri return anything usable.
 */
package com.selvinex.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.selvinex.nameless.SDK37Pay;
import com.selvinex.nameless.SDK37User;
import com.selvinex.sdk.base.plugin.IPay;
import com.selvinex.sdk.base.plugin.IResLifecycle;
import com.selvinex.sdk.base.plugin.IUser;
import com.selvinex.sdk.impl.MyResultListener;
import com.selvinex.sdk.utils.YqLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the game's activity, the plugins and the result callbacks. The user plugin inits the
 * platform SDK when it is made; the init result reaches MyResultListener's init callback.
 */
public class YqSDK {

    /** The platform SDK's config; a build without it has no SDK. */
    private static final String SDK_CONFIG = "37wan_config.xml";

    private static YqSDK instance;

    /**
     * Made once per instance, and SDK37Tools and ReturnData fetch it through getMyResultListener,
     * so the callbacks the game sets here are the ones its results reach.
     */
    private final MyResultListener mResultListener = new MyResultListener();
    /**
     * Overrides none of the defaults, so resources, class loader, assets and base context all pass
     * through unchanged.
     */
    private final IResLifecycle mResLifecyclePlugin = new IResLifecycle() {
    };
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private IUser mUserPlugin;
    private IPay mPayPlugin;

    private YqSDK() {
    }

    public static YqSDK getInstance() {
        if (instance == null) {
            instance = new YqSDK();
        }
        return instance;
    }

    public void setContext(Activity activity) {
        mActivity = activity;
    }

    public boolean isSupportSDK() {
        if (mActivity == null) {
            return false;
        }
        // Only opening the asset is tested; try-with-resources closes the stream at once, and its
        // content is never read.
        try (InputStream ignored = mActivity.getAssets().open(SDK_CONFIG)) {
            return true;
        } catch (IOException e) {
            YqLog.d("no " + SDK_CONFIG);
            return false;
        }
    }

    public void doInit(Activity activity) {
        YqLog.d("YqSDK.doInit");
        mActivity = activity;
        mPayPlugin = new SDK37Pay();
        mUserPlugin = new SDK37User(activity);
    }

    public void destroy() {
        YqLog.d("YqSDK.destroy");
        // Only the activity is dropped; plugins and callbacks stay, and isSupportSDK answers false
        // until an activity is set again.
        mActivity = null;
    }

    public MyResultListener getMyResultListener() {
        return mResultListener;
    }

    public IUser getUserPlugin() {
        return mUserPlugin;
    }

    public IPay getPayPlugin() {
        return mPayPlugin;
    }

    public IResLifecycle getResLifecyclePlugin() {
        return mResLifecyclePlugin;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }

    public Uri getUri(Activity activity, String authority, File file) {
        // Delegates to the user plugin, which is null until doInit has run, so calling this
        // earlier throws NullPointerException.
        return mUserPlugin.getUriForFile(activity, authority, file);
    }
}
