/*
 * Entry activity that hands key presses to the Cocos2dx GL view and starts SDK initialisation
 * through YqSdkMgr on create. The init callback calls startGame only for a success code. Crash
 * reporting is set up in every callback, but only when both meta-data entries are present.
 * Throwables from doInit are printed instead of ending onCreate.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.bugly.crashreport.CrashReport;
import com.selvinex.sdk.base.ISDKCallback;
import com.selvinex.sdk.model.ReturnData;
import com.selvinex.sdk.utils.SDKTools;
import com.selvinex.sdk.utils.YqLog;

import org.cocos2dx.javascript.act.BaseActivity;
import org.cocos2dx.javascript.plugin.YqSdkMgr;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends BaseActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The GL view's return value decides whether the key is consumed; BaseActivity's key
        // handling is not called.
        return Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            YqSdkMgr.doInit(this, new ISDKCallback() {
                @Override
                public void onResult(int code, String msg) {
                    YqLog.d("GameActivity -> doInit：" + msg);
                    if (code == ReturnData.SUCCESS) {
                        YqSdkMgr.startGame();
                    }

                    // Both meta-data values must be non-empty, so leaving either out of the
                    // manifest turns crash reporting off.
                    String buglyId = SDKTools.getMetaData(getApplicationContext(), "YqSDK.Bugly.Key");
                    String isCn = SDKTools.getMetaData(getApplicationContext(), "YanQu.isCn");
                    if (!TextUtils.isEmpty(buglyId) && !TextUtils.isEmpty(isCn)) {
                        YqLog.d("GameIApplication:initCrashReport:bugly: " + buglyId);
                        CrashReport.initCrashReport(getApplicationContext(), buglyId, false);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
