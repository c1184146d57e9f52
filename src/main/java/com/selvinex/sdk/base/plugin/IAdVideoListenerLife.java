package com.selvinex.sdk.base.plugin;

import android.app.Activity;

/**
 * An ad plugin that follows the activity's pause and resume.
 */
public interface IAdVideoListenerLife extends IAdVideoListener {

    void onPause(Activity activity);

    void onResume(Activity activity);
}
