/*
 * With the server stopped before the game starts, init fails: a view whose text starts with the
 * init-failed string is added to the activity's content, sdkInitFinished answers "false", and the
 * bridge evaluates no JS.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privoza.official.R;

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
 * With the SDK server unreachable, init fails: its toast shows and the game does not boot.
 */
@RunWith(AppRunner.class)
public class GameActivityInitFailTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    @Test
    public void aFailedInitShowsItsToastAndDoesNotBoot() throws Exception {
        rule.server().stop();
        // Asked before the game starts, as in the start where JS is up before the SDK; with init
        // failing, no boot follows.
        YqSdkMgr.sdkInitFinished();
        Activity activity = Game.start().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The failure text arrives as a second child of the content view, so the test waits for
        // more than one child.
        MainLooper.idleUntil(() -> content.getChildCount() > 1);

        String toast = ((TextView) content.getChildAt(1)).getText().toString();
        assertTrue(toast, toast.startsWith(activity.getString(R.string.sy37_str_init_failed)));
        assertEquals("false", YqSdkMgr.sdkInitFinished());
        assertTrue(Cocos2dxJavascriptJavaBridge.getEvaluated().isEmpty());
    }
}
