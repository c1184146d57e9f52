package com.selvinex.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The SDK layer's part of the game's Application.
 */
public interface IApplication {

    void attachBaseContext(Application application, Context base);

    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
