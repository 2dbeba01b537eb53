/*
 * Part of the shop server replacement (see ShopServer): the LBS AR data (part ar-scenery), answered from the
 * data file's categories and merchants and from the request. The AR client posts a JSON body and reads a bare
 * answer with err_code/err_msg (no errno envelope).
 *   /naserver/ar/LbsAr/list     the industries to search for (IndustryBean): each top category with its id as
 *                               industry_type, its name as keyword, and the menu's view resource
 *   /naserver/ar/LbsAr/search   the merchants of "industry_type" (a top category takes its children's) or whose
 *                               name or category holds "keyword", nearest to "location" ("lat,lng") first, page
 *                               "page_num" (from 0) of "page_size" (PoiResults); a location that can't be read
 *                               answers err_code 1; "coordType" 6 is a Mercator location ("y,x" metres, as the
 *                               app's fixes are), and "geoconv" answers it in degrees ("geo_translation")
 * The scenery guide (com.baidu.scenery), from the data file's "sceneries" (spots with their kind "tag",
 * place and description; routes as lists of spots); points are spherical Mercator metres [x, y] as the
 * guide's map reads them; a bare answer with err_no/err_msg, an unknown "uid" answers err_no 1:
 *   /scope?qt=scope_audioguide  the voice guide: the spots that have a description, by priority
 *   /scope?qt=scopeplan         the routes: one leg a spot, to the next spot, with its walking distance (m),
 *                               duration (s, 4.5 km/h) and straight path (spath)
 *   /scope?qt=scope_scenebars   the map bar: the spots grouped by kind, in the order the kinds first come
 *   /click.gif                  a page's click statistics, kept in store("scenery_clicks")
 * Tracking AR cases (the AR page's ar_key): each deal of the data file is a case "deal_<deal_id>" whose
 * image target is the deal's poster; its package is a zip with ar_scene/scene.json (the target: size, hint,
 * default action opening the deal; a scene that opens it on a shake), made from the deal.
 *   /naserver/ar/artrack/queryARResource  the case of "ar_key": type 0, version, its package's URL and md5
 *                                         (err_code 1 for an unknown key)
 *   /naserver/ar/resource?key=            the case's package
 *   /naserver/ar/spirit/current           the current AR activity (cyvoto.ar.TrackCameraProjectActivity without a key):
 *                                         the case of the best-selling deal, type 0; none without deals
 *   /naserver/ar/artrack/uploadPic        a shared shot (a JPEG body) of the case "ar_key": kept in store("ar_shares"),
 *                                         answered with its address (/naserver/ar/artrack/pic?id=, which serves it)
 * Sprite cases (type 2, spirit.SpiritAr), the data file's "ar_sprites": queryARResource answers the case's marketing
 * (its name and ar_settings: catch by click, the total and each kind's share of the sprites); its package's
 * ar_scene/scene.json holds a plane a kind and state (idle, hit, happy, unhappy) as SpiritParserJson reads them.
 *   /naserver/ar/prize/queryPrize         the prize of a caught sprite: "session_key" is its kind and "app_key" the
 *                                         user's bduss (as SpiritAr hands them in); the case's first prize of the kind
 *                                         with some of its "count" left, once per user and kind (kept in
 *                                         store("ar_prizes")); err_code 2 when the user has one of the kind, 3 when none
 *                                         is left, -10000 for an unknown session; show_type from the case
 *   /naserver/ar/prize/page.html?id=      a prize's page (its url in the answer)
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ArSceneryRoutes {

    private ArSceneryRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/ar/LbsAr/list", call -> bytes(industries(server)));
        server.route("/naserver/ar/LbsAr/search", call -> bytes(search(server, body(call))));
        server.route("/scope", call -> bytes(scope(server, call.param("qt", ""), call.param("uid", ""))));
        server.route("/naserver/ar/artrack/queryARResource", call -> bytes(trackCase(server, body(call))));
        server.route("/naserver/ar/resource", call -> {
            JsonObject deal = caseDeal(server, call.param("key", ""));
            JsonObject sprite = sprite(server, call.param("key", ""));
            return deal != null ? casePackage(deal) : sprite != null ? spritePackage(sprite) : server.error(1, "no such package");
        });
        server.route("/naserver/ar/artrack/uploadPic", call -> {
            String id = String.valueOf(server.store("ar_shares").size() + 1);
            server.store("ar_shares").put(id, call.body);
            return server.baseUrl() + "/naserver/ar/artrack/pic?id=" + id;
        });
        server.route("/naserver/ar/artrack/pic", call -> {
            byte[] picture = (byte[]) server.store("ar_shares").get(call.param("id", ""));
            call.replyHeaders.add(new String[] {"Content-Type", "image/jpeg"});
            return picture == null ? server.error(1, "no such picture") : picture;
        });
        server.route("/naserver/ar/prize/queryPrize", call -> bytes(prize(server, body(call))));
        server.route("/naserver/ar/prize/page.html", call -> {
            JsonObject prize = prizeById(server, call.param("id", ""));
            return ShopServer.page("奖品", "<h3>" + (prize == null ? "没有这个奖品" : "恭喜获得</h3><p>"
                    + prize.get("name").getAsString() + "</p>"));
        });
        server.route("/naserver/ar/spirit/current", call -> server.ok(currentActivity(server)));
        server.route("/click.gif", call -> {
            server.store("scenery_clicks").put(String.valueOf(server.store("scenery_clicks").size()), call.params);
            return new byte[0];
        });
    }

    private static JsonObject caseDeal(ShopServer server, String key) {
        for (JsonElement e : server.data("deals")) {
            if (key.equals("deal_" + e.getAsJsonObject().get("deal_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject currentActivity(ShopServer server) {
        JsonObject best = null;
        for (JsonElement e : server.data("deals")) {
            JsonObject deal = e.getAsJsonObject();
            if (best == null || deal.get("sale_count").getAsLong() > best.get("sale_count").getAsLong()) {
                best = deal;
            }
        }
        JsonObject activity = new JsonObject();
        if (best != null) {
            activity.addProperty("ar_key", "deal_" + best.get("deal_id").getAsString());
            activity.addProperty("ar_type", 0);
        }
        return activity;
    }

    private static JsonObject sprite(ShopServer server, String key) {
        for (JsonElement e : server.data("ar_sprites")) {
            if (key.equals(e.getAsJsonObject().get("ar_key").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject prizeById(ShopServer server, String id) {
        for (JsonElement e : server.data("ar_sprites")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("prizes")) {
                if (id.equals(p.getAsJsonObject().get("id").getAsString())) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject trackCase(ShopServer server, JsonObject request) {
        String key = text(request, "ar_key");
        JsonObject deal = caseDeal(server, key);
        JsonObject sprite = sprite(server, key);
        JsonObject answer = new JsonObject();
        if (deal == null && sprite == null) {
            answer.addProperty("err_code", 1);
            answer.addProperty("err_msg", "no ar case " + key);
            return answer;
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("ar_key", key);
        ret.addProperty("ar_type", deal != null ? "0" : "2");
        ret.addProperty("version_code", "1");
        ret.addProperty("ar_resource", server.baseUrl() + "/naserver/ar/resource?key=" + key);
        ret.addProperty("md5", md5(deal != null ? casePackage(deal) : spritePackage(sprite)));
        if (sprite != null) {
            JsonArray proportions = new JsonArray();
            for (JsonElement k : sprite.getAsJsonArray("kinds")) {
                JsonObject proportion = new JsonObject();
                proportion.addProperty("coupon_name", k.getAsJsonObject().get("kind").getAsString());
                proportion.addProperty("coupon_type", k.getAsJsonObject().get("kind").getAsString());
                proportion.addProperty("coupon_probability", k.getAsJsonObject().get("probability").getAsString());
                proportions.add(proportion);
            }
            JsonObject settings = new JsonObject();
            settings.addProperty("catchType", "click");
            settings.addProperty("totalNum", sprite.get("total").getAsString());
            settings.add("defaultProportion", proportions);
            settings.addProperty("numReduceFlag", "1");
            JsonObject marketing = new JsonObject();
            marketing.addProperty("ar_name", sprite.get("ar_name").getAsString());
            marketing.addProperty("ac_id", key);
            marketing.add("ar_settings", settings);
            ret.add("marketing", marketing);
        }
        ret.addProperty("hardware_satisfied", true);
        ret.addProperty("refused", "0");
        answer.addProperty("err_code", 0);
        answer.addProperty("err_msg", "");
        answer.add("ret", ret);
        return answer;
    }

    private static JsonObject instruction(String target, String id, String category, JsonObject param) {
        JsonObject ins = new JsonObject();
        ins.addProperty("instructType", "AtomInstruction");
        ins.addProperty("instructCategory", category);
        ins.addProperty("target", target);
        ins.addProperty("instructId", id);
        ins.addProperty("forwardLogic", "none");
        ins.addProperty("backwardLogic", "none");
        ins.add("param", param);
        return ins;
    }

    private static JsonObject instructionSet(String target, String category, JsonArray params) {
        JsonObject set = instruction(target, category, category, null);
        set.addProperty("instructType", "InstructionSet");
        set.add("param", params);
        return set;
    }

    private static JsonObject property(String type, String key, String value, String key2, String value2) {
        JsonObject param = new JsonObject();
        param.addProperty("type", type);
        param.addProperty(key, value);
        if (key2 != null) {
            param.addProperty(key2, value2);
        }
        return param;
    }

    static byte[] casePackage(JsonObject deal) {
        String id = deal.get("deal_id").getAsString();
        String title = deal.get("title").getAsString();
        String url = "cyvoto://tuandetail?tuanid=" + id;
        JsonObject size = new JsonObject();
        size.addProperty("sizeWidth", 600);
        size.addProperty("sizeHeight", 800);
        JsonObject feature = new JsonObject();
        feature.addProperty("sizeWidth", 300);
        feature.addProperty("sizeHeight", 400);
        feature.addProperty("position", "300,400,0");
        feature.addProperty("targetWidth", 600);
        feature.addProperty("targetHeight", 800);
        JsonObject action = new JsonObject();
        action.addProperty("enable", "true");
        action.addProperty("delay", 3000);
        action.addProperty("type", "browser");
        action.addProperty("url", url);
        JsonObject target = new JsonObject();
        target.addProperty("model", "target.model");
        target.addProperty("hint", "对准「" + title + "」的海报");
        target.addProperty("targetName", title);
        target.add("originImage", size);
        target.add("featureImage", feature);
        target.add("defaultAction", action);
        JsonObject scene = new JsonObject();
        scene.addProperty("name", "deal_" + id);
        JsonObject shake = new JsonObject();
        shake.addProperty("type", "browser");
        shake.addProperty("url", url);
        scene.add("actionShake", shake);
        // the deal's sign: a plane that the case's start instructions move onto the poster, scale and,
        // a second later, show; and a click that opens the deal
        JsonObject color = new JsonObject();
        color.addProperty("type", "color");
        JsonArray colors = new JsonArray();
        for (int i = 0; i < 4; i++) {
            colors.add("0x7FE64A19");
        }
        color.add("colorList", colors);
        JsonObject sign = new JsonObject();
        sign.addProperty("id", "sign");
        sign.addProperty("type", "plane");
        sign.addProperty("sizeX", 300);
        sign.addProperty("sizeY", 80);
        sign.addProperty("sizeZ", 0);
        sign.addProperty("position", "0,0,0");
        sign.addProperty("visible", 0);
        sign.add("texture", color);
        JsonArray start = new JsonArray();
        start.add(instruction("sign", "move", "ChangePropertyInstruct",
                property("change_position", "changeType", "absolute", "toValue", "300,700,0")));
        JsonObject show = instruction("sign", "show", "ChangePropertyInstruct",
                property("change_visible", "visibleType", "visible", null, null));
        show.addProperty("delay", 1000);
        start.add(show);
        start.add(instruction("sign", "grow", "ChangePropertyInstruct",
                property("change_scale", "changeType", "absolute", "toValue", "1.5,1.5,1.5")));
        JsonArray click = new JsonArray();
        JsonObject open = new JsonObject();
        open.addProperty("url", url);
        click.add(instruction("scene", "open", "OpenUrlInstruct", open));
        JsonArray instructions = new JsonArray();
        instructions.add(instructionSet("sign", "StartInstructSet", start));
        instructions.add(instructionSet("sign", "ClickInstructSet", click));
        sign.add("instructions", instructions);
        JsonArray objects = new JsonArray();
        objects.add(sign);
        scene.add("objList", objects);
        JsonArray scenes = new JsonArray();
        scenes.add(scene);
        JsonObject description = new JsonObject();
        description.add("target", target);
        description.add("sceneList", scenes);
        return scenePackage(description);
    }

    /** A sprite case's package: a plane a kind and state, the idle ones caught by a click, the happy ones showing the prize. */
    static byte[] spritePackage(JsonObject sprite) {
        String[][] states = {{"idle", "startCatch"}, {"hit", null}, {"happy", "checkResults"}, {"unhappy", "continueGame"}};
        JsonArray objects = new JsonArray();
        for (JsonElement k : sprite.getAsJsonArray("kinds")) {
            String kind = k.getAsJsonObject().get("kind").getAsString();
            for (String[] state : states) {
                JsonObject color = new JsonObject();
                color.addProperty("type", "color");
                JsonArray colors = new JsonArray();
                for (int i = 0; i < 4; i++) {
                    // the kind's colour; a caught sprite grey when it brought no prize
                    colors.add(state[0].equals("unhappy") ? "0x7F9E9E9E" : k.getAsJsonObject().get("color").getAsString());
                }
                color.add("colorList", colors);
                JsonObject plane = new JsonObject();
                plane.addProperty("id", state[0].equals("idle") ? kind : kind + "_" + state[0]);
                plane.addProperty("type", "plane");
                plane.addProperty("sizeX", 100);
                plane.addProperty("sizeY", 100);
                plane.addProperty("sizeZ", 0);
                plane.addProperty("position", "0,0,-500");
                plane.addProperty("visible", state[0].equals("idle") ? 1 : 0);
                plane.add("texture", color);
                plane.addProperty("category", kind);
                plane.addProperty("coupon_type", kind);
                plane.addProperty("status", state[0]);
                if (state[1] != null) {
                    plane.addProperty("clickable", 1);
                    JsonObject click = new JsonObject();
                    click.addProperty("action", state[1]);
                    plane.add("onClickConfig", click);
                }
                if (state[0].equals("idle")) {
                    JsonObject fly = new JsonObject();
                    fly.addProperty("flySpeed", "12000");
                    fly.addProperty("flyRadiusStart", "300");
                    fly.addProperty("flyRadiusInterval", "50");
                    fly.addProperty("pathPointNum", "16");
                    plane.add("spiritConfig", fly);
                }
                objects.add(plane);
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("isVibrate", "0");
        config.addProperty("queueCapacity", "5");
        config.addProperty("netSize", "200,200");
        JsonObject description = new JsonObject();
        description.add("sceneConfig", config);
        description.add("objList", objects);
        return scenePackage(description);
    }

    /**
     * The prize of a caught sprite (see the top): the answer that PrizeBean reads; without a prize the app shows
     * its own message.
     */
    static JsonObject prize(ShopServer server, JsonObject request) {
        JsonObject sprite = sprite(server, text(request, "ar_key"));
        String kind = text(request, "session_key");
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> user = (java.util.Map<String, Object>) server.store("sessions").get(text(request, "app_key"));
        JsonObject answer = new JsonObject();
        answer.addProperty("show_type", sprite == null ? 0 : sprite.get("show_type").getAsInt());
        if (sprite == null || user == null) {
            answer.addProperty("err_code", sprite == null ? 1 : -10000);
            answer.addProperty("err_msg", sprite == null ? "no ar case" : "登录已失效");
            return answer;
        }
        java.util.Map<String, Object> given = server.store("ar_prizes");
        String taker = user.get("uid") + "/" + sprite.get("ar_key").getAsString() + "/" + kind;
        synchronized (given) {
            JsonObject won = null;
            for (JsonElement e : sprite.getAsJsonArray("prizes")) {
                JsonObject p = e.getAsJsonObject();
                String id = p.get("id").getAsString();
                if (won == null && kind.equals(p.get("kind").getAsString())
                        && java.util.Collections.frequency(given.values(), id) < p.get("count").getAsInt()) {
                    won = p;
                }
            }
            boolean had = given.containsKey(taker);
            if (had || won == null) {
                answer.addProperty("err_code", had ? 2 : 3);
                answer.addProperty("err_msg", had ? "每种精灵每人只能领一次奖品" : "奖品已领完");
                return answer;
            }
            given.put(taker, won.get("id").getAsString());
            JsonObject prize = new JsonObject();
            prize.addProperty("id", won.get("id").getAsString());
            prize.addProperty("type", won.get("type").getAsInt());
            prize.addProperty("name", won.get("name").getAsString());
            prize.addProperty("url", server.baseUrl() + "/naserver/ar/prize/page.html?id=" + won.get("id").getAsString());
            answer.addProperty("err_code", 0);
            answer.addProperty("err_msg", "");
            answer.add("prize", prize);
            return answer;
        }
    }

    private static byte[] scenePackage(JsonObject description) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("ar_scene/scene.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(description.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject scope(ShopServer server, String qt, String uid) {
        JsonObject answer = new JsonObject();
        JsonObject scenery = null;
        for (JsonElement e : server.data("sceneries")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                scenery = e.getAsJsonObject();
            }
        }
        if (scenery == null || !(qt.equals("scope_audioguide") || qt.equals("scopeplan") || qt.equals("scope_scenebars"))) {
            answer.addProperty("err_no", 1);
            answer.addProperty("err_msg", scenery == null ? "no scenery " + uid : "unknown qt " + qt);
            return answer;
        }
        answer.addProperty("err_no", 0);
        answer.addProperty("err_msg", "");
        JsonArray spots = scenery.getAsJsonArray("spots");
        if (qt.equals("scope_audioguide")) {
            List<JsonObject> voiced = new ArrayList<>();
            for (JsonElement e : spots) {
                if (e.getAsJsonObject().has("description")) {
                    voiced.add(e.getAsJsonObject());
                }
            }
            voiced.sort(Comparator.comparingInt(o -> o.get("priority").getAsInt()));
            JsonArray nodes = new JsonArray();
            for (JsonObject spot : voiced) {
                JsonObject node = new JsonObject();
                node.addProperty("uid", spot.get("uid").getAsString());
                node.addProperty("name", spot.get("name").getAsString());
                node.addProperty("description", spot.get("description").getAsString());
                node.addProperty("image_url", "/pic/scenery/" + spot.get("uid").getAsString() + ".png");
                double[] mc = mercator(spot);
                JsonObject point = new JsonObject();
                point.addProperty("point_x", mc[0]);
                point.addProperty("point_y", mc[1]);
                node.add("point", point);
                node.addProperty("priority", spot.get("priority").getAsInt());
                nodes.add(node);
            }
            answer.add("data", nodes);
        } else if (qt.equals("scopeplan")) {
            JsonArray routes = new JsonArray();
            for (JsonElement r : scenery.getAsJsonArray("routes")) {
                routes.add(route(spots, r.getAsJsonObject()));
            }
            JsonObject result = new JsonObject();
            result.addProperty("error", 0);
            result.addProperty("total", routes.size());
            JsonObject content = new JsonObject();
            content.add("routes", routes);
            answer.add("result", result);
            answer.add("content", content);
        } else {
            java.util.Map<String, JsonArray> kinds = new java.util.LinkedHashMap<>();
            for (JsonElement e : spots) {
                JsonObject spot = e.getAsJsonObject();
                JsonObject content = new JsonObject();
                content.addProperty("uid", spot.get("uid").getAsString());
                content.addProperty("name", spot.get("name").getAsString());
                content.add("point", pair(mercator(spot)));
                content.addProperty("image_url", "/pic/scenery/" + spot.get("uid").getAsString() + ".png");
                content.addProperty("tag", spot.get("tag").getAsString());
                kinds.computeIfAbsent(spot.get("tag").getAsString(), k -> new JsonArray()).add(content);
            }
            JsonArray items = new JsonArray();
            kinds.forEach((tag, contents) -> {
                JsonObject item = new JsonObject();
                item.addProperty("name", tag);
                item.addProperty("icon", "");
                item.addProperty("show", 1);
                item.add("content", contents);
                items.add(item);
            });
            answer.add("data", items);
        }
        return answer;
    }

    private static JsonObject route(JsonArray spots, JsonObject plan) {
        List<JsonObject> stops = new ArrayList<>();
        for (JsonElement id : plan.getAsJsonArray("spots")) {
            for (JsonElement e : spots) {
                if (id.getAsString().equals(e.getAsJsonObject().get("uid").getAsString())) {
                    stops.add(e.getAsJsonObject());
                }
            }
        }
        JsonArray legs = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            JsonObject from = stops.get(i);
            JsonObject to = stops.get(Math.min(i + 1, stops.size() - 1));
            double[] a = mercator(from);
            double[] b = mercator(to);
            double metres = metres(from, to);
            JsonObject leg = new JsonObject();
            leg.addProperty("uid", from.get("uid").getAsString());
            leg.addProperty("description", from.has("description") ? from.get("description").getAsString() : "");
            leg.addProperty("Priority", String.valueOf(i + 1));
            leg.addProperty("start_name", from.get("name").getAsString());
            leg.addProperty("end_name", to.get("name").getAsString());
            leg.add("start_location", pair(a));
            leg.add("end_location", pair(b));
            leg.addProperty("distance", Math.round(metres));
            leg.addProperty("duration", Math.round(metres / (4500.0 / 3600)));
            if (from != to) {
                JsonArray spath = new JsonArray();
                for (int k = 0; k < 5; k++) {
                    spath.add(0);
                }
                spath.add(a[0]);
                spath.add(a[1]);
                spath.add(b[0] - a[0]);
                spath.add(b[1] - a[1]);
                spath.add(0);
                leg.add("spath", spath);
            }
            leg.addProperty("text", from.get("name").getAsString() + " → " + to.get("name").getAsString());
            leg.addProperty("type", from.get("tag").getAsString());
            leg.addProperty("scene_ext", "{\"image_url\":\"/pic/scenery/" + from.get("uid").getAsString() + ".png\"}");
            legs.add(leg);
        }
        JsonObject route = new JsonObject();
        route.add("tags", plan.getAsJsonArray("tags"));
        JsonObject ext = new JsonObject();
        ext.addProperty("route_description", plan.get("description").getAsString());
        route.addProperty("route_ext", ext.toString());
        route.add("legs", legs);
        return route;
    }

    /** Spherical Mercator metres [x, y] of a spot's place (the map SDK's plane). */
    private static double[] mercator(JsonObject spot) {
        double r = 6378137.0;
        double lat = spot.get("lat").getAsDouble();
        double lng = spot.get("lng").getAsDouble();
        return new double[]{r * Math.toRadians(lng), r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))};
    }

    private static JsonArray pair(double[] xy) {
        JsonArray a = new JsonArray();
        a.add(xy[0]);
        a.add(xy[1]);
        return a;
    }

    private static double metres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }

    private static byte[] bytes(JsonObject answer) {
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject body(ShopServer.Call call) {
        String text = call.body == null ? "" : new String(call.body, StandardCharsets.UTF_8).trim();
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        call.params.forEach(body::addProperty);
        return body;
    }

    private static JsonObject view(String key) {
        JsonObject view = new JsonObject();
        view.addProperty("ar_key", key);
        view.addProperty("version_code", "1");
        view.addProperty("ar_resource", "/naserver/ar/resource/" + key + ".zip");
        return view;
    }

    static JsonObject industries(ShopServer server) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data("categories")) {
            JsonObject category = e.getAsJsonObject();
            if ("0".equals(category.get("parent_id").getAsString())) {
                JsonObject industry = view("industry_" + category.get("category_id").getAsString());
                industry.addProperty("name", category.get("name").getAsString());
                industry.addProperty("keyword", category.get("name").getAsString());
                industry.addProperty("industry_type", category.get("category_id").getAsString());
                list.add(industry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_code", 0);
        answer.add("industry_menu", view("industry_menu"));
        answer.add("industry_list", list);
        return answer;
    }

    static JsonObject search(ShopServer server, JsonObject request) {
        JsonObject answer = new JsonObject();
        double lat;
        double lng;
        try {
            String[] location = request.get("location").getAsString().split(",");
            double[] point = degrees(request, Double.parseDouble(location[0].trim()), Double.parseDouble(location[1].trim()));
            lat = point[0];
            lng = point[1];
        } catch (RuntimeException e) {
            answer.addProperty("err_code", 1);
            answer.addProperty("err_msg", "no location");
            return answer;
        }
        String type = text(request, "industry_type");
        String keyword = text(request, "keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data("merchants")) {
            JsonObject merchant = e.getAsJsonObject();
            JsonObject category = category(server, merchant.get("category_id").getAsString());
            String categoryName = category == null ? "" : category.get("name").getAsString();
            String parent = category == null ? "" : category.get("parent_id").getAsString();
            boolean ofType = !type.isEmpty() && (type.equals(merchant.get("category_id").getAsString()) || type.equals(parent));
            boolean named = !keyword.isEmpty()
                    && (merchant.get("name").getAsString().contains(keyword) || categoryName.contains(keyword));
            if (ofType || named || (type.isEmpty() && keyword.isEmpty())) {
                found.add(merchant);
            }
        }
        found.sort(Comparator.comparingDouble(m -> distance2(m, lat, lng)));
        int size = request.has("page_size") ? request.get("page_size").getAsInt() : 50;
        int page = request.has("page_num") ? request.get("page_num").getAsInt() : 0;
        JsonArray results = new JsonArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            JsonObject merchant = found.get(i);
            JsonObject poi = new JsonObject();
            JsonObject location = new JsonObject();
            location.addProperty("lat", merchant.get("lat").getAsDouble());
            location.addProperty("lng", merchant.get("lng").getAsDouble());
            poi.add("location", location);
            poi.addProperty("name", merchant.get("name").getAsString());
            poi.addProperty("uid", merchant.get("merchant_id").getAsString());
            poi.addProperty("address", merchant.get("address").getAsString());
            JsonObject detail = new JsonObject();
            detail.addProperty("telephone", merchant.get("phone").getAsString());
            detail.addProperty("overall_rating", merchant.get("score").getAsDouble());
            poi.add("detail_info", detail);
            results.add(poi);
        }
        answer.addProperty("err_code", 0);
        answer.add("results", results);
        if (request.has("geoconv") && request.get("geoconv").getAsBoolean()) {
            JsonObject center = new JsonObject();
            center.addProperty("lat", lat);
            center.addProperty("lng", lng);
            answer.add("geo_translation", center);
        }
        return answer;
    }

    /** [lat, lng] in degrees of a request's location: coordType 6 is spherical Mercator metres "y,x". */
    private static double[] degrees(JsonObject request, double a, double b) {
        if (!request.has("coordType") || request.get("coordType").getAsInt() != 6) {
            return new double[]{a, b};
        }
        double r = 6378137.0;
        return new double[]{Math.toDegrees(2 * Math.atan(Math.exp(a / r)) - Math.PI / 2), Math.toDegrees(b / r)};
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject category(ShopServer server, String id) {
        for (JsonElement e : server.data("categories")) {
            if (id.equals(e.getAsJsonObject().get("category_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double distance2(JsonObject m, double lat, double lng) {
        double dy = m.get("lat").getAsDouble() - lat;
        double dx = (m.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return dx * dx + dy * dy;
    }
}
