package com.cyrelia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.media.ad.google.GoogleAdMob;
import com.cyrelia.push.IPush;
import com.cyrelia.push.sdk.firebase.FirebasePush;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testsupport.AppRunner;
import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(AppRunner.class)
public class PluginManagerTest {

    @Rule
    public SdkServerRule rule = new SdkServerRule();

    @Test
    public void manifestPluginsAreFoundAndTheirObserverGetsTheStartEvents() throws Exception {
        assertTrue(PluginManager.getInstance().getPlugin(IAdvertisement.class, "admob") instanceof GoogleAdMob);
        assertTrue(PluginManager.getInstance().getPlugin(IPush.class, "firebase_push") instanceof FirebasePush);

        // the application's start (SqApplicationLike) gave FirebasePush's observer the activities: a tapped push is seen on resume
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("google.message_id", "m1")).setup().get();
        assertSame(activity, SqAtyRef.getInstance().getActivity());
        EventReporter.getInstance().flush();
        MainLooper.idleUntil(() -> rule.server().report.events.stream().anyMatch(e -> "fcm_open".equals(e.get("event"))));

        // init success: the push token is bound to the user who logs in
        PluginManager.getInstance().onInitSuccess();
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("42", "tok"));
        MainLooper.idleUntil(() -> rule.server().platform.pushTokens.containsKey("42"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), rule.server().platform.pushTokens.get("42"));
    }
}
