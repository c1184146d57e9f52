// Stand-in for the Play Games sign-in client: the device's local Play Games player (see LocalAccountLogin),
// signed in without a screen; setNextLogin("pgs", ...) makes the next sign-in cancel or fail.
package signin;

public class PlayGamesClient extends LocalAccountLogin {

    public PlayGamesClient() {
        super("pgs");
    }

    /** Whether Play Games can be used on this device: it always can here. */
    public static boolean isAvailable() {
        return true;
    }
}
