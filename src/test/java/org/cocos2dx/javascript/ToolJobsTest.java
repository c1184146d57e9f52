/*
 * Drives the game's JS-facing SDK calls in YqSdkMgr against a started GameActivity and the local
 * SDK server of SdkServerRule, then checks what the bridge evaluated as JS, which activity or
 * dialog opened and which address a page loaded. Every test begins in startTheGame, which marks
 * the SDK init finished and waits for a new window.boot() script, so each call meets a booted
 * game. The helpers read results back: jsAfter indexes into the bridge's list of evaluated
 * scripts, page builds the last started web activity from its intent, url and base split the
 * address it loaded, and dialog waits for a fragment by its tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrelia.common.other.BaseJsObj;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.activity.ActionWebActivity;
import com.cyrelia.common.ui.dialog.FullWebViewDialog;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.push.sdk.firebase.SqFirebaseMessagingService;
import com.privoza.login.R;

import org.cocos2dx.javascript.plugin.YqSdkMgr;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import testsupport.AppRunner;
import testsupport.Game;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

/**
 * Share, customer service and links, language, quit and push, from the game's JS calls (YqSdkMgr)
 * to what JS receives or the player sees.
 */
@RunWith(AppRunner.class)
public class ToolJobsTest {

    /**
     * A rule, so each test gets the SDK server: its url() is the base of the SDK's own pages, and
     * its report and platform collections hold what the app sent.
     */
    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    /**
     * Robolectric's application; the package manager and notification manager shadows used below
     * are taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept, not only its activity, so the push test can pause the running game, hand it a new
     * intent and resume it.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void startTheGame() throws Exception {
        // The flag is set through a static method, so it is cleared first; sdkInitFinished then
        // runs from an unset state in every test.
        YqSdkMgr.setInitFinished(false);
        YqSdkMgr.sdkInitFinished();
        // Counts the window.boot() scripts evaluated so far, so the wait below needs one more than
        // this count rather than just any boot script in the list.
        int boots = Collections.frequency(Cocos2dxJavascriptJavaBridge.getEvaluated(), "window.boot()");
        controller = Game.start();
        game = controller.get();
        // Blocks until the game has evaluated a new window.boot(); only then do the tests call
        // YqSdkMgr.
        MainLooper.idleUntil(() -> Collections.frequency(Cocos2dxJavascriptJavaBridge.getEvaluated(), "window.boot()") > boots);
    }

    @Test
    public void shareSendsToThePlatformAppAndItsAnswerReachesJs() throws Exception {
        // not installed: the install tip, a failure to JS
        int before = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        // With no app of that platform installed, the share fails at once: JS gets
        // OnSdkResultReturn with code "2" and a toast asks the player to install the app.
        YqSdkMgr.share("{\"platform\":\"line\",\"type\":\"text\",\"text\":\"hi\"}");
        assertTrue(jsAfter(before).startsWith("OnSdkResultReturn(\"2\","));
        assertEquals("Please install LINE first", ShadowToast.getTextOfLatestToast());

        // Registers a package under the platform app's package name in Robolectric's package
        // manager, so the next share finds the app installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        before = Cocos2dxJavascriptJavaBridge.getEvaluated().size();
        YqSdkMgr.share("{\"platform\":\"facebook\",\"type\":\"link\",\"text\":\"Join me\",\"link\":\"http://game.test/invite\"}");
        // Runs the main thread's posted work, so the share intent has been started before it is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult sent = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", sent.intent.getPackage());
        assertEquals("Join me http://game.test/invite", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Handing RESULT_OK to the game's onActivityResult is what makes the SDK report success to
        // JS.
        shadowOf(game).receiveResult(sent.intent, Activity.RESULT_OK, null);
        String js = jsAfter(before);
        // The result's JSON travels as a JS string literal, so its quotes show escaped in the
        // script; the check wants code "1" and share_type facebook.
        assertTrue(js, js.startsWith("OnSdkResultReturn(\"1\",") && js.contains("\\\"share_type\\\":\\\"facebook\\\""));
    }

    @Test
    public void faqAndOpenLinkShowSdkPagesThatToolsClose() throws Exception {
        // A guest user is set directly, skipping the login UI, so the service page's address
        // carries that user's token.
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("2001", "alice-token"));
        YqSdkMgr.faq();
        WebView service = page();
        // base drops every query parameter; the FAQ is the SDK server's /web/service page.
        assertEquals(rule.server().url() + "/web/service", base(service));
        assertEquals("alice-token", url(service).queryParameter("token"));
        YqSdkMgr.openLink("http://pages.test/news?id=7");
        WebView news = page();
        // openLink keeps the link's own query (id=7) and adds the SDK's parameters, such as gid
        // 1001.
        assertEquals("1001", url(news).queryParameter("gid"));
        assertEquals("7", url(news).queryParameter("id"));
        assertEquals("http://pages.test/news", base(news));

        ((BaseJsObj) shadowOf(news).getJavascriptInterface("Tools")).close();
        // Calling close on the page's "Tools" JS interface finishes the activity hosting the
        // WebView.
        assertTrue(((Activity) news.getContext()).isFinishing());
    }

    @Test
    public void setLanguageChangesTheLocaleOfTheSdkPages() throws Exception {
        // setLanguage changes both the locale parameter of SDK page addresses and the
        // application's configuration locale, whose first entry is checked by its language tag.
        YqSdkMgr.setLanguage("zh-TW");
        YqSdkMgr.faq();
        assertEquals("zh-TW", url(page()).queryParameter("locale"));
        assertEquals("zh-TW", app.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
    }

    @Test
    public void quitGameEndsTheGame() {
        YqSdkMgr.quitGame();
        // Runs any work quitGame posted to the main thread before the game is checked for
        // finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aTappedPushBringsTheGameBackAndItsPageShowsAfterTheLogin() throws Exception {
        // Granted first, so the messaging service is allowed to post the notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle message = new Bundle();
        // The bundle mimics FCM's delivery extras: google.message_id is the id later expected in
        // the fcm_open report, and browser_url is the page expected after the login.
        message.putString("google.message_id", "m1");
        message.putString("gcm.notification.title", "New event");
        message.putString("click_action", "1");
        message.putString("browser_url", "http://pages.test/event");
        // Creates the messaging service with the message as intent extras and runs onStartCommand,
        // which delivers it as FCM would.
        Robolectric.buildService(SqFirebaseMessagingService.class, new Intent().putExtras(message)).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("New event", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // the tap: the game (singleTask) gets the intent and comes to the front
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification's content intent targets GameActivity, and the saved intent is what a
        // tap would send.
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        // Pausing, delivering the intent through newIntent and resuming is how the running
        // singleTask game receives the tap.
        controller.pause().newIntent(tap).resume();
        // Flushes queued events so fcm_open goes out now; the wait then wants it with message id
        // m1 among the server's reported events.
        EventReporter.getInstance().flush();
        MainLooper.idleUntil(() -> rule.server().report.events.stream()
                .anyMatch(e -> "fcm_open".equals(e.get("event")) && "m1".equals(((Map<?, ?>) e.get("params")).get("message_id"))));

        // no user yet: the page pops up once the game has logged one in
        YqSdkMgr.login();
        // Walks the login UI: accepts the agreement, then taps the first login option; the pushed
        // page waits for this login.
        dialog("FirstLoginAgreementDialog").findViewById(R.id.agree_txt).performClick();
        ((ViewGroup) dialog("FirstLoginDialog").findViewById(R.id.login_options_layout)).getChildAt(0).performClick();
        // The page comes as a FullWebViewDialog; its content's first child is the WebView, loaded
        // with the pushed address.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FullWebViewDialog);
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://pages.test/event", base(page));
    }

    /** The next JS call after the first {@code before}. */
    private static String jsAfter(int before) throws InterruptedException {
        // The list only grows, so index before holds the first script after the snapshot: with
        // before 5, this waits for size 6 and returns element 5.
        MainLooper.idleUntil(() -> Cocos2dxJavascriptJavaBridge.getEvaluated().size() > before);
        return Cocos2dxJavascriptJavaBridge.getEvaluated().get(before);
    }

    /** The web page the game opened last, on screen. */
    private WebView page() {
        // Runs posted work so the page's activity start has happened; getNextStartedActivity
        // consumes it, so each call takes the next started one.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume, which is when the page loads its address; the
        // WebView is taken as the content's first child.
        Activity page = Robolectric.buildActivity(ActionWebActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page's address without the SDK's params. */
    private static String base(WebView view) {
        return url(view).newBuilder().query(null).build().toString();
    }

    private static HttpUrl url(WebView view) {
        // The address the shadow WebView last loaded; HttpUrl.parse gives null for an address it
        // cannot parse as http or https.
        return HttpUrl.parse(shadowOf(view).getLastLoadedUrl());
    }

    private View dialog(String tag) throws InterruptedException {
        // Waits until the fragment with that tag is added to the game's framework FragmentManager,
        // then returns the dialog fragment's view.
        MainLooper.idleUntil(() -> game.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag(tag)).getView();
    }
}
