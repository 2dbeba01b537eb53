/*
 * Part of the shop server replacement (see ShopServer): the component list that the component
 * module's config request gets, and the component packages it downloads. The components are the
 * ones this folder ships (components/components.json and one folder each); a package is their
 * files zipped, its md5 computed from those bytes. Web pages that the app links to are the files
 * under static/. The sample ids of the experiments the device is in (sidlist): this replacement
 * runs no experiments, so none. What the app's bridge actions send:
 *   /naserver/user/synuserinfo  after a component page's sign-in: the signed-in user's account (kept as
 *                            synced in store("synuserinfo") by uid); 1103 when signed out
 *   /naserver/common/mapcityid  the city of the data file that a map names (mapinfo: its "lat,lng",
 *                            the nearest city within a degree, or the city's name; maptype: the map's
 *                            kind): city_code, city_name, short_name; 1002 when no city is there
 * The component framework's own requests (a page's requests handed on, CityCodeResolver):
 *   /naserver/cactus/component  the proxy (ProxyProvider): hands the request on to its url (method, body,
 *                            nm-na-proxy-cookie, the basic params of nm-na-proxy-params) and answers what
 *                            that answered, with nm_na_proxy_en 0 and each cookie it set as
 *                            nm_na_proxy_set-cookie; a url of another host is declined (980101: the app
 *                            sends the request itself)
 *   /nop/server/component    the gateway (NopHttpProvider): the form's method, url, cookie (JSON), params
 *                            (JSON, for a POST) handed on; the answer's body as the string data
 *   /nop/server/rest         the api by nop_method: uiserver.common.nopmap lists this server's /naserver
 *                            paths with their methods (the path's dots), another method is that path's answer
 *   /dcpsserver/common/mapcitylist  a map's city as the app's (mapCityId, location "lat,lng"): the city
 *                            nearest the location (as gpstogeo), else the city of that code; 1001 for none
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ComponentRoutes {

    static final String PACKAGE_PATH = "/dcpsserver/comp/package";

    private ComponentRoutes() {
    }

    public static void register(ShopServer server) {
        ShopServer.Route config = call -> componentConfig(server, call);
        server.route("/dcpsserver/common/compconfig", config);
        server.route("/openplatform/env/editionapi", config);
        server.route("/dcpsserver/common/sidlist", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("sidList", "");
            return server.ok(data);
        });
        server.route(PACKAGE_PATH, call -> {
            JsonObject comp = find(call.param("id"));
            return comp == null ? server.error(404, "no such component: " + call.param("id")) : pack(server, comp);
        });
        server.route("/naserver/user/synuserinfo", call -> syncUser(server, call));
        server.route("/naserver/common/mapcityid", call -> mapCity(server, call));
        server.route("/naserver/cactus/component", call -> cactus(server, call));
        server.route("/nop/server/component", call -> nopComponent(server, call));
        server.route("/nop/server/rest", call -> nopRest(server, call));
        server.route("/dcpsserver/common/mapcitylist", call -> {
            String[] at = call.param("location", "0,0").split(",");
            if (at.length == 2 && at[0].matches("-?[0-9.]+") && at[1].matches("-?[0-9.]+")
                    && (Double.parseDouble(at[0]) != 0 || Double.parseDouble(at[1]) != 0)) {
                return DataRoutes.gpsToGeo(server, call);
            }
            for (JsonElement e : server.data("cities")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("city_code").getAsString().equals(call.param("mapCityId"))) {
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("city_code", c.get("city_code").getAsString());
                    data.put("city_name", c.get("city_name").getAsString());
                    data.put("short_name", c.get("short_name").getAsString());
                    data.put("city_url", c.get("city_url").getAsString());
                    return server.ok(data);
                }
            }
            return server.error(1001, "no such city");
        });
        // the web pages that the app's links open (routes innerweb, web) and the app's package that the
        // invite page's code names (the data file's app.release.file, a placeholder): the files under static/
        for (String page : new String[] {"/static/zhuanti/tuikuanbangzhu/index.html", "/static/help/order.html",
                "/static/help/coupon.html", "/static/help/account.html", "/static/help/remain.html", "/static/app/alvatix-1.0.apk"}) {
            server.route(page, call -> read(page.substring(1)));
        }
    }

    /**
     * Every shipped component with where to download it and the package's md5; "usecomp" names
     * them all as in use. The versions the app sent (id=version) are kept in the "components"
     * store.
     */
    static Object componentConfig(ShopServer server, ShopServer.Call call) throws Exception {
        List<Object> comps = new ArrayList<Object>();
        List<String> use = new ArrayList<String>();
        for (JsonElement e : manifest().getAsJsonArray("comps")) {
            JsonObject comp = e.getAsJsonObject();
            String id = comp.get("id").getAsString();
            if (call.param(id) != null) {
                server.store("components").put(id, call.param(id));
            }
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("id", id);
            entry.put("version", comp.get("version").getAsString());
            entry.put("url", server.baseUrl() + PACKAGE_PATH + "?id=" + id);
            entry.put("md5", md5(pack(server, comp)));
            entry.put("down", 0);
            entry.put("packagetype", 0);
            entry.put("isforce", 0);
            entry.put("isCard", 0);
            entry.put("canPreload", 1);
            comps.add(entry);
            use.add(id);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("usecomp", use);
        data.put("comps", comps);
        return server.ok(data);
    }

    static Object syncUser(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = server.account(call.user());
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> account = new LinkedHashMap<String, Object>(user);
        account.remove("password");
        server.store("synuserinfo").put((String) user.get("uid"), account);
        return server.ok(account);
    }

    static Object mapCity(ShopServer server, ShopServer.Call call) {
        String info = call.param("mapinfo", "").trim();
        if (info.isEmpty() || call.param("maptype", "").isEmpty()) {
            return server.error(1001, "mapinfo and maptype are required");
        }
        String[] at = info.split(",");
        JsonObject found = null;
        double nearest = 1;
        for (JsonElement e : server.data("cities")) {
            JsonObject c = e.getAsJsonObject();
            String name = c.get("city_name").getAsString();
            if (at.length == 2 && at[0].trim().matches("-?[0-9.]+") && at[1].trim().matches("-?[0-9.]+")) {
                double distance = Math.hypot(Double.parseDouble(at[0]) - c.get("lat").getAsDouble(),
                        Double.parseDouble(at[1]) - c.get("lng").getAsDouble());
                if (distance < nearest) {
                    nearest = distance;
                    found = c;
                }
            } else if (info.equals(name) || info.equals(name + "市") || info.equalsIgnoreCase(c.get("city_url").getAsString())) {
                found = c;
            }
        }
        if (found == null) {
            return server.error(1002, "no city at " + info);
        }
        Map<String, Object> city = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"city_code", "city_name", "short_name"}) {
            city.put(key, found.get(key).getAsString());
        }
        return server.ok(city);
    }

    /** The proxy: the request handed on to its url on this server, its answer with the proxy's headers. */
    static Object cactus(ShopServer server, ShopServer.Call call) throws IOException {
        java.net.URI target = java.net.URI.create(call.param("url", ""));
        if (!(server.host() + ":" + server.port()).equals(target.getHost() + ":" + target.getPort())) {
            call.replyHeaders.add(new String[] {"nm_na_proxy_en", "980101"});
            return server.error(980101, "the proxy does not reach " + target.getHost());
        }
        long start = System.currentTimeMillis();
        String query = call.header("nm-na-proxy-params");
        String url = target.toString() + (query == null ? "" : (target.getRawQuery() == null ? "?" : "&") + query);
        java.net.HttpURLConnection c = forward(url, call.method, call.header("nm-na-proxy-cookie"),
                call.header("Content-Type"), "POST".equals(call.method) ? call.body : null);
        call.replyHeaders.add(new String[] {"nm_na_proxy_en", "0"});
        call.replyHeaders.add(new String[] {"nm_na_proxy_servertime", String.valueOf(System.currentTimeMillis() - start)});
        List<String> cookies = c.getHeaderFields().get("Set-Cookie");
        for (String cookie : cookies == null ? new ArrayList<String>() : cookies) {
            call.replyHeaders.add(new String[] {"nm_na_proxy_set-cookie", cookie});
        }
        return answerOf(c);
    }

    /** The nop gateway: the form's request handed on to its url on this server; its body as data. */
    static Object nopComponent(ShopServer server, ShopServer.Call call) throws Exception {
        String url = call.param("url", "");
        if (!url.startsWith(server.baseUrl() + "/")) {
            return server.error(1001, "the gateway does not reach " + url);
        }
        StringBuilder cookie = new StringBuilder();
        JsonObject cookies = JsonParser.parseString(call.param("cookie", "{}")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : cookies.entrySet()) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue().getAsString());
        }
        byte[] body = null;
        if ("POST".equals(call.param("method"))) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(call.param("params", "{}")).getAsJsonObject().entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
            }
            body = form.toString().getBytes(StandardCharsets.UTF_8);
        }
        java.net.HttpURLConnection c = forward(url, call.param("method", "GET"), cookie.toString(),
                "application/x-www-form-urlencoded", body);
        Object answer = answerOf(c);
        return server.ok(answer instanceof String ? answer : new String((byte[]) answer, StandardCharsets.UTF_8));
    }

    /** The rest api: nop_method a.b.c is the path /a/b/c of this server, answered with the request's other parameters. */
    static Object nopRest(ShopServer server, ShopServer.Call call) throws Exception {
        String method = call.param("nop_method", "");
        if ("uiserver.common.nopmap".equals(method)) {
            Map<String, String> list = new java.util.TreeMap<String, String>();
            for (String path : server.paths()) {
                if (path.startsWith("/naserver/")) {
                    list.put(path, path.substring(1).replace('/', '.'));
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", list);
            return server.ok(data);
        }
        String path = "/" + method.replace('.', '/');
        if (method.isEmpty() || !server.paths().contains(path)) {
            return server.error(1001, "no such nop method: " + method);
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> p : call.params.entrySet()) {
            if (!"nop_method".equals(p.getKey())) {
                form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(p.getKey(), "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> e : call.cookies.entrySet()) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        }
        boolean post = "POST".equals(call.method);
        return answerOf(forward(server.baseUrl() + path + (post ? "" : "?" + form), call.method, cookie.toString(),
                "application/x-www-form-urlencoded", post ? form.toString().getBytes(StandardCharsets.UTF_8) : null));
    }

    /** A request to url as the proxy or gateway makes it. */
    private static java.net.HttpURLConnection forward(String url, String method, String cookie, String type, byte[] body)
            throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod(method);
        if (cookie != null && !cookie.isEmpty()) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            if (type != null) {
                c.setRequestProperty("Content-Type", type);
            }
            c.getOutputStream().write(body);
        }
        return c;
    }

    /** What a forwarded request answered: text of a JSON answer, else its bytes. */
    private static Object answerOf(java.net.HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        byte[] bytes;
        try (InputStream i = in) {
            bytes = i == null ? new byte[0] : i.readAllBytes();
        }
        String type = c.getContentType();
        return type != null && type.startsWith("application/json") ? new String(bytes, StandardCharsets.UTF_8) : bytes;
    }

    static JsonObject find(String id) throws IOException {
        for (JsonElement e : manifest().getAsJsonArray("comps")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The component's files zipped, entries in the listed order with a fixed time; "{{server}}" in
     * a page stands for this server's address. A file named with its folder ("dealdetail/x.html")
     * is another component's, packed under its own name.
     */
    static byte[] pack(ShopServer server, JsonObject comp) throws IOException {
        String id = comp.get("id").getAsString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JsonElement f : comp.getAsJsonArray("files")) {
                String name = f.getAsString();
                ZipEntry entry = new ZipEntry(name.substring(name.indexOf('/') + 1));
                entry.setTime(0);
                zip.putNextEntry(entry);
                byte[] file = read("components/" + (name.contains("/") ? name : id + "/" + name));
                if (name.endsWith(".html")) {
                    file = new String(file, StandardCharsets.UTF_8).replace("{{server}}", server.baseUrl())
                            .getBytes(StandardCharsets.UTF_8);
                }
                zip.write(file);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static JsonObject manifest() throws IOException {
        return JsonParser.parseString(new String(read("components/components.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = ComponentRoutes.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("shopserver/" + name + " is not on the class path");
        }
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = i.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
