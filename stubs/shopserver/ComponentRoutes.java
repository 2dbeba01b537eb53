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
        // the web pages that the app's links open (routes innerweb, web): the files under static/
        for (String page : new String[] {"/static/zhuanti/tuikuanbangzhu/index.html", "/static/help/order.html",
                "/static/help/coupon.html", "/static/help/account.html", "/static/help/remain.html"}) {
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

    @SuppressWarnings("unchecked")
    static Object syncUser(ShopServer server, ShopServer.Call call) {
        String bduss = call.user();
        Map<String, Object> user = bduss == null ? null : (Map<String, Object>) server.store("sessions").get(bduss);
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
            } else if (info.equals(name) || info.equals(name + "市") || info.equalsIgnoreCase(c.get("short_name").getAsString())) {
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
