/*
 * Stand-in for the game's API server (not the real server): a plain com.sun.net.httpserver server
 * answering the SDK's requests from what they send. Its data are plain files in its folder:
 * config.json (the init reply: the app's ad and SDK config), wall.json (wall-ads campaigns),
 * apps.properties (app key per package, for signatures), goods.json (goods_type of each product),
 * rewards.json (the game's reward list). Replies are JSON {"status","msg","data"};
 * the init reply is protocol-encoded (Base64 of UTF-8 text) like the app's wads_data asset.
 * Uploaded logs are kept in memory (logs) and printed. Users come from the device id (FastLogin)
 * or the account (Login); orders get ids it makes and are kept in memory (orders), as are the
 * func requests (requests) and uploaded rewards (rewards).
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {
    private final File dir;
    private final Properties appKeys = new Properties();
    private HttpServer server;

    /**
     * Every uploaded log record as received: urgent rows (JSON objects) and error-log lines.
     */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every signed func request, as its parameters.
     */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Orders by order id: order_id, pid, goods_id, goods_type, and purchase_token / paid /
     * delivered once told.
     */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /**
     * Uploaded reward row ids.
     */
    public final List<String> rewards = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger orderCount = new AtomicInteger();

    public ApiServer(File dir) {
        this.dir = dir;
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "apps.properties")), StandardCharsets.UTF_8)) {
            appKeys.load(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts on the given loopback port (0: a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            // GET values come in the query, form posts in the body; JSON bodies are read as such
            String params = query != null ? query : type.startsWith("application/json") ? "" : body;
            reply = answer(ex.getRequestURI().getPath(), form(params), body, ex);
        } catch (Exception e) {
            reply = reply(500, String.valueOf(e), null);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> p, String body, HttpExchange ex) throws Exception {
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "/init": {
                // sign = md5(package + time + app key)
                String key = appKeys.getProperty(String.valueOf(p.get("package")));
                if (key == null || !md5(p.get("package") + p.get("time") + key).equals(p.get("sign"))) {
                    return encode(reply(401, "sign error", null));
                }
                JsonObject config = JsonParser.parseString(read("config.json")).getAsJsonObject();
                config.getAsJsonObject("data").addProperty("wall_ads", host + "/wall");
                return encode(config.toString());
            }
            case "/time":
                return reply(200, "", "{\"time\":" + System.currentTimeMillis() + "}");
            case "/ip":
                return reply(200, "", "{\"ip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"}");
            case "/wall":
                return reply(200, "", read("wall.json"));
            case "/log/urgency": {
                int n = 0;
                for (Object row : JsonParser.parseString(body).getAsJsonArray()) {
                    keep("urgent log: ", row.toString());
                    n++;
                }
                return reply(200, "", "{\"count\":" + n + "}");
            }
            case "/log": {
                String[] lines = String.valueOf(p.get("logs")).split("\n");
                for (String line : lines) {
                    keep("log: ", line);
                }
                return reply(200, "", "{\"count\":" + lines.length + "}");
            }
            case "/api":
            case "/login":
                return func(p);
            default:
                return reply(404, "no such path " + path, null);
        }
    }

    /**
     * The form posts to TIT_API_URL and TIT_LOGIN_URL, one case per func (signed with
     * access_token = md5 of the sorted "key=>value&" pairs and the app key).
     */
    private String func(Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return reply(403, "access_token error", null);
        }
        requests.add(p);
        String pid = String.valueOf(p.get("pid"));
        JsonObject order = orders.get(String.valueOf(p.get("order_id")));
        if (order != null && !order.get("pid").getAsString().equals(pid)) order = null;
        switch (String.valueOf(p.get("func"))) {
            case "FastLogin":
                // a device's user: its advertising id, else its device id
                return user(empty(p.get("g_id")) ? p.get("device_id") : p.get("g_id"), null);
            case "Login":
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    return reply(401, "username or password error", null);
                }
                return user("account:" + p.get("username"), p.get("username"));
            case "PlaceOrderNew": {
                JsonObject goods = JsonParser.parseString(read("goods.json")).getAsJsonObject()
                        .getAsJsonObject(String.valueOf(p.get("goods_id")));
                if (goods == null) return reply(404, "no such goods " + p.get("goods_id"), null);
                if (empty(p.get("pid"))) return reply(401, "not logged in", null);
                JsonObject o = new JsonObject();
                // fixed width, so later orders sort after earlier ones
                o.addProperty("order_id", String.format("T%013d%06d", System.currentTimeMillis(), orderCount.incrementAndGet()));
                o.addProperty("pid", pid);
                o.addProperty("goods_id", p.get("goods_id"));
                o.add("goods_type", goods.get("goods_type"));
                orders.put(o.get("order_id").getAsString(), o);
                return reply(200, "", o.toString());
            }
            case "Pay":
            case "Props": {
                if (order == null) return reply(404, "no such order " + p.get("order_id"), null);
                if (empty(p.get("purchase_token"))) return reply(402, "no purchase", null);
                order.addProperty("purchase_token", p.get("purchase_token"));
                order.addProperty(p.get("func").equals("Pay") ? "paid" : "delivered", true);
                return reply(200, "", order.toString());
            }
            case "CheckOrder": {
                // the player's latest undelivered order of the product the purchase is for
                JsonObject found = null;
                for (JsonObject o : orders.values()) {
                    if (o.get("pid").getAsString().equals(pid) && o.get("goods_id").getAsString().equals(p.get("product_id"))
                            && !o.has("delivered") && (found == null || found.get("order_id").getAsString().compareTo(o.get("order_id").getAsString()) < 0)) {
                        found = o;
                    }
                }
                if (found == null) return reply(404, "no such order", null);
                JsonObject d = new JsonObject();
                d.add("order_id", found.get("order_id"));
                d.add("product_id", found.get("goods_id"));
                d.add("pay_type", found.get("goods_type"));
                // purchaseState 0 (paid) only once Pay marked the order paid; an undelivered order
                // is neither consumed nor given
                if (found.has("paid")) d.addProperty("purchaseState", 0);
                d.addProperty("consumptionState", 0);
                d.addProperty("is_goods", 0);
                return reply(200, "", d.toString());
            }
            case "Reward":
                // read with setEncrypted(true): the whole reply is protocol-encoded
                return encode(reply(200, "", read("rewards.json")));
            case "UploadReward":
                for (Object r : JsonParser.parseString(read("rewards.json")).getAsJsonArray()) {
                    if (((JsonObject) r).get("id").getAsString().equals(p.get("reward_row_id"))) {
                        rewards.add(p.get("reward_row_id"));
                        return reply(200, "", null);
                    }
                }
                return reply(404, "no such reward " + p.get("reward_row_id"), null);
            default:
                return reply(404, "unknown func " + p.get("func"), null);
        }
    }

    private static String user(String key, String name) throws Exception {
        String id = md5(key).substring(0, 10);
        JsonObject u = new JsonObject();
        u.addProperty("uid", "u" + id);
        u.addProperty("uname", name != null ? name : "guest_" + id.substring(0, 6));
        u.addProperty("pid", "p" + id);
        return reply(200, "", u.toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private boolean signed(Map<String, String> p) throws Exception {
        String key = appKeys.getProperty(String.valueOf(p.get("package")));
        if (key == null) return false;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("access_token")) sb.append(e.getKey()).append("=>").append(e.getValue()).append('&');
        }
        return md5(sb + key).equals(p.get("access_token"));
    }

    private void keep(String kind, String record) {
        logs.add(record);
        System.out.println("[apiserver] " + kind + record);
    }

    private static String reply(int status, String msg, String dataJson) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (dataJson != null) o.add("data", JsonParser.parseString(dataJson));
        return o.toString();
    }

    /**
     * The protocol's encoding: Base64 of UTF-8 text.
     */
    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> map = new TreeMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Usage: ApiServer [port] [data folder]; defaults 18080 and stubs/apiserver.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/apiserver");
        port = new ApiServer(dir).start(port);
        System.out.println("[apiserver] listening on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
