package org.cocos2dx.javascript;

import com.selvinex.sdk.utils.YqLog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Runs JS in the game on the GL thread of the game's activity.
 */
public class ActivityMgr {

    private static Cocos2dxActivity sActivity;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    /**
     * Calls the global JS function with the arguments as strings, e.g. fn("1","{...}").
     */
    public static void runGL(String fn, String... args) {
        StringBuilder js = new StringBuilder(fn).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        runOnGLThread(js.append(')').toString());
    }

    public static void runOnGLThread(String js) {
        if (sActivity == null) {
            YqLog.d("ActivityMgr: no game activity for " + js);
            return;
        }
        sActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
    }
}
