/*
 * Every override runs the engine's handling first and only then hands the same event and arguments
 * to the platform SDK, so the SDK sees each event after the activity has processed it.
 */
package org.cocos2dx.javascript.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyrelia.platform37.Platform;

import org.cocos2dx.javascript.ActivityMgr;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity on the engine: the platform SDK gets the activity's results, intents,
 * permission results, back, focus and configuration changes (its lifecycle it follows itself).
 */
public class BaseActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this runs, ActivityMgr.runOnGLThread only logs and drops each script.
        ActivityMgr.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Platform.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Platform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Platform.getInstance().onRestart(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed may already finish the activity before the platform hears of the
        // back press.
        super.onBackPressed();
        Platform.getInstance().onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Platform.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest says the activity handles itself; for
        // others it recreates the activity instead.
        Platform.getInstance().onConfigurationChanged(this, newConfig);
    }
}
