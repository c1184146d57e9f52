/*
 * Forwards the Application lifecycle to a YqApplicationImpl held as IApplication, running the
 * platform's super call first and the delegate after it.
 */
package com.selvinex.nameless;

import android.content.Context;
import android.content.res.Configuration;

import com.selvinex.sdk.base.IApplication;
import com.selvinex.sdk.myApplication.YqApplicationImpl;
import com.privoza.official.SeaOfficialApplication;

public class Yq2Application extends SeaOfficialApplication {

    IApplication iApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        iApplication.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The delegate is created here because Android calls attachBaseContext before onCreate, so
        // it already exists when onCreate uses it.
        iApplication = new YqApplicationImpl();
        super.attachBaseContext(base);
        iApplication.attachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        iApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        iApplication.onTerminate();
    }
}
