/*
 * Tests PluginManager in an app started by AppRunner. Plugins declared in the manifest must be
 * found by interface and name. FirebasePush's observer, set up at application start, must see a
 * push-opened activity and report fcm_open. After onInitSuccess, a user who logs in must have the
 * push token bound on the server. A second test registers one plugin name twice and expects the
 * later class to win. It then removes the application meta-data and adds a malformed provider key
 * before starting PluginContentProvider again, which must still leave admob resolvable.
 */
package com.cyrelia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.media.ad.google.GoogleAdMob;
import com.cyrelia.plugin.core.PluginContentProvider;
import com.cyrelia.plugin.core.PluginType;
import com.cyrelia.push.IPush;
import com.cyrelia.push.sdk.firebase.FirebasePush;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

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
        // Flushing sends the queued fcm_open event so the server's record can be polled.
        EventReporter.getInstance().flush();
        MainLooper.idleUntil(() -> rule.server().report.events.stream().anyMatch(e -> "fcm_open".equals(e.get("event"))));

        // init success: the push token is bound to the user who logs in
        PluginManager.getInstance().onInitSuccess();
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("42", "tok"));
        MainLooper.idleUntil(() -> rule.server().platform.pushTokens.containsKey("42"));
        // The bound token must equal the one FirebaseMessaging reports.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), rule.server().platform.pushTokens.get("42"));
    }

    @Test
    public void aPluginRegisteredAgainIsMadeFromItsNewClassAndOddMetaDataStopsNoStart() {
        // Same type and name registered twice, first as ArrayList then as LinkedList; the lookup
        // must return the later class.
        PluginManager.getInstance().addPlugin(new PluginManager.PluginInfo(PluginType.COMMON, "probe", "1", "", List.class, ArrayList.class, null));
        PluginManager.getInstance().addPlugin(new PluginManager.PluginInfo(PluginType.COMMON, "probe", "2", "", List.class, LinkedList.class, null));
        assertTrue(PluginManager.getInstance().getPlugin(PluginType.COMMON, "probe") instanceof LinkedList);

        // an application without meta-data, and a provider key that is not "prefix:type:key"
        Application app = RuntimeEnvironment.getApplication();
        // The package info is changed in place so the next provider start reads no application
        // meta-data.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = null;
        for (ProviderInfo provider : info.providers) {
            if (provider.name.equals(PluginContentProvider.class.getName())) {
                // A key that is not "prefix:type:key" is added beside the provider's real entries.
                provider.metaData.putString("odd_key", GoogleAdMob.class.getName());
            }
        }
        // Starting the provider again must not throw, and admob must still resolve to GoogleAdMob.
        Robolectric.setupContentProvider(PluginContentProvider.class);
        assertTrue(PluginManager.getInstance().getPlugin(IAdvertisement.class, "admob") instanceof GoogleAdMob);
    }
}
