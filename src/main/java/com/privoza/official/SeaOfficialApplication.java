/*
 * Application that hands its base context and onCreate to SqApplicationLike and keeps a static
 * reference to itself.
 */
package com.privoza.official;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cyrelia.application.SqApplicationLike;

public class SeaOfficialApplication extends Application {

    @Deprecated
    public volatile static SeaOfficialApplication sInstance;

    @Deprecated
    public static SeaOfficialApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Set before super so the instance is available while the base context is wrapped;
        // onCreate fills it only if it is still null.
        sInstance = this;
        super.attachBaseContext(SqApplicationLike.getInstance().attachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SqApplicationLike.getInstance().onCreate(this);
        if (sInstance == null) {
            sInstance = this;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added to each non-null intent.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }
}
