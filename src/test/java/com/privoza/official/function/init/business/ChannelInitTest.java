/*
 * Runs ChannelInit.init against the rule's server and checks the static state it fills: agreement
 * URLs in UrlSqPlatform, announcements in SqAnnouncementBean, and privacy terms in
 * ChannelInit.sProtocol. The init helper records the first callback and returns either "success"
 * or the SqInitError, so one test can run init twice and read each outcome.
 */
package com.privoza.official.function.init.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrelia.common.data.bean.SqAnnouncementBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    @Rule
    public final SdkServerRule rule = new SdkServerRule();

    /**
     * Cleared at the start of each init call, so a second call reads only its own result.
     */
    private final List<Object> results = new ArrayList<>();

    private Object init() throws InterruptedException {
        results.clear();
        new ChannelInit().init(new SdkInitListener() {
            @Override
            public void onInitSuccess() {
                results.add("success");
            }

            @Override
            public void onInitFail(SqInitError error) {
                results.add(error);
            }
        });
        // Only the first callback is returned; anything added later is ignored.
        MainLooper.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void sInitSetsTheAgreementPagesTheAnnouncementsAndThePrivacyTerms() throws Exception {
        // Type 2 is a text popup; its list prints as "PopupBean(2)Maintenance at 3".
        rule.server().init.beforeLogin.add(Map.of("popup_type", 2, "title", "Notice", "popup_content", "Maintenance at 3"));
        rule.server().init.privacyVersion = 2;
        rule.server().init.needResign = true;

        assertEquals("success", init());
        String url = rule.server().url();
        // Each page URL is the server's base URL, a path, and gid=1001.
        assertEquals(url + "/web/terms?gid=1001", UrlSqPlatform.SEA_TERMSOFSERVICE);
        assertEquals(url + "/web/privacy?gid=1001", UrlSqPlatform.SEA_PRIVACYPOLICY);
        assertEquals(url + "/web/collection?gid=1001", UrlSqPlatform.SEA_COLLECTION);
        assertEquals("[PopupBean(2)Maintenance at 3]", SqAnnouncementBean.getInstance().getBeforeLogin().toString());
        assertTrue(SqAnnouncementBean.getInstance().getAfterLogin().isEmpty());
        assertEquals(2, ChannelInit.sProtocol.privacyVersion);
        assertTrue(ChannelInit.sProtocol.needResignPrivacy);
        // The re-sign URL is the privacy URL with "&version=2" added from privacyVersion.
        assertEquals(url + "/web/privacy?gid=1001&version=2", ChannelInit.sProtocol.resignPrivacyUrl);
    }

    @Test
    public void aServerErrorAndNoAnswerFailTheInit() throws Exception {
        // An unexpected game id makes the server answer HTTP 400; init reports ERROR_HTTP_S and
        // keeps 400 as originCode.
        rule.server().init.gameId = "2002";
        SqInitError refused = (SqInitError) init();
        assertEquals(SqInitError.ERROR_HTTP_S, refused.code);
        assertEquals(400, refused.originCode);

        // With no server at all, the code is the same, but originCode is -1 because no HTTP status
        // was received.
        rule.server().stop();
        SqInitError unanswered = (SqInitError) init();
        assertEquals(SqInitError.ERROR_HTTP_S, unanswered.code);
        assertEquals(-1, unanswered.originCode);
    }
}
