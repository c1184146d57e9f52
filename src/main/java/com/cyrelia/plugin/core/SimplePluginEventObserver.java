/*
 * An observer that ignores every start event. It is the Plugin annotation's default observer, and
 * subclasses override only the events they need.
 */
package com.cyrelia.plugin.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class SimplePluginEventObserver implements PluginEventObserver {

    @Override
    public void onPluginContentProvider(Context context) {
    }

    @Override
    public void onApplicationCreate(Application app) {
    }

    @Override
    public void onInit(Activity activity) {
    }

    @Override
    public void onInitSuccess() {
    }
}
