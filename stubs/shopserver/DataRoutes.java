/*
 * Part of the shop server replacement (see ShopServer): the endpoints of the app's data layer,
 * config, city list and gps to city, answered from the data file.
 *   /pic/deal/N.png, /pic/merchant/mN.png, /pic/banner/N.png, /pic/scenery/UID.png, /pic/video/N.png,
 *   /pic/category/N.png  the pictures the answers name for the data file's deals (top-ups too), merchants,
 *                 home banners, scenery spots, home videos and categories (the home's entries too): the
 *                 data holds no art, so each is a plain placeholder, one solid shape on a pale ground: a deal
 *                 an orange disc, a merchant a blue square, a banner a green band, a spot a purple disc, a
 *                 video a dark grey band, a category a disc of a colour of its own
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataRoutes {

    private DataRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/common/andriodconfig", call -> server.ok(server.data().getAsJsonObject("config")));
        server.route("/naserver/common/citylist", call -> cityList(server, call));
        server.route("/naserver/common/gpstogeo", call -> gpsToGeo(server, call));
        server.route("/lbslogger/nuo/log", call -> statistics(server, call));
        server.route("/naserver/item/splashpage", call -> splash(server, call));
        byte[] deal = picture(300, 200, 0xe8561e, 0);
        byte[] merchant = picture(200, 200, 0x2f6fd6, 1);
        byte[] banner = picture(690, 150, 0x2e9e5b, 2);
        JsonArray topUps = server.data().getAsJsonObject("app").getAsJsonObject("recharge").getAsJsonArray("deals");
        for (JsonArray deals : new JsonArray[] {server.data("deals"), topUps}) {
            for (JsonElement e : deals) {
                server.route("/pic/deal/" + e.getAsJsonObject().get("deal_id").getAsString() + ".png", call -> deal);
            }
        }
        for (JsonElement e : server.data("merchants")) {
            server.route("/pic/merchant/" + e.getAsJsonObject().get("merchant_id").getAsString() + ".png", call -> merchant);
        }
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("banners")) {
            server.route("/pic/banner/" + e.getAsJsonObject().get("id").getAsString() + ".png", call -> banner);
        }
        byte[] spot = picture(200, 200, 0x8e44ad, 0);
        for (JsonElement e : server.data("sceneries")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("spots")) {
                server.route("/pic/scenery/" + s.getAsJsonObject().get("uid").getAsString() + ".png", call -> spot);
            }
        }
        byte[] video = picture(320, 180, 0x3d4450, 2);
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("videos")) {
            server.route("/pic/video/" + e.getAsJsonObject().get("id").getAsString() + ".png", call -> video);
        }
        List<String> categories = new ArrayList<String>();
        for (JsonElement e : server.data("categories")) {
            categories.add(e.getAsJsonObject().get("category_id").getAsString());
        }
        for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("entries")) {
            if (!categories.contains(e.getAsJsonObject().get("id").getAsString())) {
                categories.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        for (int i = 0; i < categories.size(); i++) {
            // hues spread round the colour wheel, one a category
            byte[] category = picture(120, 120, java.awt.Color.HSBtoRGB(i * 0.618f % 1, 0.7f, 0.85f) & 0xffffff, 0);
            server.route("/pic/category/" + categories.get(i) + ".png", call -> category);
        }
    }

    /** A w x h picture: a pale ground of the colour rgb with one solid shape of it (0 a disc, 1 a square, 2 a band). */
    static byte[] picture(int w, int h, int rgb, int shape) {
        byte[] pixels = new byte[w * h * 3];
        int side = Math.min(w, h) * 3 / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2;
                int dy = y - h / 2;
                boolean in = shape == 0 ? dx * dx + dy * dy <= side * side / 4
                        : shape == 1 ? Math.abs(dx) <= side / 2 && Math.abs(dy) <= side / 2
                        : Math.abs(dx) <= w * 2 / 5 && Math.abs(dy) <= h / 4;
                for (int c = 0; c < 3; c++) {
                    int v = (rgb >> (16 - 8 * c)) & 0xff;
                    pixels[(y * w + x) * 3 + c] = (byte) (in ? v : 255 - (255 - v) / 6);
                }
            }
        }
        return CaptchaPng.encode(w, h, 3, pixels);
    }

    /** The city list with its md5; an app that sends the current md5 gets no lists back. */
    static Object cityList(ShopServer server, ShopServer.Call call) throws Exception {
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(server.data("cities").toString().getBytes(StandardCharsets.UTF_8))).toString(16);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("version_md5", md5);
        if (!md5.equals(call.param("version_md5"))) {
            List<JsonObject> all = new ArrayList<JsonObject>();
            List<JsonObject> hot = new ArrayList<JsonObject>();
            for (JsonElement e : server.data("cities")) {
                JsonObject city = e.getAsJsonObject().deepCopy();
                if (city.has("district_list")) {
                    // the app's DistrictBean reads a district's id and name as city_code and city_name
                    for (JsonElement d : city.getAsJsonArray("district_list")) {
                        d.getAsJsonObject().addProperty("city_code", d.getAsJsonObject().get("district_id").getAsString());
                        d.getAsJsonObject().addProperty("city_name", d.getAsJsonObject().get("district_name").getAsString());
                    }
                }
                all.add(city);
                if (city.get("hot").getAsBoolean()) {
                    hot.add(city);
                }
            }
            data.put("hot_city_list", hot);
            data.put("city_list", all);
        }
        return server.ok(data);
    }

    /**
     * The splash of the asked city (cityid) that is on now (server seconds between startTime and
     * endTime), else the one for every city ("*").
     */
    static Object splash(ShopServer server, ShopServer.Call call) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject chosen = null;
        for (JsonElement e : server.data("splashes")) {
            JsonObject splash = e.getAsJsonObject();
            String city = splash.get("city_code").getAsString();
            boolean on = splash.get("startTime").getAsLong() <= now && now < splash.get("endTime").getAsLong();
            if (on && (city.equals(call.param("cityid")) || (chosen == null && "*".equals(city)))) {
                chosen = splash;
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("splashInfo", chosen);
        return server.ok(data);
    }

    /** Keeps the posted events (store "statistics", by arrival number); answers how many came. */
    static Object statistics(ShopServer server, ShopServer.Call call) {
        JsonObject suite;
        try {
            suite = JsonParser.parseString(call.param("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return server.error(1002, "no data");
        }
        Map<String, Object> events = server.store("statistics");
        JsonArray list = suite.getAsJsonArray("data");
        synchronized (events) {
            for (JsonElement e : list) {
                events.put(String.valueOf(events.size()), e);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("received", list.size());
        return server.ok(data);
    }

    /** The city nearest to the "lat,lng" in location, with its first district. */
    static Object gpsToGeo(ShopServer server, ShopServer.Call call) {
        String[] latLng = call.param("location", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            return server.error(1001, "bad location");
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : server.data("cities")) {
            JsonObject city = e.getAsJsonObject();
            double d = Math.pow(city.get("lat").getAsDouble() - lat, 2) + Math.pow(city.get("lng").getAsDouble() - lng, 2);
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("city_code", nearest.get("city_code").getAsString());
        data.put("city_name", nearest.get("city_name").getAsString());
        data.put("short_name", nearest.get("short_name").getAsString());
        data.put("city_url", nearest.get("city_url").getAsString());
        JsonObject district = nearest.getAsJsonArray("district_list").get(0).getAsJsonObject();
        data.put("distId", district.get("district_id").getAsString());
        data.put("districtName", district.get("district_name").getAsString());
        data.put("formatted_address", nearest.get("city_name").getAsString() + district.get("district_name").getAsString());
        return server.ok(data);
    }
}
