package testsupport;

import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.javascript.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as its launcher icon does. The device is Android's in two more ways: Google Play
 * services have no advertising id service (Robolectric would hand the SDK's GAID lookup a null
 * binder), and there is a default handler for uncaught exceptions (here it prints them), to which
 * Bugly hands a crash on; with none, Bugly ends the process itself, here the test JVM (AppsFlyer's
 * event thread fails under Robolectric: the code it loads at run time is Android's).
 */
public class Game {

    public static ActivityController<GameActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        return Robolectric.buildActivity(GameActivity.class).setup();
    }
}
