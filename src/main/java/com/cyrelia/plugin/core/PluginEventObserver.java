package com.cyrelia.plugin.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The SDK's start events, passed on to each plugin's observer.
 */
public interface PluginEventObserver {

    void onPluginContentProvider(Context context);

    void onApplicationCreate(Application app);

    void onInit(Activity activity);

    void onInitSuccess();
}
