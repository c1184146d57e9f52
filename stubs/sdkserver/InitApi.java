// Stand-in for the SDK server's init endpoints: the m-layer init (the game's configs and the API
// host, this server's own address) and the s-layer init (agreement pages, announcements, privacy
// terms), answered from a config in memory that tests may change.
package sdkserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InitApi {

    /** The game this server serves; an init for another "gid" is refused. */
    public volatile String gameId = "1001";
    /** The m-init answer's "game": one section per config, e.g. "upgrade_config" {type, version_code, url, title, content}. */
    public final Map<String, Object> game = new ConcurrentHashMap<>();
    /** The s-init announcements, each {"popup_type": 1 page | 2 text, "title", "popup_content"}. */
    public final List<Map<String, Object>> beforeLogin = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> afterLogin = new CopyOnWriteArrayList<>();
    /** The privacy terms' version, and whether users who agreed to an older one must agree again. */
    public volatile int privacyVersion = 1;
    public volatile boolean needResign;

    private final SdkServer mServer;

    InitApi(SdkServer server) {
        mServer = server;
        game.put("style_config", map("login", Arrays.asList("GUEST", "STANDARD", "GOOGLE", "FACEBOOK"),
                "more_service", Arrays.asList("reset_pwd", "bind_phone", "bind_email", "account_logout")));
        game.put("pgs_switch", map("enable", false));
        game.put("floating_window_config", map("enable", true));
        game.put("switch_config", map("switch_account", true, "auto_login", false));
        game.put("privacy_config", map("popup_style", 1));
        game.put("third_party_login_bypass", map("google", false, "facebook", false));
        game.put("push_protocol", map("selected", true, "user_clicked", false));
        game.put("touch_config", map("enable", true));
        game.put("upgrade_config", map("type", 0));
        server.route("/sdk/m/init", this::mInit);
        server.route("/sdk/s/init", this::sInit);
    }

    private Object mInit(Map<String, String> params) throws SdkServer.ApiException {
        String gid = checkGame(params);
        Map<String, Object> sections = new HashMap<>(game);
        sections.put("cancel_config", map("cancel_website_url", page("/web/account-delete", gid)));
        sections.put("age_appropriate", map("icon_url", page("/web/age-icon", gid), "page_url", page("/web/age-appropriate", gid)));
        return map("api", SdkServer.GSON.toJson(map("host", mServer.url())), "game", sections);
    }

    private Object sInit(Map<String, String> params) throws SdkServer.ApiException {
        String gid = checkGame(params);
        Map<String, Object> user = map("agreement_url", page("/web/terms", gid), "privacy_url", page("/web/privacy", gid),
                "contact_url", page("/web/contact", gid), "info_collection_statement", page("/web/collection", gid));
        return map("api", map("user", user),
                "announcement", map("before_login", beforeLogin, "after_login", afterLogin),
                "protocol", map("version", privacyVersion, "need_resign", needResign,
                        "resign_url", page("/web/privacy", gid) + "&version=" + privacyVersion));
    }

    private String checkGame(Map<String, String> params) throws SdkServer.ApiException {
        String gid = params.get("gid");
        if (!gameId.equals(gid)) {
            throw new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, "unknown game: " + gid);
        }
        return gid;
    }

    private String page(String path, String gid) {
        return mServer.url() + path + "?gid=" + gid;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }
}
