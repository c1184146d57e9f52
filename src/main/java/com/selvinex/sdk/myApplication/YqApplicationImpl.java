package com.selvinex.sdk.myApplication;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selvinex.sdk.base.IApplication;
import com.selvinex.sdk.utils.YqLog;

/**
 * The SDK layer's application hooks; the platform SDK starts itself in the Application's
 * superclass, so these only log.
 */
public class YqApplicationImpl implements IApplication {

    @Override
    public void attachBaseContext(Application application, Context base) {
        YqLog.d("YqApplicationImpl.attachBaseContext");
    }

    @Override
    public void onCreate() {
        YqLog.d("YqApplicationImpl.onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        YqLog.d("YqApplicationImpl.onConfigurationChanged");
    }

    @Override
    public void onTerminate() {
        YqLog.d("YqApplicationImpl.onTerminate");
    }
}
