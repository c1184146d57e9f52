// Stand-in for the SDK server's accounts: guests (one per device), accounts with name and password, links to
// third-party accounts (their user id is the part of the sign-in token before the first '.'), tokens, emails and
// phones checked by verification codes. All in memory; a code is "sent" by keeping it in codes.
package sdkserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginApi {

    private static final int STATE_BANNED = 403;
    private static final int STATE_TOKEN_INVALID = 401;

    public static class Account {
        public final String uid;
        /** The LoginType name of the way the account was made. */
        public final String kind;
        public volatile String uname;
        public volatile String pwd;
        public volatile String email;
        public volatile String phone;
        public volatile boolean banned;
        /** LoginType name → third-party user id. */
        public final Map<String, String> links = new ConcurrentHashMap<>();

        Account(String uid, String kind) {
            this.uid = uid;
            this.kind = kind;
        }
    }

    /** By uid. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code sent to each email or phone number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The guest limit (0 none, 1 prompt, 2 required) answered for a guest that has linked nothing. */
    public volatile int guestLimit;

    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, String> mGuests = new ConcurrentHashMap<>();
    /** "TYPE:thirdUid" → uid. */
    private final Map<String, String> mLinks = new ConcurrentHashMap<>();
    private final Random mRandom = new Random();
    private int mNextUid = 10001;

    LoginApi(SdkServer server) {
        server.route("/sdk/login/guest", this::guest);
        server.route("/sdk/login/account", this::account);
        server.route("/sdk/login/register", this::register);
        server.route("/sdk/login/token", this::token);
        server.route("/sdk/login/oauth", this::oauth);
        server.route("/sdk/user/bind", this::bind);
        server.route("/sdk/user/unbind", this::unbind);
        server.route("/sdk/user/bind-list", this::bindList);
        server.route("/sdk/user/send-code", this::sendCode);
        server.route("/sdk/user/safety-bind", p -> safety(p, true));
        server.route("/sdk/user/safety-unbind", p -> safety(p, false));
        server.route("/sdk/user/complete-info", this::completeInfo);
        server.route("/sdk/user/reset-pwd", this::resetPwd);
        server.route("/sdk/user/phone-config", this::phoneConfig);
        server.route("/sdk/push/confirm", this::pushConfirm);
    }

    /** The account of that name, or null. */
    public Account byName(String uname) {
        for (Account account : accounts.values()) {
            if (uname.equals(account.uname)) {
                return account;
            }
        }
        return null;
    }

    private synchronized Account create(String kind) {
        Account account = new Account(String.valueOf(mNextUid++), kind);
        accounts.put(account.uid, account);
        return account;
    }

    private Map<String, Object> login(Account account, boolean firstLogin) throws SdkServer.ApiException {
        if (account.banned) {
            throw new SdkServer.ApiException(STATE_BANNED, "This account is banned");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, account.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", account.uid);
        data.put("token", token);
        data.put("first_login", firstLogin);
        data.put("bind_type", account.kind);
        data.put("guest_limit", "GUEST".equals(account.kind) && linked(account).isEmpty() ? guestLimit : 0);
        return data;
    }

    private synchronized Object guest(Map<String, String> p) throws SdkServer.ApiException {
        String dev = required(p, "dev");
        String uid = mGuests.get(dev);
        boolean first = uid == null;
        if (first) {
            uid = create("GUEST").uid;
            mGuests.put(dev, uid);
        }
        return login(accounts.get(uid), first);
    }

    private Object account(Map<String, String> p) throws SdkServer.ApiException {
        Account account = byName(required(p, "uname"));
        if (account == null || !required(p, "pwd").equals(account.pwd)) {
            throw bad("Wrong account or password");
        }
        return login(account, false);
    }

    private synchronized Object register(Map<String, String> p) throws SdkServer.ApiException {
        String uname = required(p, "uname");
        String pwd = required(p, "pwd");
        if (byName(uname) != null) {
            throw bad("This account name is taken");
        }
        Account account = create("STANDARD");
        account.uname = uname;
        account.pwd = pwd;
        return login(account, true);
    }

    private Object token(Map<String, String> p) throws SdkServer.ApiException {
        Account account = accounts.get(mTokens.getOrDefault(required(p, "token"), ""));
        if (account == null || !account.uid.equals(p.get("uid"))) {
            throw bad("Your login has expired");
        }
        return login(account, false);
    }

    /** A Play Games player that is linked to no account gets an answer without uid. */
    private synchronized Object oauth(Map<String, String> p) throws SdkServer.ApiException {
        String type = required(p, "type");
        String thirdUid = thirdUid(p);
        String uid = mLinks.get(type + ":" + thirdUid);
        boolean first = uid == null;
        if (first) {
            if ("PGS".equals(type)) {
                return new HashMap<>();
            }
            uid = create(type).uid;
            link(accounts.get(uid), type, thirdUid);
        }
        Map<String, Object> data = login(accounts.get(uid), first);
        data.put("nickname", thirdUid);
        return data;
    }

    private synchronized Object bind(Map<String, String> p) throws SdkServer.ApiException {
        Account account = user(p);
        String type = required(p, "type");
        String thirdUid = thirdUid(p);
        if (mLinks.containsKey(type + ":" + thirdUid) || account.links.containsKey(type)) {
            throw bad("This account is already linked");
        }
        link(account, type, thirdUid);
        return null;
    }

    /** Refused when the account would be left with no way to log in. */
    private synchronized Object unbind(Map<String, String> p) throws SdkServer.ApiException {
        Account account = user(p);
        String type = required(p, "type");
        List<Map<String, String>> linked = linked(account);
        if (linked.size() < 2 && !"GUEST".equals(account.kind)) {
            throw bad("This is the account's only login");
        }
        if ("STANDARD".equals(type)) {
            if (account.uname == null) {
                throw bad("No account name is linked");
            }
            account.uname = null;
            account.pwd = null;
        } else {
            if (!thirdUid(p).equals(account.links.get(type))) {
                throw bad("This account is not linked");
            }
            mLinks.remove(type + ":" + account.links.remove(type));
        }
        return null;
    }

    private Object bindList(Map<String, String> p) throws SdkServer.ApiException {
        List<Map<String, String>> list = linked(user(p));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("list", list);
        return data;
    }

    /** Codes for unlinking go only to the email or phone linked now. */
    private Object sendCode(Map<String, String> p) throws SdkServer.ApiException {
        Account account = user(p);
        String target = required(p, "target");
        if ("unbind".equals(required(p, "scene")) && !target.equals(safetyTarget(account, p))) {
            throw bad("This is not the linked " + ("1".equals(p.get("bind_type")) ? "email" : "phone number"));
        }
        codes.put(target, String.format("%06d", mRandom.nextInt(1_000_000)));
        return null;
    }

    private synchronized Object safety(Map<String, String> p, boolean bind) throws SdkServer.ApiException {
        Account account = user(p);
        String target = required(p, "target");
        if (!bind && !target.equals(safetyTarget(account, p))) {
            throw bad("This is not the linked email or phone number");
        }
        if (!required(p, "code").equals(codes.get(target))) {
            throw bad("Wrong verification code");
        }
        codes.remove(target);
        String value = bind ? target : null;
        if ("1".equals(p.get("bind_type"))) {
            account.email = value;
        } else {
            account.phone = value;
        }
        return null;
    }

    private synchronized Object completeInfo(Map<String, String> p) throws SdkServer.ApiException {
        Account account = user(p);
        String uname = required(p, "uname");
        if (account.uname != null || byName(uname) != null) {
            throw bad(account.uname != null ? "An account name is already linked" : "This account name is taken");
        }
        account.pwd = required(p, "pwd");
        account.uname = uname;
        return null;
    }

    private Object resetPwd(Map<String, String> p) throws SdkServer.ApiException {
        Account account = user(p);
        if (account.pwd == null || !account.pwd.equals(p.get("old_pwd"))) {
            throw bad("Wrong password");
        }
        account.pwd = required(p, "new_pwd");
        return null;
    }

    private Object phoneConfig(Map<String, String> p) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] area : new String[][]{{"+82", "한국"}, {"+81", "日本"}, {"+886", "台灣"}, {"+1", "United States"}}) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("phone_code", area[0]);
            item.put("locale_desc", area[1]);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("default_phone_code", "+82");
        data.put("default_locale_desc", "한국");
        return data;
    }

    private Object pushConfirm(Map<String, String> p) throws SdkServer.ApiException {
        user(p);
        return null;
    }

    /** The logged-in user of the request's token. */
    private Account user(Map<String, String> p) throws SdkServer.ApiException {
        Account account = accounts.get(mTokens.getOrDefault(String.valueOf(p.get("token")), ""));
        if (account == null) {
            throw new SdkServer.ApiException(STATE_TOKEN_INVALID, "Please log in again");
        }
        if (account.banned) {
            throw new SdkServer.ApiException(STATE_BANNED, "This account is banned");
        }
        return account;
    }

    /** The ways of logging in linked to the account, Play Games aside: [{type, nickname}]. */
    private static List<Map<String, String>> linked(Account account) {
        List<Map<String, String>> list = new ArrayList<>();
        if (account.uname != null) {
            list.add(Map.of("type", "STANDARD", "nickname", account.uname));
        }
        account.links.forEach((type, thirdUid) -> {
            if (!"PGS".equals(type)) {
                list.add(Map.of("type", type, "nickname", thirdUid));
            }
        });
        return list;
    }

    private void link(Account account, String type, String thirdUid) {
        account.links.put(type, thirdUid);
        mLinks.put(type + ":" + thirdUid, account.uid);
    }

    private static String safetyTarget(Account account, Map<String, String> p) {
        return "1".equals(p.get("bind_type")) ? account.email : account.phone;
    }

    private static String thirdUid(Map<String, String> p) throws SdkServer.ApiException {
        String token = required(p, "third_token");
        int dot = token.indexOf('.');
        if (dot <= 0) {
            throw bad("Bad sign-in token");
        }
        return token.substring(0, dot);
    }

    private static String required(Map<String, String> p, String key) throws SdkServer.ApiException {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw bad("Missing " + key);
        }
        return value;
    }

    private static SdkServer.ApiException bad(String msg) {
        return new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, msg);
    }
}
