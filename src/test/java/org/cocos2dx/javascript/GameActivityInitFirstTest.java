/*
 * Starts the game without asking sdkInitFinished first and waits for the "active_succ" flag;
 * sdkInitFinished then answers "true", and no JS has been evaluated, since JS had not asked before
 * init ended.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.javascript.plugin.YqSdkMgr;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/**
 * The start when the SDK is ready before the game's JS: the JS learns it from sdkInitFinished.
 */
@RunWith(AppRunner.class)
public class GameActivityInitFirstTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    @Test
    public void theGameLearnsOfTheFinishedInitWhenItAsks() throws Exception {
        Game.start();
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("sq_app_flag", Context.MODE_PRIVATE);
        // The flag in "sq_app_flag" marks that init has completed.
        MainLooper.idleUntil(() -> flags.getBoolean("active_succ", false));

        assertEquals("true", YqSdkMgr.sdkInitFinished());
        assertTrue(Cocos2dxJavascriptJavaBridge.getEvaluated().isEmpty());
    }
}
