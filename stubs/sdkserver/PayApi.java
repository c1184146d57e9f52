// Stand-in for the SDK server's pay endpoints: the game's products and their store skus, orders
// (m-layer order with its pay switches, s-layer confirmation for a pay way, verify that ships each
// order once, find the order of a store purchase) and the Japanese minors' age settings and
// recharge totals.
package sdkserver;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayApi {

    public static final int STATE_NOT_LOGGED_IN = 401;
    /** The store pay ways this server can confirm orders for. */
    private static final String PAY_WAY_GOOGLE = "googlepay";

    /** A game product and the store product it is sold as; money is the store's amount. */
    public static class Product {
        public final String gameProductId, sku, money, currency;

        Product(String gameProductId, String sku, String money, String currency) {
            this.gameProductId = gameProductId;
            this.sku = sku;
            this.money = money;
            this.currency = currency;
        }
    }

    public static class Order {
        public final String moid, uid, doid;
        public final Product product;
        final YearMonth month = YearMonth.now();
        /** The combine order id, given at confirmation. */
        public volatile String uuid;
        public volatile String storeToken;
        public volatile boolean shipped;

        Order(String moid, String uid, String doid, Product product) {
            this.moid = moid;
            this.uid = uid;
            this.doid = doid;
            this.product = product;
        }
    }

    /** By game product id. */
    public final Map<String, Product> products = new ConcurrentHashMap<>();
    /** By moid. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Whether pay asks for the age check (the Japanese minors' rule). */
    public volatile boolean ageCheck;
    /**
     * The pay switches each order carries ("ps"): toggle (the player chooses store or web pay),
     * gp_disable (web pay only), url (the web pay page, by default this server's /web/pay, which
     * it does not serve: a web pay pays nothing).
     */
    public final Map<String, Object> ps = new ConcurrentHashMap<>(Map.of("toggle", false, "gp_disable", false));
    /** Users' ages, by uid, as their birth registration gives them. */
    public final Map<String, Integer> ages = new ConcurrentHashMap<>();

    private final SdkServer mServer;
    private final AtomicInteger mNext = new AtomicInteger(1);

    PayApi(SdkServer server) {
        mServer = server;
        server.route("/sdk/pay/products", this::productList);
        server.route("/sdk/pay/order", this::createOrder);
        server.route("/sdk/pay/confirm", this::confirmOrder);
        server.route("/sdk/pay/verify", this::verify);
        server.route("/sdk/pay/find-order", this::findOrder);
        server.route("/sdk/pay/age-config", this::ageConfig);
        server.route("/sdk/pay/recharge-limit", this::rechargeLimit);
    }

    public void addProduct(String gameProductId, String sku, String money, String currency) {
        products.put(gameProductId, new Product(gameProductId, sku, money, currency));
    }

    private Object productList(Map<String, String> params) throws SdkServer.ApiException {
        payWay(params);
        List<Map<String, String>> list = new ArrayList<>();
        for (Product product : products.values()) {
            Map<String, String> item = new HashMap<>();
            item.put("game_product_id", product.gameProductId);
            item.put("pay_product_id", product.sku);
            list.add(item);
        }
        return Map.of("pay_app_product_list", list);
    }

    private Object createOrder(Map<String, String> params) throws SdkServer.ApiException {
        String uid = user(params);
        Product product = products.get(String.valueOf(params.get("product_id")));
        if (product == null) {
            throw bad("no such product: " + params.get("product_id"));
        }
        Order order = new Order("M" + mNext.getAndIncrement(), uid, params.get("doid"), product);
        orders.put(order.moid, order);
        Map<String, Object> switches = new HashMap<>(ps);
        switches.putIfAbsent("url", mServer.url() + "/web/pay");
        return Map.of("moid", order.moid,
                "game_product", Map.of("product_id", product.gameProductId, "money", product.money, "curreny", product.currency),
                "ps", switches);
    }

    private Object confirmOrder(Map<String, String> params) throws SdkServer.ApiException {
        payWay(params);
        Order order = ownOrder(orders.get(String.valueOf(params.get("moid"))), user(params));
        if (order.shipped) {
            throw bad("order already shipped");
        }
        synchronized (order) {
            if (order.uuid == null) {
                order.uuid = UUID.randomUUID().toString();
            }
        }
        return Map.of("uuid", order.uuid,
                "pay_channel_product_id", order.product.sku,
                "pay_channel_product_money", order.product.money,
                "pay_channel_product_currency", order.product.currency,
                "pay_channel_rsp", Map.of());
    }

    /**
     * The purchase must be the order's own (user, sku) at the product's price (when given); its
     * store token ships the order once and no other order.
     */
    private Object verify(Map<String, String> params) throws SdkServer.ApiException {
        payWay(params);
        String uid = user(params);
        String token = params.get("store_token");
        if (token == null || token.isEmpty()) {
            throw bad("no store token");
        }
        Order order = ownOrder(byUuid(params.get("uuid")), uid);
        if (!order.product.sku.equals(params.get("sku"))) {
            throw bad("sku does not match the order");
        }
        Product product = products.getOrDefault(order.product.gameProductId, order.product);
        String price = params.get("price");
        if (price != null && amount(price) != amount(product.money)
                || params.get("currency") != null && !params.get("currency").equals(product.currency)) {
            throw bad("amount does not match the order");
        }
        synchronized (this) {
            for (Order other : orders.values()) {
                if (other != order && token.equals(other.storeToken)) {
                    throw bad("store token used by another order");
                }
            }
            if (order.shipped) {
                if (!token.equals(order.storeToken)) {
                    throw bad("order already shipped");
                }
                return Map.of("shipped", false);
            }
            order.storeToken = token;
            order.shipped = true;
        }
        return Map.of("shipped", true);
    }

    /** The order that a store token shipped, else the user's latest unshipped confirmed order for the sku. */
    private Object findOrder(Map<String, String> params) throws SdkServer.ApiException {
        payWay(params);
        String uid = user(params);
        Order found = null;
        for (Order order : orders.values()) {
            if (!uid.equals(order.uid) || order.uuid == null) {
                continue;
            }
            if (order.storeToken != null && order.storeToken.equals(params.get("store_token"))) {
                return Map.of("uuid", order.uuid);
            }
            if (!order.shipped && order.product.sku.equals(params.get("sku"))
                    && (found == null || number(order.moid) > number(found.moid))) {
                found = order;
            }
        }
        if (found == null) {
            throw bad("no order for the purchase");
        }
        return Map.of("uuid", found.uuid);
    }

    private Object ageConfig(Map<String, String> params) {
        String page = mServer.url() + "/web/age/";
        return Map.of("is_show", ageCheck,
                "record_birth_url", page + "birth",
                "record_check_url", page + "check",
                "record_finish_url", page + "finish",
                "recharge_tips_url", page + "tips",
                "recharge_limit_url", page + "limit");
    }

    /**
     * The user's age and this month's shipped total; is_limit when this product would take a
     * minor past the month's cap (5000 under 16, 20000 under 20).
     */
    private Object rechargeLimit(Map<String, String> params) throws SdkServer.ApiException {
        String uid = user(params);
        Integer age = ages.get(uid);
        if (age == null) {
            return Map.of("is_bind", false, "is_limit", false);
        }
        double recharged = 0;
        for (Order order : orders.values()) {
            if (order.shipped && uid.equals(order.uid) && order.month.equals(YearMonth.now())) {
                recharged += amount(order.product.money);
            }
        }
        Product product = products.get(String.valueOf(params.get("product_id")));
        int cap = age < 16 ? 5000 : age < 20 ? 20000 : Integer.MAX_VALUE;
        boolean limit = product != null && recharged < cap && recharged + amount(product.money) > cap;
        return Map.of("is_bind", true, "age", age, "recharged_num", String.valueOf((long) recharged), "is_limit", limit);
    }

    private static String user(Map<String, String> params) throws SdkServer.ApiException {
        String uid = params.get("uid");
        String token = params.get("token");
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            throw new SdkServer.ApiException(STATE_NOT_LOGGED_IN, "not logged in");
        }
        return uid;
    }

    private static void payWay(Map<String, String> params) throws SdkServer.ApiException {
        if (!PAY_WAY_GOOGLE.equals(params.get("pway"))) {
            throw bad("unsupported pay way: " + params.get("pway"));
        }
    }

    private static Order ownOrder(Order order, String uid) throws SdkServer.ApiException {
        if (order == null || !order.uid.equals(uid)) {
            throw bad("no such order");
        }
        return order;
    }

    private Order byUuid(String uuid) {
        for (Order order : orders.values()) {
            if (order.uuid != null && order.uuid.equals(uuid)) {
                return order;
            }
        }
        return null;
    }

    private static double amount(String money) throws SdkServer.ApiException {
        try {
            return Double.parseDouble(money);
        } catch (NumberFormatException e) {
            throw bad("bad amount: " + money);
        }
    }

    private static int number(String moid) {
        return Integer.parseInt(moid.substring(1));
    }

    private static SdkServer.ApiException bad(String msg) {
        return new SdkServer.ApiException(SdkServer.STATE_BAD_PARAMS, msg);
    }
}
