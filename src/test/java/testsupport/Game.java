package testsupport;

import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.javascript.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as its launcher icon does, on a device whose Google Play services have no
 * advertising id service (Robolectric would hand the SDK's GAID lookup a null binder).
 */
public class Game {

    public static ActivityController<GameActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return Robolectric.buildActivity(GameActivity.class).setup();
    }
}
