/*
 * Stands in for the shop's own server (the /naserver/... and nop api that the app calls), which
 * can't be had: a plain JDK HTTP server on a loopback port (the last server's while free). It
 * answers from the data file shop-data.json (cities, categories, merchants, deals) and from what
 * the app sent while it runs (kept in store(name)). No answer is canned: each route computes it
 * from the request and data.
 *
 * Each part adds its endpoints in its own file of this folder: a class shopserver.<Part>Routes
 * (one of the names in PARTS) with  public static void register(ShopServer server), which calls
 * server.route("/naserver/...", call -> ...). start() registers every such class that exists.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {

    /** The setting the app reads (BNEnvType.SERVER_PROPERTY): "host:port" of this server. */
    public static final String SERVER_PROPERTY = "shop.server";

    /** The parts whose shopserver.<Name>Routes classes start() registers when they exist. */
    private static final String[] PARTS = {"Data", "Start", "Widgets", "Deals", "MerchantSocial", "Trade",
            "Account", "NativeHome", "Component", "Rigel", "Blink", "ArScenery", "Sdk", "OldVersion", "DealPage"};

    /** One endpoint: returns the object whose JSON is the answer (see ok() and error()), or a byte[] file. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /**
     * One request as the route sees it: method, path, the query and form parameters, the body, its
     * headers; replyHeaders are the headers (name, value) that the route adds to its answer.
     */
    public final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> cookies;
        public final byte[] body;
        public final Map<String, List<String>> headers;
        public final List<String[]> replyHeaders = new ArrayList<String[]>();

        Call(String method, String path, Map<String, String> params, Map<String, String> cookies, byte[] body,
                Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.cookies = cookies;
            this.body = body;
            this.headers = headers;
        }

        /** The first value of a request header (any case), or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) {
                    return h.getValue().get(0);
                }
            }
            return null;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /**
         * The signed-in user's account, which keys the user's records: the uid of the session that the BDUSS
         * cookie or bduss parameter names (each sign-in of a phone makes a new session of the same account);
         * null when signed out.
         */
        public String user() {
            String bduss = cookies.get("BDUSS");
            return userOf(bduss != null && !bduss.isEmpty() ? bduss : param("bduss"));
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, Map<String, Object>> stores = new ConcurrentHashMap<String, Map<String, Object>>();
    private final List<String> log = new ArrayList<String>();
    private long logId;

    /**
     * The port of the process's last server, which the next one takes again while it is free: a
     * server's address stays for the process, as the app keeps it in static fields made once
     * (VideoFeedPresenter, CommunityHomeLoader).
     */
    private static int lastPort;

    private ShopServer() throws IOException {
        data = loadData();
        HttpServer bound;
        try {
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
        } catch (BindException e) { // another server of the process still runs on it
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        http = bound;
        lastPort = http.getAddress().getPort();
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a loopback port (see lastPort) with every part's routes and points the app at it. */
    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer();
            for (String part : PARTS) {
                Class<?> c;
                try {
                    c = Class.forName("shopserver." + part + "Routes");
                } catch (ClassNotFoundException e) {
                    continue;
                }
                Method register = c.getMethod("register", ShopServer.class);
                register.invoke(null, server);
            }
            server.http.start();
            System.setProperty(SERVER_PROPERTY, server.host() + ":" + server.port());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port();
    }

    public void stop() {
        System.clearProperty(SERVER_PROPERTY);
        http.stop(0);
        executor.shutdownNow();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A plain web page of the title and the body's HTML, as a route answers it. */
    static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The paths that have routes. */
    public java.util.Set<String> paths() {
        return routes.keySet();
    }

    /** The data file: a JSON object with "cities", "categories", "merchants", "deals" arrays. */
    public JsonObject data() {
        return data;
    }

    public JsonArray data(String name) {
        return data.getAsJsonArray(name);
    }

    /** What the app sent, kept while the server runs, by name (favourites, orders ...). */
    public Map<String, Object> store(String name) {
        return stores.computeIfAbsent(name, k -> new ConcurrentHashMap<String, Object>());
    }

    /** The account (its uid) of the session of that BDUSS, which keys the user's records; null for none. */
    public String userOf(String bduss) {
        Object session = bduss == null ? null : store("sessions").get(bduss);
        return session == null ? null : (String) ((Map<?, ?>) session).get("uid");
    }

    /** The user of an account (its user map, which each of its sessions holds): the uid that Call.user() gives; null for none. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> account(String uid) {
        for (Object user : store("users").values()) {
            if (uid != null && uid.equals(((Map<?, ?>) user).get("uid"))) {
                return (Map<String, Object>) user;
            }
        }
        return null;
    }

    /** "METHOD path" of each request served, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(log);
    }

    /** The app's answer envelope: errno 0 and the data. */
    public Map<String, Object> ok(Object payload) {
        Map<String, Object> m = envelope(0, "success");
        m.put("data", payload);
        return m;
    }

    public Map<String, Object> error(long errno, String errmsg) {
        return envelope(errno, errmsg);
    }

    private synchronized Map<String, Object> envelope(long errno, String errmsg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("errno", errno);
        m.put("errmsg", errmsg);
        m.put("msg", errmsg);
        m.put("serverlogid", ++logId);
        m.put("timestamp", System.currentTimeMillis());
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> cookies = new LinkedHashMap<String, String>();
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String h : cookieHeaders) {
                    for (String pair : h.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                log.add(ex.getRequestMethod() + " " + path);
            }
            Route route = routes.get(path);
            int status;
            Object answer;
            if (route == null) {
                status = 404;
                answer = error(404, "no such api: " + path);
            } else {
                status = 200;
                Call call = new Call(ex.getRequestMethod(), path, params, cookies, body, ex.getRequestHeaders());
                answer = route.answer(call);
                for (String[] h : call.replyHeaders) {
                    ex.getResponseHeaders().add(h[0], h[1]);
                }
            }
            if (answer instanceof byte[]) {
                // a file, such as a component package or a web page (of the type its route gave)
                if (!ex.getResponseHeaders().containsKey("Content-Type")) {
                    ex.getResponseHeaders().set("Content-Type", path.endsWith(".html")
                            ? "text/html; charset=utf-8" : "application/octet-stream");
                }
                ex.sendResponseHeaders(status, ((byte[]) answer).length);
                ex.getResponseBody().write((byte[]) answer);
                ex.getResponseBody().close();
                return;
            }
            String json = answer instanceof JsonElement || answer instanceof String
                    ? answer.toString() : GSON.toJson(answer);
            send(ex, status, json);
        } catch (Exception e) {
            send(ex, 500, GSON.toJson(error(500, String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static void parseForm(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("shop-data.json");
        if (in == null) {
            throw new IOException("shopserver/shop-data.json is not on the class path");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
