// Stand-in for the SDK server's popups: for each trigger (active, login, register, enter, order,
// pay) the popups set in memory, each {"popup_type": 1 page | 2 text, "popup_content"}.
package sdkserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PopupApi {

    public final Map<String, List<Map<String, Object>>> popups = new ConcurrentHashMap<>();

    PopupApi(SdkServer server) {
        server.route("/sdk/popup/active", params -> answer("active"));
        server.route("/sdk/popup/login", params -> {
            String action = params.get("action_type");
            if (!"login".equals(action) && !"register".equals(action)) {
                throw new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, "bad action_type: " + action);
            }
            return answer(action);
        });
        server.route("/sdk/popup/enter", params -> {
            require(params, "token", "dsid", "drid");
            return answer("enter");
        });
        server.route("/sdk/popup/order", params -> {
            require(params, "token", "moid", "dmoney", "dsid", "drid");
            return answer(params.containsKey("operate_type") ? "pay" : "order");
        });
    }

    private Object answer(String trigger) {
        return Collections.singletonMap("popups", popups.getOrDefault(trigger, Collections.emptyList()));
    }

    private static void require(Map<String, String> params, String... keys) throws SdkServer.ApiException {
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                throw new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, "missing " + key);
            }
        }
    }
}
