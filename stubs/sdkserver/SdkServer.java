// Stand-in for the SDK's web server: a small HTTP server on the loopback address, in memory, with
// the server's JSON answer {"state", "msg", "data"}. Each area's endpoints live in a class of their
// own, made in one line below. Tests start it on port 0, the launcher on the SDK host's.
package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {

    public static final int STATE_OK = 1;
    public static final int STATE_BAD_PARAMS = 400;

    /** An endpoint: the request's params in, the answer's "data" out (null for none). */
    public interface Api {
        Object handle(Map<String, String> params) throws ApiException;
    }

    /** A refusal, answered with its state and message. */
    public static class ApiException extends Exception {
        final int state;

        public ApiException(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    static final Gson GSON = new Gson();

    private final Map<String, Api> mRoutes = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public final ReportApi report = new ReportApi(this);
    public final LoginApi login = new LoginApi(this);
    public final InitApi init = new InitApi(this);
    public final PopupApi popup = new PopupApi(this);
    public final PlatformApi platform = new PlatformApi(this);
    public final PayApi pay = new PayApi(this);

    public SdkServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** "http://address:port", the host to give the SDK. */
    public String url() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    void route(String path, Api api) {
        mRoutes.put(path, api);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Api api = mRoutes.get(exchange.getRequestURI().getPath());
        if (api == null) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "no such endpoint");
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data = api.handle(params(exchange));
            answer.put("state", STATE_OK);
            answer.put("msg", "ok");
            answer.put("data", data);
        } catch (ApiException e) {
            answer.put("state", e.state);
            answer.put("msg", e.getMessage());
        }
        send(exchange, HttpURLConnection.HTTP_OK, GSON.toJson(answer));
    }

    /** The query's and the form body's params. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{query, body.toString(StandardCharsets.UTF_8)}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
