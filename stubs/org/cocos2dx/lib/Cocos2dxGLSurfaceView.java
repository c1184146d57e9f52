// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib): a black view; the back and menu
// keys go to the game (printed as "[KEY] <key code>"), other keys are not handled.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            System.out.println("[KEY] " + keyCode);
            return true;
        }
        return false;
    }
}
