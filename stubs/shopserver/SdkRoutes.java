/*
 * Part of the shop server replacement (see ShopServer): the plug-in center's server (part sdk,
 * com.baidu.searchbox.aps). The plug-ins are those of aps-plugins.json; the list answers each one
 * newer than the version the app sent for its package (groups={"package": version}), with where
 * its package downloads; a package is a zip made from its record (its manifest and a payload of
 * its size). Also the crash SDK's upload (/crab/...), the device-check report (/platform/boce/openapi/simulator) and
 * the beacon notices (/beacon/pull).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SdkRoutes {

    private SdkRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/aps/pluginlist", call -> {
            JsonObject sent = call.param("groups") == null ? new JsonObject()
                    : JsonParser.parseString(call.param("groups")).getAsJsonObject();
            List<Object> plugins = new ArrayList<Object>();
            for (JsonElement e : plugins().getAsJsonArray("plugins")) {
                JsonObject p = e.getAsJsonObject();
                String pkg = p.get("package").getAsString();
                long have = sent.has(pkg) ? sent.get(pkg).getAsLong() : -1;
                if (p.get("update_version").getAsLong() <= have) {
                    continue;
                }
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                for (String key : new String[] {"package", "name", "version", "update_version", "cmd_list",
                        "install_tip", "silent"}) {
                    entry.put(key, p.get(key).getAsString());
                }
                entry.put("enable", p.has("enable") ? p.get("enable").getAsInt() : 1);
                entry.put("download_url", server.baseUrl() + "/naserver/aps/plugin?package=" + pkg);
                plugins.add(entry);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("plugins", plugins);
            return server.ok(data);
        });
        server.route("/naserver/aps/plugin", call -> {
            for (JsonElement e : plugins().getAsJsonArray("plugins")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("package").getAsString().equals(call.param("package"))) {
                    return pack(p);
                }
            }
            return server.error(404, "no such plugin: " + call.param("package"));
        });
        server.route("/platform/boce/openapi/simulator", call -> deviceReport(server, call));
        server.route("/beacon/pull", call -> beaconNotices(server, call));
        // The crash SDK's uploads (com.baidu.crabsdk.lite, CrabLite.init(context, appKey, baseUrl)): each record
        // is kept by its kind and name (store "crab"), its bytes as sent.
        for (String kind : new String[] {"crash", "exception", "native"}) {
            server.route("/crab/" + kind, call -> {
                if (call.body == null || call.body.length == 0) {
                    return server.error(2, "empty record");
                }
                server.store("crab").put(call.param("type") + "/" + call.param("name"), call.body);
                return server.ok(call.body.length);
            });
        }
    }

    /**
     * The device-check report (com.brimerio ReportSender, pointed here by its setting brimerio.report.url): a signed
     * upload (MD5 of the fields sorted by name, with the app key "" it sends) is kept with its fields, its content read
     * back (Base64 of the report's JSON; the SDK's cipher is a stand-in that hands the bytes on), in store("brimerio").
     */
    static Object deviceReport(ShopServer server, ShopServer.Call call) throws Exception {
        String content = call.param("bner_ares_content");
        if (!"upload".equals(call.param("option")) || content == null) {
            return server.error(2, "no report");
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<String, String>(call.params).entrySet()) {
            if (!field.getKey().equals("sign")) {
                signed.append(signed.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(signed.toString().getBytes(StandardCharsets.UTF_8))));
        if (!sign.equals(call.param("sign"))) {
            return server.error(3, "bad sign");
        }
        Map<String, Object> report = new LinkedHashMap<String, Object>(call.params);
        report.put("bner_ares_content", JsonParser.parseString(new String(Base64.getDecoder().decode(content),
                StandardCharsets.UTF_8)));
        server.store("brimerio").put(String.valueOf(server.store("brimerio").size()), report);
        return server.ok(null);
    }

    /**
     * The beacon notices (com.baidu.ibeacon, its pull URL BeaconConfig.setPullUrl): a beacon "uuid/major/minor" stands
     * in the shop whose merchant id is "m" + major; each shop of the beacons asked gives one notice of its most sold
     * deal (type 1, the deal page), in the order asked; beacons of no shop give none.
     */
    static Object beaconNotices(ShopServer server, ShopServer.Call call) {
        List<Object> notifies = new ArrayList<Object>();
        List<String> shops = new ArrayList<String>();
        for (String beacon : call.param("beacons", "").split(",")) {
            String[] id = beacon.split("/");
            String shop = id.length == 3 ? "m" + id[1] : "";
            if (shops.contains(shop)) {
                continue;
            }
            shops.add(shop);
            JsonObject merchant = null;
            for (JsonElement m : server.data("merchants")) {
                if (m.getAsJsonObject().get("merchant_id").getAsString().equals(shop)) {
                    merchant = m.getAsJsonObject();
                }
            }
            JsonObject best = null;
            for (JsonElement d : server.data("deals")) {
                JsonObject deal = d.getAsJsonObject();
                if (deal.get("merchant_id").getAsString().equals(shop)
                        && (best == null || deal.get("sale_count").getAsLong() > best.get("sale_count").getAsLong())) {
                    best = deal;
                }
            }
            if (merchant == null || best == null) {
                continue;
            }
            Map<String, Object> notice = new LinkedHashMap<String, Object>();
            notice.put("type", 1);
            notice.put("tid", best.get("deal_id").getAsInt());
            notice.put("title", merchant.get("name").getAsString());
            notice.put("content", best.get("title").getAsString() + " ¥" + best.get("current_price").getAsLong() / 100);
            notifies.add(notice);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("notifies", notifies);
        return answer;
    }

    static JsonObject plugins() throws Exception {
        try (InputStream in = SdkRoutes.class.getResourceAsStream("aps-plugins.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static byte[] pack(JsonObject p) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.txt"));
            zip.write(("package=" + p.get("package").getAsString() + "\nversion=" + p.get("version").getAsString()
                    + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setLevel(0);
            zip.write(new byte[p.get("size").getAsInt()]);
        }
        return bytes.toByteArray();
    }
}
