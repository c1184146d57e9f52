/*
 * Tests that SqFirebaseMessagingService turns incoming FCM-shaped messages into notifications
 * whose tap opens the right content. The receive helpers put the message into an Intent Bundle and
 * run one service start for it. The test then reads the notification posted under id 3701, replays
 * its saved content intent, and checks both the UI and the events reported to the fake server.
 * Every message posts under that same id, so a later message replaces an earlier one, and the tap
 * must carry the latest message. A second case checks that an app scheme with no browser address
 * makes the tap target that app's URI.
 */
package com.cyrelia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.dialog.FullWebViewDialog;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.push.sdk.firebase.SqFirebaseMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.util.Map;

import testsupport.AppRunner;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(AppRunner.class)
public class SqFirebaseMessagingServiceTest {

    @Rule
    public SdkServerRule rule = new SdkServerRule();

    /**
     * Shorthand for a message with click action "1" and no app URL.
     */
    private static void receive(String id, String title, String url) {
        receive(id, title, "1", url, null);
    }

    /**
     * The keys copy an FCM message: google.message_id plus the gcm.notification title and body.
     * click_action, browser_url and app_url are the data fields that decide what the tap opens.
     */
    private static void receive(String id, String title, String action, String url, String appUrl) {
        Bundle message = new Bundle();
        message.putString("google.message_id", id);
        message.putString("gcm.notification.title", title);
        message.putString("gcm.notification.body", "body");
        message.putString("click_action", action);
        message.putString("browser_url", url);
        message.putString("app_url", appUrl);
        // create() followed by startCommand(0, 1) delivers the message intent the same way a
        // started service receives it.
        Robolectric.buildService(SqFirebaseMessagingService.class, new Intent().putExtras(message)).create().startCommand(0, 1);
    }

    @Test
    public void aTappedNotificationOpensItsOwnMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Notification permission is granted so the service is able to post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("42", "tok"));

        receive("m1", "First", "https://news.example/1");
        receive("m2", "Second", "https://news.example/2");
        // Both messages share id 3701, so this lookup returns the one that replaced the first,
        // titled "Second".
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3701);
        assertEquals("Second", shown.extras.getString(Notification.EXTRA_TITLE));

        // the tap opens the game (here a plain activity with the tap's intent) with the second message: reported, and its page pops up
        Robolectric.buildActivity(Activity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        // Building the activity from the tap's saved intent shows the web dialog right away,
        // during setup.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullWebViewDialog);
        // Queued events are flushed to the fake server, and the test waits until an fcm_open event
        // has arrived.
        EventReporter.getInstance().flush();
        MainLooper.idleUntil(() -> rule.server().report.events.stream().anyMatch(e -> "fcm_open".equals(e.get("event"))));
        Map<?, ?> opened = rule.server().report.events.stream().filter(e -> "fcm_open".equals(e.get("event")))
                .map(e -> (Map<?, ?>) e.get("params")).findFirst().get();
        // The reported message id m2 shows the tap carried the second message, not the first.
        assertEquals("m2", opened.get("message_id"));

        // an app's scheme with no browser address: the tap opens that app
        Intent event = new Intent(Intent.ACTION_VIEW, Uri.parse("gamehall://event/7"));
        // A resolve entry is registered so the package manager finds an app for this scheme.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(event, ShadowResolveInfo.newResolveInfo("Hall", "com.example.hall", "com.example.hall.Main"));
        // Action "2" with an empty browser URL and an app URL.
        receive("m3", "Third", "2", "", "gamehall://event/7");
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3701);
        // The notification's content intent must point at the app URI, not at a browser page.
        assertEquals(event.getData(), shadowOf(shown.contentIntent).getSavedIntent().getData());
    }
}
