/*
 * Checks that MediaReporter fans each event out to Firebase, Facebook and AppsFlyer under that
 * service's own event name. It reads back the log lines each reporter writes and requires that
 * nothing is sent before init. It also checks that setting a login user gives AppsFlyer the uid as
 * its customer id.
 */
package com.cyrelia.media.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerProperties;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MediaReporterTest {

    /**
     * Keeps each captured log message containing "-->", takes the text after it and cuts from " ,
     * params" on, so a Firebase login line ending in " , params..." reads "Firebase : login"; the
     * Facebook purchase line keeps its ", price=9.99, currency=USD" because it has no " , params"
     * part.
     */
    private static List<String> sent() {
        return ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.contains("-->"))
                .map(m -> m.substring(m.indexOf("-->") + 3).replaceAll(" , params.*", "")).collect(Collectors.toList());
    }

    @Test
    public void eventsReachEachSdkUnderItsNameAndLoginGivesTheCustomerId() {
        SQContextWrapper.init(RuntimeEnvironment.getApplication());
        MediaReporter.getInstance().reportLogin();
        // Before init, reportLogin must write no "-->" line.
        assertTrue("nothing is sent before init", sent().isEmpty());

        MediaReporter.getInstance().init(RuntimeEnvironment.getApplication());
        MediaReporter.getInstance().reportLogin();
        MediaReporter.getInstance().reportRegister();
        MediaReporter.getInstance().reportCheckout();
        MediaReporter.getInstance().reportPurchase("9.99", "USD");
        // For every event the order is Firebase, Facebook, AppsFlyer.
        assertEquals(List.of(
                "Firebase : login", "Facebook : event_login", "AppsFlyer : af_login",
                "Firebase : sign_up", "Facebook : fb_mobile_complete_registration", "AppsFlyer : af_complete_registration",
                "Firebase : begin_checkout", "Facebook : fb_mobile_initiated_checkout", "AppsFlyer : af_initiated_checkout",
                "Firebase : purchase", "Facebook : sdk内置fb_mobile_purchase , price=9.99, currency=USD", "AppsFlyer : af_purchase"), sent());

        // Setting a login user after init must hand the uid to AppsFlyer as APP_USER_ID.
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("1001", "t"));
        assertEquals("1001", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }
}
