/*
 * Part of the shop server replacement (see ShopServer): the LBS AR data (part ar-scenery), answered from the
 * data file's categories and merchants and from the request. The AR client posts a JSON body and reads a bare
 * answer with err_code/err_msg (no errno envelope).
 *   /naserver/ar/LbsAr/list     the industries to search for (IndustryBean): each top category with its id as
 *                               industry_type, its name as keyword, and the menu's view resource
 *   /naserver/ar/LbsAr/search   the merchants of "industry_type" (a top category takes its children's) or whose
 *                               name or category holds "keyword", nearest to "location" ("lat,lng") first, page
 *                               "page_num" (from 0) of "page_size" (PoiResults); a location that can't be read
 *                               answers err_code 1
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
            lat = Double.parseDouble(location[0].trim());
            lng = Double.parseDouble(location[1].trim());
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
        return answer;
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
