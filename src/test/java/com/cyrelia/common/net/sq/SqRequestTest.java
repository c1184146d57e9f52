/*
 * Robolectric tests that drive the request layer against the local SDK server supplied by
 * SdkServerRule. The first checks that an event handed to EventReporter arrives at the server
 * carrying the logged-in user's uid, the game id and DevManager's device id. The second sends
 * three requests at once, ending in success, a server refusal and an HTTP failure. It checks which
 * SqHttpCallback method each reached, with what code and data, and that every callback ran on the
 * main thread. Requests finish asynchronously, so each test pumps the main looper with
 * MainLooper.idleUntil until the recorded state appears.
 */
package com.cyrelia.common.net.sq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.data.disk.DevManager;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import testsupport.MainLooper;
import testsupport.SdkServerRule;

@RunWith(RobolectricTestRunner.class)
public class SqRequestTest {

    @Rule
    public final SdkServerRule server = new SdkServerRule();

    @Test
    public void reportedEventsReachTheServerWithTheUserAndTheDevice() throws Exception {
        // The login user is set before reporting because the event that reaches the server is
        // expected to carry this user's uid "u1".
        UserInfoManager.getInstance().setLoginUser(new UserInfo.GuestUserInfo("u1", "t1"));
        EventReporter.getInstance().report("role_up", Collections.<String, Object>singletonMap("level", 3));
        // flush pushes the queued event out now, so the server's recorded events can be polled for
        // it.
        EventReporter.getInstance().flush();

        List<Map<String, Object>> events = server.server().report.events;
        MainLooper.idleUntil(() -> !events.isEmpty());
        Map<String, Object> event = events.get(0);
        assertEquals("role_up", event.get("event"));
        // The level goes in as the int 3 but is compared as the Double 3.0, which is how the map
        // parsed on the server side holds the number.
        assertEquals(3.0, ((Map<?, ?>) event.get("params")).get("level"));
        assertEquals("u1", event.get("uid"));
        assertEquals("1001", event.get("gid"));
        assertEquals(DevManager.getDev(), event.get("dev"));
    }

    /**
     * Gson target for the success response: with the two events posted below, the server's "count"
     * field is expected to be 2.
     */
    static class Count {
        @SerializedName("count")
        int count;
    }

    @Test
    public void eachOutcomeReachesItsCallbackOnTheMainThread() throws Exception {
        Outcome<Count> ok = new Outcome<>();
        // Two events in the "events" parameter make a valid report, so this request should reach
        // onSuccess with a parsed Count.
        SqRequest.of(UrlSqPlatform.URL_REPORT_EVENT)
                .addParam("events", "[{\"event\":\"a\"},{\"event\":\"b\"}]")
                .post(ok, Count.class);
        Outcome<JSONObject> refused = new Outcome<>();
        // Same endpoint with no "events" parameter: the server answers 400, which must arrive at
        // onSeverError rather than onRequestError.
        SqRequest.of(UrlSqPlatform.URL_REPORT_EVENT).post(refused);
        Outcome<JSONObject> failed = new Outcome<>();
        // A path the server does not serve gives HTTP 404, which must go to onRequestError with no
        // data.
        SqRequest.of(server.server().url() + "/nothing-here").post(failed);

        // All three requests are in flight together, so the wait ends only when every Outcome has
        // recorded its result.
        MainLooper.idleUntil(() -> ok.done != null && refused.done != null && failed.done != null);
        assertEquals("success", ok.done);
        assertEquals(2, ok.data.count);
        assertEquals("server", refused.done);
        assertEquals(400, refused.code);
        assertEquals("request", failed.done);
        assertEquals(404, failed.code);
        assertNull(failed.data);
        for (Outcome<?> outcome : new Outcome<?>[]{ok, refused, failed}) {
            assertSame(Looper.getMainLooper().getThread(), outcome.thread);
        }
    }

    /**
     * Records which callback fired, its code, its data and the calling thread; success records
     * code 0.
     */
    private static class Outcome<T> extends SqHttpCallback<T> {
        String done;
        T data;
        int code;
        Thread thread;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            end("success", 0);
        }

        @Override
        public void onSeverError(int code, String msg) {
            end("server", code);
        }

        @Override
        public void onRequestError(int code, String msg, VolleyError error) {
            end("request", code);
        }

        private void end(String how, int code) {
            this.code = code;
            // The thread is captured so the test can assert that every callback ran on the main
            // looper's thread, not a network thread.
            thread = Thread.currentThread();
            // done is written last because it is the field the test polls.
            done = how;
        }
    }
}
