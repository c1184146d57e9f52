// Stand-in for the SDK server's event reports (EventReporter's batches): keeps every event in memory.
package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportApi {

    /** Every event received: its "event", "time" and "params", with the sender's "dev", "gid" and "uid". */
    public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

    ReportApi(SdkServer server) {
        server.route("/sdk/report/events", this::report);
    }

    @SuppressWarnings("unchecked")
    private Object report(Map<String, String> params) throws SdkServer.ApiException {
        List<Map<String, Object>> received = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(params.get("events")).getAsJsonArray()) {
                Map<String, Object> event = SdkServer.GSON.fromJson(element, Map.class);
                if (!(event.get("event") instanceof String)) {
                    throw new IllegalArgumentException("event without a name: " + element);
                }
                event.put("dev", params.get("dev"));
                event.put("gid", params.get("gid"));
                event.put("uid", params.get("uid"));
                received.add(event);
            }
        } catch (RuntimeException e) {
            throw new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, "bad events: " + e.getMessage());
        }
        events.addAll(received);
        return Collections.singletonMap("count", received.size());
    }
}
