// Stand-in for the SDK server's game-data endpoints: roles the game reports, shares made,
// rewarded-ad rewards granted and push tokens bound, kept in memory per user.
package sdkserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformApi {

    private static final List<String> ROLE_ACTIONS = Arrays.asList("create", "login", "logout", "level_up", "tutorial");

    /** Each user's roles, keyed "uid/server id/role id": the role's latest params, with "actions" (comma separated). */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** Shares made: "uid" and "platform". */
    public final List<Map<String, String>> shares = new CopyOnWriteArrayList<>();
    /** Rewards granted for rewarded ads: "uid" and "placement". */
    public final List<Map<String, String>> rewards = new CopyOnWriteArrayList<>();
    /** Each user's push token (the last one bound). */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    PlatformApi(SdkServer server) {
        server.route("/sdk/role/report", this::role);
        server.route("/sdk/share/report", params -> {
            shares.add(Map.of("uid", required(params, "uid"), "platform", required(params, "platform")));
            return null;
        });
        server.route("/sdk/push/bind", params -> {
            pushTokens.put(required(params, "uid"), required(params, "token"));
            return null;
        });
        server.route("/sdk/ad/reward", params -> {
            String uid = required(params, "uid");
            rewards.add(Map.of("uid", uid, "placement", required(params, "placement")));
            return Collections.singletonMap("rewards", rewards.stream().filter(r -> r.get("uid").equals(uid)).count());
        });
    }

    private Object role(Map<String, String> params) throws SdkServer.ApiException {
        String action = required(params, "action");
        if (!ROLE_ACTIONS.contains(action)) {
            throw new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, "unknown action " + action);
        }
        String key = required(params, "uid") + "/" + required(params, "dsid") + "/" + required(params, "drid");
        roles.compute(key, (k, old) -> {
            Map<String, String> role = new ConcurrentHashMap<>();
            for (String name : new String[]{"dsid", "dsname", "drid", "drname", "drlevel", "dviplevel", "dpname", "drbalance", "drctime", "drlevelmtime"}) {
                if (params.containsKey(name)) {
                    role.put(name, params.get(name));
                }
            }
            role.put("actions", old == null ? action : old.get("actions") + "," + action);
            return role;
        });
        return null;
    }

    private static String required(Map<String, String> params, String name) throws SdkServer.ApiException {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, "no " + name);
        }
        return value;
    }
}
