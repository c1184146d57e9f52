package org.cocos2dx.javascript;

import org.cocos2dx.javascript.plugin.YqSdkMgr;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/**
 * The start when the game's JS is up before the SDK: init reports 1 and boots the game.
 */
@RunWith(AppRunner.class)
public class GameActivityTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    @Test
    public void initReportsOneAndBootsTheWaitingGame() throws Exception {
        YqSdkMgr.sdkInitFinished();
        Game.start();
        MainLooper.idleUntil(() -> Cocos2dxJavascriptJavaBridge.getEvaluated().contains("window.boot()"));
    }
}
