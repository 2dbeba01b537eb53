/*
 * Part of the shop server replacement (see ShopServer): what the app asks on every start (part start).
 *   /naserver/common/security     the web pages' link check (SecurityCheck, read by HybridView.checkSecurityLink):
 *                                 validSwitch 0 (the check on), this server's host as the white list (host
 *                                 patterns), no black list
 *   /naserver/trade/refundauth    the home's real-name dialog of refunds (RefundAuthManager): needAuth "1" while
 *                                 the signed-in user has orders in refund (TradeRoutes' orders), with the number
 *                                 of them in pushMessage; else "0"
 *   /naserver/home/featureschema  the featured tab's link for the city (cityid): the page of the shipped
 *                                 component t10 (FeatureRedPointManager keeps it); 1001 for a city not served
 *   /naserver/arrive/store        the arrived-at-store card (ArrivesBusinessBean): the merchant of the
 *                                 located city (locationCityId, else cityid) nearest the device ("lat,lng"
 *                                 location) within ARRIVE_METRES, with its deals as coupons (tags 1); an
 *                                 empty list away from every merchant or without a fix
 *   /naserver/home/elsewhere      the travel check (CheckTravelBean): the device's city (locateCityid) against
 *                                 the app's kept city (cityid, the resident city): travelType 0 the same city,
 *                                 2 within NEARBY_KM (a trip nearby), else 1 (away)
 *   /naserver/https/httpslink     the https probe, asked at the app's https address (which the host setting
 *                                 points here): reached, so islink 1 (HttpsUsageController keeps it per network)
 *   /naserver/common/eventlog     the share page's event log (event, shareurl, schema, from, ...): kept in
 *                                 store("eventlog"); answers how many are kept
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StartRoutes {

    /** How near a merchant the device is when it has arrived there (metres). */
    static final double ARRIVE_METRES = 300;
    /** A trip to a city at most this far from the resident city is a trip nearby (km). */
    static final double NEARBY_KM = 200;

    private StartRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/common/security", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("validSwitch", 0);
            data.put("whitelist", Collections.singletonList(server.host().replace(".", "\\.")));
            data.put("blacklist", new ArrayList<String>());
            return server.ok(data);
        });
        server.route("/naserver/trade/refundauth", call -> {
            if (call.user() == null) {
                return server.error(1003, "please sign in");
            }
            int refunds = 0;
            for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
                if (call.user().equals(order.get("user")) && (Integer) order.get("status") == TradeRoutes.REFUND) {
                    refunds++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("needAuth", refunds > 0 ? "1" : "0");
            data.put("pushMessage", refunds > 0 ? "您有" + refunds + "笔退款，完成实名认证后退款将退回您的账户" : "");
            return server.ok(data);
        });
        server.route("/naserver/home/featureschema", call -> {
            String city = NativeHomeRoutes.city(server, call);
            if (DealsRoutes.byId(server, "cities", "city_code", city) == null || ComponentRoutes.find("t10") == null) {
                return server.error(1001, "no featured page for city " + city);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("choicestUrl", "cyvoto://featured?compid=t10&comppage=index");
            return server.ok(data);
        });
        server.route("/naserver/arrive/store", call -> arrived(server, call));
        server.route("/naserver/home/elsewhere", call -> {
            JsonObject here = DealsRoutes.byId(server, "cities", "city_code", call.param("locateCityid", ""));
            JsonObject home = DealsRoutes.byId(server, "cities", "city_code", NativeHomeRoutes.city(server, call));
            if (here == null || home == null) {
                return server.error(1001, "no such city");
            }
            double km = metres(here.get("lat").getAsDouble(), here.get("lng").getAsDouble(), home) / 1000;
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("residentCity", home.get("city_code").getAsLong());
            data.put("travelType", here == home ? 0 : km <= NEARBY_KM ? 2 : 1);
            return server.ok(data);
        });
        server.route("/naserver/https/httpslink", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("islink", 1);
            return server.ok(data);
        });
        server.route("/naserver/common/eventlog", call -> {
            if (call.param("event", "").isEmpty()) {
                return server.error(1002, "no event");
            }
            Map<String, Object> events = server.store("eventlog");
            Map<String, Object> event = new LinkedHashMap<String, Object>();
            for (String key : new String[] {"event", "shareurl", "schema", "from", "shareplatform", "logpage"}) {
                event.put(key, call.param(key, ""));
            }
            synchronized (events) {
                events.put(String.valueOf(events.size()), event);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("count", events.size());
                return server.ok(data);
            }
        });
    }

    /** The merchant the device stands at, as one card entry with its deals; none without a fix or away from all. */
    static Object arrived(ShopServer server, ShopServer.Call call) {
        String[] latLng = call.param("location", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            lat = 0;
            lng = 0;
        }
        String city = call.param("locationCityId", "");
        city = city.isEmpty() ? NativeHomeRoutes.city(server, call) : city;
        JsonObject at = null;
        double best = ARRIVE_METRES;
        for (JsonElement e : server.data("merchants")) {
            JsonObject m = e.getAsJsonObject();
            double d = metres(lat, lng, m);
            if ((lat != 0 || lng != 0) && city.equals(m.get("city_code").getAsString()) && d <= best) {
                best = d;
                at = m;
            }
        }
        List<Object> list = new ArrayList<Object>();
        if (at != null) {
            String id = at.get("merchant_id").getAsString();
            List<Object> coupons = new ArrayList<Object>();
            long cheapest = 0;
            for (JsonElement e : server.data("deals")) {
                JsonObject deal = e.getAsJsonObject();
                if (id.equals(DealsRoutes.str(deal, "merchant_id"))) {
                    long price = deal.get("current_price").getAsLong();
                    cheapest = cheapest == 0 ? price : Math.min(cheapest, price);
                    Map<String, Object> coupon = new LinkedHashMap<String, Object>();
                    coupon.put("id", deal.get("deal_id").getAsInt());
                    coupon.put("medium_title", deal.get("title").getAsString() + " ¥" + PersonalRoutes.yuan(price));
                    coupon.put("min_title", deal.get("title").getAsString());
                    coupon.put("current_price", price);
                    coupon.put("price", PersonalRoutes.yuan(price));
                    coupon.put("tags", 1);
                    coupons.add(coupon);
                }
            }
            Map<String, Object> poi = new LinkedHashMap<String, Object>();
            poi.put("poi_type", 4);
            poi.put("poi_id", NativeHomeRoutes.number(id));
            poi.put("poi_name", at.get("name").getAsString());
            poi.put("distance", (float) best);
            poi.put("distanceFormat", Math.round(best) + "m");
            poi.put("score", at.has("score") ? at.get("score").getAsFloat() : 0);
            poi.put("per_price", cheapest);
            poi.put("address", DealsRoutes.str(at, "address"));
            poi.put("phone", DealsRoutes.str(at, "phone"));
            poi.put("image", server.baseUrl() + "/pic/merchant/" + id + ".png");
            poi.put("detail_schema", NativeHomeRoutes.merchantSchema(id));
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("poiInfo", poi);
            entry.put("coupon", coupons);
            list.add(entry);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        return server.ok(data);
    }

    /** Metres from a point to a place of the data file (its lat and lng; haversine). */
    static double metres(double lat, double lng, JsonObject place) {
        double dLat = Math.toRadians(place.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
