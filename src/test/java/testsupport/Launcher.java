/*
 * Plays a script of one command per line against the app under Robolectric and prints what
 * appears, for running the app by hand rather than as a check. run reads the file named by the
 * script property, starts an SdkServer on the port of the __sq_sdk_host resource and starts
 * GameActivity at the first line that is not a server command, so server lines set config before
 * the game's first request. After each step settle runs the main looper for 100 ms alongside wall
 * time and calls report. report opens activities started for a result, closes finished ones back
 * onto the one below, and prints toasts, dialogs, web pages and notifications once each.
 * mActivities is the back stack: the game first, the front page last.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrelia.iap.google.GoogleIap;
import com.cyrelia.push.sdk.firebase.SqFirebaseMessagingService;
import com.google.gson.Gson;
import com.tg.wmzb.tw.R;

import org.cocos2dx.javascript.GameActivity;
import org.cocos2dx.javascript.plugin.YqSdkMgr;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sdkserver.SdkServer;

/**
 * The start: the app as Robolectric starts it (Yq2Application, then GameActivity), the SDK server
 * stand-in on the {@code __sq_sdk_host} port, and the game's JS side played from a script
 * ({@code -Dscript=file}, README). Not a test: run only when named ({@code -Dtest=Launcher}).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * The back stack: start adds a page at the end, report removes finished ones, and index 0 is
     * the game.
     */
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    /**
     * Everything already printed (views, fragments, dialogs, notifications), so report prints each
     * once.
     */
    private final Set<Object> mSeen = new HashSet<>();
    /**
     * The address last printed for each WebView; a new line appears only when it changes.
     */
    private final Map<WebView, String> mPages = new HashMap<>();
    /** The request code of each page started for a result. */
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();
    /**
     * Toasts printed so far, compared with ShadowToast's running count to print only new ones.
     */
    private int mToasts;
    /**
     * The game starts only at the first non-server line.
     */
    private boolean mStarted;
    private SdkServer mServer;

    @Test
    public void run() throws Exception {
        // The port comes from the app's own SDK host resource, so the app's requests reach this
        // server.
        Uri host = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.__sq_sdk_host));
        mServer = new SdkServer(host.getPort());
        try {
            for (String line : Files.readAllLines(Path.of(System.getProperty("script")))) {
                // Blank lines and lines starting with # are skipped.
                if (!line.isBlank() && !line.startsWith("#")) {
                    if (!mStarted && !line.startsWith("server ")) {
                        mStarted = true;
                        System.out.println("[ACTIVITY] GameActivity");
                        mActivities.add(Game.start());
                    }
                    System.out.println("> " + line);
                    // Splits into the command and the rest of the line: "type name_edit Ann Lee"
                    // gives "type" and "name_edit Ann Lee".
                    step(line.trim().split("\\s+", 2));
                    settle(100);
                }
            }
        } finally {
            // The server stops even when a step throws.
            mServer.stop();
        }
    }

    private void step(String[] cmd) throws Exception {
        // Empty when the command has no argument.
        String arg = cmd.length > 1 ? cmd[1] : "";
        switch (cmd[0]) {
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "tap":
                // The view is found by id name or, failing that, by its text.
                View view = view(arg);
                View target = clickable(view);
                // When neither the view nor any child is clickable, the search climbs to the
                // parents until one holds a clickable view.
                while (target == null && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                    target = clickable(view);
                }
                target.performClick();
                break;
            case "type":
                // Split once, so the text keeps its spaces; with no text the field is cleared.
                String[] idText = arg.split(" ", 2);
                ((TextView) view(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                break;
            case "back":
                // Back goes to the front window's root as a key down then up.
                View top = roots().get(roots().size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "shot":
                shot(arg);
                break;
            case "server":
                server(arg);
                break;
            case "product":
                // Expects id, SKU, title, price and currency: the server gets id, SKU, price and
                // currency, the store gets SKU, title, price and currency.
                String[] product = arg.split(" ");
                mServer.pay.addProduct(product[0], product[1], product[3], product[4]);
                GoogleIap.addProduct(product[1], product[2], product[3], product[4]);
                break;
            case "push":
                push(new JSONObject(arg));
                break;
            case "notification":
                // Sends the first notification's tap intent; report then routes the started
                // activity.
                notifications().get(0).contentIntent.send();
                break;
            default:
                // Any other command is taken as a YqSdkMgr method name.
                call(cmd[0], arg);
        }
    }

    /** A YqSdkMgr method; its last argument takes the rest of the line. */
    private static void call(String name, String arg) throws Exception {
        // Runs the first public method with that name; an overload found later is not tried.
        for (Method m : YqSdkMgr.class.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            // Splits into one part per parameter, the last keeping the rest: one parameter gets
            // the whole line, two parameters with "a b c" get "a" and "b c".
            String[] texts = types.length == 0 ? new String[0] : arg.split(" ", types.length);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Boolean parameters are parsed, and all others get the text as a String.
                args[i] = types[i] == boolean.class ? Boolean.parseBoolean(texts[i]) : texts[i];
            }
            // The receiver is null, so only static methods can be run.
            Object result = m.invoke(null, args);
            if (m.getReturnType() != void.class) {
                System.out.println("[RET] " + name + " -> " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no YqSdkMgr." + name);
    }

    /**
     * Sets a part of the server stand-in's config: a map's entry ("init.game upgrade_config {...}")
     * or a list's content ("init.beforeLogin [...]").
     */
    @SuppressWarnings("unchecked")
    private void server(String arg) throws Exception {
        // "init.game upgrade_config {...}" gives the path init and game: SdkServer's public field
        // init, then that object's public field game.
        String[] words = arg.split(" ", 2);
        String[] path = words[0].split("\\.");
        Object area = SdkServer.class.getField(path[0]).get(mServer);
        Object part = area.getClass().getField(path[1]).get(area);
        if (part instanceof Map) {
            // A map gets the key and the value as Gson parses it from JSON; numbers come back as
            // Double.
            String[] keyValue = words[1].split(" ", 2);
            ((Map<String, Object>) part).put(keyValue[0], new Gson().fromJson(keyValue[1], Object.class));
        } else {
            ((List<Object>) part).clear();
            ((List<Object>) part).addAll(new Gson().fromJson(words[1], List.class));
        }
    }

    /** A message as FCM hands it to the app's messaging service (keys: RemoteMessage); notifications are allowed. */
    private static void push(JSONObject message) throws Exception {
        // Granted so the service is allowed to show the notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle extras = new Bundle();
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value goes in as a string extra, as FCM delivers them.
            extras.putString(key, message.getString(key));
        }
        // Delivered through onStartCommand of the app's messaging service.
        Robolectric.buildService(SqFirebaseMessagingService.class, new Intent().putExtras(extras)).create().startCommand(0, 1);
    }

    /** Runs the main looper (its clock with the real one) for the time given, reporting what shows. */
    private void settle(long ms) throws Exception {
        // Bound to wall time: each round advances the looper 10 ms and then sleeps 10 ms, so other
        // threads such as network calls get real time to answer.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            report();
            Thread.sleep(10);
        }
    }

    private void report() {
        // Only toasts shown since the last report are printed.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("[TOAST] " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.IntentForResult started;
        // Intents are taken from the game's shadow; one whose class cannot be started as an
        // Activity is printed as [INTENT] with its extras instead.
        while (!mActivities.isEmpty() && (started = shadowOf(mActivities.get(0).get()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            try {
                start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent, started.requestCode);
            } catch (Exception e) {
                System.out.println("[INTENT] " + intent + " " + intent.getExtras());
            }
        }
        // Iterates a copy, since finished activities are removed inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(mActivities)) {
            Activity activity = c.get();
            if (activity.isFinishing()) {
                System.out.println("[ACTIVITY] closed " + activity.getClass().getSimpleName());
                // A finished page is paused, stopped, destroyed and removed; a page started for a
                // result hands its result to the one below, which then restarts and resumes.
                c.pause().stop().destroy();
                mActivities.remove(c);
                Integer requestCode = mRequestCodes.remove(activity);
                if (!mActivities.isEmpty()) {
                    ActivityController<? extends Activity> below = mActivities.get(mActivities.size() - 1);
                    if (requestCode != null) {
                        shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    below.restart().resume();
                }
                continue;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            // TextViews added to the content after its first child are printed as toasts, once
            // each.
            for (int i = 1; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof TextView && mSeen.add(content.getChildAt(i))) {
                    System.out.println("[TOAST] " + ((TextView) content.getChildAt(i)).getText());
                }
            }
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                // The dialog itself is marked seen too, so the shown-dialog loop below does not
                // print it a second time.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && mSeen.add(f)) {
                    mSeen.add(((DialogFragment) f).getDialog());
                    System.out.println("[DIALOG] " + f.getClass().getSimpleName());
                }
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs shown without a fragment are printed here.
            if (dialog.isShowing() && mSeen.add(dialog)) {
                System.out.println("[DIALOG] " + dialog.getClass().getSimpleName());
            }
        }
        // Looks for web pages in every visible window.
        for (View root : roots()) {
            pages(root);
        }
        for (Notification n : notifications()) {
            if (mSeen.add(n)) {
                System.out.println("[NOTIFICATION] " + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
            }
        }
    }

    private static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void pages(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // put returns the previous address, so a line prints on the first load, when that is
            // null, and on each change.
            if (url != null && !url.equals(mPages.put((WebView) view, url))) {
                System.out.println("[WEB] " + url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Opens the page over the front one, which stops until the page closes (and gets its result
     * when it asked for one). The running game (singleTask) gets the intent instead, and the pages
     * over it close.
     */
    private void start(Class<? extends Activity> page, Intent intent, int requestCode) {
        System.out.println("[ACTIVITY] " + page.getSimpleName());
        // The singleTask game is never built again: alone, it is paused, given the intent and
        // resumed; under pages it gets the intent and the pages finish, which report then closes.
        if (page == GameActivity.class && !mActivities.isEmpty()) {
            ActivityController<? extends Activity> game = mActivities.get(0);
            if (mActivities.size() == 1) {
                game.pause().newIntent(intent).resume();
            } else {
                game.newIntent(intent);
                mActivities.subList(1, mActivities.size()).forEach(c -> c.get().finish());
            }
            return;
        }
        // The front page is paused and stopped before the new one is set up.
        mActivities.get(mActivities.size() - 1).pause().stop();
        mActivities.add(Robolectric.buildActivity(page, intent).setup());
        // Plain starts carry a negative request code and are not recorded, so no result goes back
        // for them.
        if (requestCode >= 0) {
            mRequestCodes.put(mActivities.get(mActivities.size() - 1).get(), requestCode);
        }
    }

    /** The windows on screen, the front one last. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The order of the window manager's root names is taken as the stacking order; windows not
        // shown are left out.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The shown view with that id name (else that text), in the front window first. */
    private static View view(String name) {
        // getIdentifier returns 0 for an unknown id name, which switches the search to matching
        // text.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = roots();
        // Searches from the front window back.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id != 0 ? roots.get(i).findViewById(id) : withText(roots.get(i), name);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    /** The view when it is clickable, else the first clickable view in it, else null. */
    private static View clickable(View view) {
        // Depth first: the view itself, then its children in order.
        if (view.isClickable() && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // contentEquals compares the text exactly, whatever CharSequence type the view holds.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The windows drawn over each other, smaller ones centred, as a PNG. */
    private static void shot(String file) throws Exception {
        List<View> roots = roots();
        // The canvas takes the size of the back window; a smaller window is centred, e.g. an
        // 800-wide dialog on 1080 is offset by 140.
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            // Saved and restored per window, so one window's translation does not carry into the
            // next.
            int save = canvas.save();
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        Path path = Path.of(file).toAbsolutePath();
        // Creates the missing folders first; for PNG the quality value of 100 is ignored.
        Files.createDirectories(path.getParent());
        try (FileOutputStream out = new FileOutputStream(path.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[SHOT] " + path);
    }
}
