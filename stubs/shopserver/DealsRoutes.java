/*
 * Part of the shop server replacement (see ShopServer): the deal lists, search and deal detail (part deals),
 * answered from the data file's cities, categories, merchants and deals and from the request.
 *   /naserver/search/commonitem   the category list (TuanListBean): the deals of the app's city ("cityid"),
 *                                 of "category" (a top category takes its children's deals too) and of "area"
 *                                 (a district id), ordered by "sort" (1 or none: most sold, 2: cheapest,
 *                                 3: dearest), page "page_idx" (from 0) of "goods_per_page"; tuan_more 1 when
 *                                 another page follows; the first page carries the category's sub categories
 *   /naserver/search/searchitem   the same over the deals whose title, merchant or category name holds
 *                                 "keyword" (an empty keyword holds everything); no match gives an empty list
 *                                 with the city's most sold deals as nosearch_list
 *                                 Both lists: "distance" (metres) keeps the deals within that distance of
 *                                 "location" ("lat,lng"; none or 0,0: the city's centre), nearest first, each
 *                                 with its distance ("850m", "1.2km")
 *   /naserver/search/searchhotword the city's category names, most sold first (HotWordBean)
 *   /naserver/search/searchsugword suggestions for "search_word" in the city, at most "sugnum": categories whose
 *                                 name holds it (type 3, with their deal count), merchants (type 1, stype 1),
 *                                 deal titles (type 1)
 *   /naserver/item/ItemDetailNew  one deal ("deal_id"): prices, merchant (shop_num: its branches, as sellerlist
 *                                 gives them), pictures (TuanDetailBean), deal_type 1
 *                                 (a plain deal), have_store (kept by the asking user, DealPageRoutes), the
 *                                 merchant's address and phone as HTML consumer tips (styled by detailformat);
 *                                 an unknown deal answers errno 1001
 *   /naserver/home/special        a topic of the data file ("special_id"): its title, text and deals, page
 *                                 "page_idx" (from 1) of "goods_per_page", hasmore; an unknown topic errno 1002
 *   /naserver/user/pushdaily      the daily recommendations of "daySize" days back from "startDay"
 *                                 (yyyyMMdd, today when empty), "dealSize" deals a day: the city's deals in
 *                                 turn, most sold first, so each day shows the next ones; a deal sent back for
 *                                 its day is left out of that day
 *   /naserver/search/mappoiinfo   the map of shops: the merchants of "map_city_id" (else the app's city) whose name
 *                                 or category holds "search_value", nearest first to "moveLocation" ("lat,lng";
 *                                 none: the city's centre), at most 20; each with its district, distance, cheapest
 *                                 deal (price in fen, title, link) and score; resx/resy: the centre searched
 *   /naserver/search/searchprophet where a typed search leads ("keywords"): the exact name of one of the city's
 *                                 merchants goes to its best-selling deal (querySchema); any other word to the
 *                                 search result list (hit_understand 0, the word trimmed)
 *   /naserver/common/searchfilter the city's list filters (FilterBean): categories in two levels (fst_cattag_id,
 *                                 then scd_cattag_id), the city's districts (area), the orders (sort), for the pages
 *                                 categorylist and searchresult; the lists take scd_cattag_id over fst_cattag_id
 *                                 over category, and 0 of any, or of area, as all
 *   /naserver/user/pushcoupon     a pushed voucher of the data file's push_coupons ("eventId"; unknown: errno 1003)
 *                                 with at most "dealSize" of the city's deals of its category, most sold first
 *   /naserver/item/ItemScreenFavour the category list's quick filters: 3 km around (distance 3000) while the city
 *                                 has deals
 *   /naserver/home/toptenpush     the T10 page's opening reminder of the device ("cuid"): req_type 1 sets it
 *                                 on or off ("push_enable" 1/0), 2 asks it; push_status 1 on, 0 off
 *   /naserver/common/categorylist all categories (MoreCategory, the "morecategory" page): the top categories, each
 *                                 with its sub categories as second_catg, each with the link of its list ("schema");
 *                                 show_num: how many cells a folded top category shows (two rows of four)
 *   /naserver/user/pushback       sends back one day's recommended deal ("dealId", "recDay" = the day's date in
 *                                 seconds as pushdaily gives it); total: how many that day has sent back
 *   /naserver/user/pushlist       the pushed recommendation list ("recommendlist"): at most "dealSize" (10) of the
 *                                 app's city's deals, most sold first
 *   /naserver/search/getsearchhistory  the signed-in user's searched words, newest first, at most "history_num",
 *                                 each with its id (ids); addsearchhistory puts "history_word" first (once);
 *                                 delsearchhistory forgets the words of "ids" (comma separated). Signed out: errno 1002
 *   /naserver/search/speechhotword the voice search's hot words: the city's category names, then its merchants' names,
 *                                 most sold first; "vt_cat" keeps those of that category
 *   /naserver/home/qrcodescan     where a scanned code ("qrcodedata") leads (QRSchemaBean): a link naming a deal
 *                                 (tuanid, dealid, deal_id) opens it (type 1); one naming a merchant (shopid, seller_id)
 *                                 asks act://shopcode?shopid= (type 1); another web link opens in the app (type 4); a
 *                                 code the scanner sends as act://codeanalyze?code= is text to copy (type 5); other
 *                                 text: errno 1004
 *   /naserver/act/shopcode        the merchant "shopid" as a dialog (type 3): name, address, picture, its most sold
 *                                 deal (button 1) and its page (button 2)
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DealsRoutes {

    static final long NO_SUCH_DEAL = 1001;

    private DealsRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/search/commonitem", call -> server.ok(list(server, call, null)));
        server.route("/naserver/search/searchitem", call -> server.ok(list(server, call, call.param("keyword", ""))));
        server.route("/naserver/search/searchhotword", call -> server.ok(hotWords(server, city(server, call))));
        server.route("/naserver/item/ItemDetailNew", call -> {
            JsonObject deal = byId(server, "deals", "deal_id", call.param("deal_id", ""));
            if (deal == null) {
                return server.error(NO_SUCH_DEAL, "no such deal");
            }
            Map<String, Object> detail = detail(server, deal);
            detail.put("have_store", DealPageRoutes.isFavorite(server, call.user(), str(deal, "deal_id")) ? 1 : 0);
            return server.ok(detail);
        });
        registerMore(server);
    }

    static final long NO_SUCH_TOPIC = 1002;

    static void registerMore(ShopServer server) {
        server.route("/naserver/home/special", call -> {
            JsonObject topic = null;
            for (JsonElement e : server.data("topics")) {
                if (str(e.getAsJsonObject(), "special_id").equals(call.param("special_id", ""))) {
                    topic = e.getAsJsonObject();
                }
            }
            return topic == null ? server.error(NO_SUCH_TOPIC, "no such topic") : server.ok(topic(server, call, topic));
        });
        server.route("/naserver/user/pushdaily", call -> server.ok(daily(server, call)));
        server.route("/naserver/search/searchprophet", call -> server.ok(prophet(server, call)));
        server.route("/naserver/search/mappoiinfo", call -> server.ok(mapPois(server, call)));
        server.route("/naserver/common/categorylist", call -> server.ok(allCategories(server)));
        server.route("/naserver/user/pushback", call -> {
            String day = call.param("recDay", "");
            server.store("pushback").put(day + ":" + call.param("dealId", ""), true);
            long total = server.store("pushback").keySet().stream().filter(k -> k.startsWith(day + ":")).count();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("total", total);
            data.put("bn_exp_ids", call.param("dealId", ""));
            return server.ok(data);
        });
        server.route("/naserver/search/searchsugword", call -> server.ok(suggestions(server, call)));
        server.route("/naserver/home/toptenpush", call -> server.ok(topTenPush(server, call)));
        server.route("/naserver/common/searchfilter", call -> server.ok(filters(server, city(server, call))));
        server.route("/naserver/item/ItemScreenFavour", call -> server.ok(quickFilters(server, city(server, call))));
        server.route("/naserver/user/pushlist", call -> {
            List<JsonObject> found = cityDeals(server, city(server, call));
            found.sort(Comparator.comparingLong(d -> -d.get("sale_count").getAsLong()));
            List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
            for (JsonObject deal : found.subList(0, Math.min(found.size(), Math.max(1, call.intParam("dealSize", 10))))) {
                deals.add(groupon(server, deal));
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("total", deals.size());
            data.put("list", deals);
            return server.ok(data);
        });
        registerSearchAndScan(server);
        server.route("/naserver/user/pushcoupon", call -> {
            JsonObject event = byId(server, "push_coupons", "event_id", call.param("eventId", ""));
            return event == null ? server.error(NO_SUCH_EVENT, "no such coupon event") : server.ok(pushCoupon(server, call, event));
        });
    }

    static final long NO_SUCH_EVENT = 1003;
    static final long NOT_SIGNED_IN = 1002;
    static final long UNKNOWN_CODE = 1004;

    static void registerSearchAndScan(ShopServer server) {
        server.route("/naserver/search/getsearchhistory", call -> {
            List<Map<String, Object>> history = searchHistory(server, call);
            if (history == null) {
                return server.error(NOT_SIGNED_IN, "not signed in");
            }
            List<Map<String, Object>> newest;
            synchronized (history) {
                newest = new ArrayList<Map<String, Object>>(history.subList(0, Math.min(history.size(),
                        Math.max(0, call.intParam("history_num", 10)))));
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("historynum", newest.size());
            data.put("historylist", newest);
            return server.ok(data);
        });
        server.route("/naserver/search/addsearchhistory", call -> {
            List<Map<String, Object>> history = searchHistory(server, call);
            String word = call.param("history_word", "").trim();
            if (history == null) {
                return server.error(NOT_SIGNED_IN, "not signed in");
            }
            if (!word.isEmpty()) {
                synchronized (history) {
                    history.removeIf(h -> word.equals(h.get("keyword")));
                    Map<String, Object> entry = new LinkedHashMap<String, Object>();
                    entry.put("ids", server.store("counters").merge("search_history", 1, (a, b) -> (Integer) a + (Integer) b));
                    entry.put("keyword", word);
                    history.add(0, entry);
                }
            }
            return server.ok(new LinkedHashMap<String, Object>());
        });
        server.route("/naserver/search/delsearchhistory", call -> {
            List<Map<String, Object>> history = searchHistory(server, call);
            if (history == null) {
                return server.error(NOT_SIGNED_IN, "not signed in");
            }
            List<String> ids = java.util.Arrays.asList(call.param("ids", "").split(","));
            synchronized (history) {
                history.removeIf(h -> ids.contains(String.valueOf(h.get("ids"))));
            }
            return server.ok(new LinkedHashMap<String, Object>());
        });
        server.route("/naserver/search/speechhotword", call -> {
            List<String> words = speechHotWords(server, city(server, call), call.param("vt_cat", ""));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("hotwordNum", words.size());
            data.put("hotwordList", words);
            return server.ok(data);
        });
        server.route("/naserver/home/qrcodescan", call -> scan(server, call.param("qrcodedata", "").trim()));
        server.route("/naserver/act/shopcode", call -> {
            JsonObject merchant = byId(server, "merchants", "merchant_id", call.param("shopid", ""));
            if (merchant == null) {
                return server.error(UNKNOWN_CODE, "无法识别该二维码");
            }
            JsonObject best = null;
            for (JsonElement e : server.data("deals")) {
                JsonObject deal = e.getAsJsonObject();
                if (str(deal, "merchant_id").equals(str(merchant, "merchant_id"))
                        && (best == null || deal.get("sale_count").getAsLong() > best.get("sale_count").getAsLong())) {
                    best = deal;
                }
            }
            Map<String, Object> ext = new LinkedHashMap<String, Object>();
            ext.put("title", str(merchant, "name"));
            ext.put("msg", str(merchant, "address"));
            ext.put("image", server.baseUrl() + "/pic/merchant/" + str(merchant, "merchant_id") + ".png");
            if (best != null) {
                ext.put("button1desc", best.get("title").getAsString());
                ext.put("button1schema", "cyvoto://tuandetail?tuanid=" + str(best, "deal_id"));
            }
            ext.put("button2desc", "商户详情");
            ext.put("button2schema", "cyvoto://shopdetail?shopid=" + str(merchant, "merchant_id"));
            return server.ok(scanResult(3, ext));
        });
    }

    /** The signed-in user's search history (newest first), null when signed out. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> searchHistory(ShopServer server, ShopServer.Call call) {
        Object user = server.account(call.user());
        return user == null ? null : (List<Map<String, Object>>) server.store("search_histories").computeIfAbsent(
                String.valueOf(((Map<String, Object>) user).get("uid")), k -> new ArrayList<Map<String, Object>>());
    }

    /** The city's category names, then its merchants' names, most sold first; of category vtCat (and its children) when given. */
    static List<String> speechHotWords(ShopServer server, String city, String vtCat) {
        Map<String, Long> categories = new LinkedHashMap<String, Long>();
        Map<String, Long> merchants = new LinkedHashMap<String, Long>();
        for (JsonObject deal : cityDeals(server, city)) {
            if (!vtCat.isEmpty() && !"0".equals(vtCat) && !inCategory(server, str(deal, "category_id"), vtCat)) {
                continue;
            }
            long sold = deal.get("sale_count").getAsLong();
            categories.merge(str(byId(server, "categories", "category_id", str(deal, "category_id")), "name"), sold, Long::sum);
            merchants.merge(str(byId(server, "merchants", "merchant_id", str(deal, "merchant_id")), "name"), sold, Long::sum);
        }
        List<String> words = new ArrayList<String>();
        for (Map<String, Long> sold : java.util.Arrays.asList(categories, merchants)) {
            List<String> names = new ArrayList<String>(sold.keySet());
            names.sort(Comparator.comparingLong(w -> -sold.get(w)));
            words.addAll(names);
        }
        return words;
    }

    static Object scan(ShopServer server, String code) {
        String text = code;
        if (text.startsWith("act%3A")) {
            text = java.net.URLDecoder.decode(text, java.nio.charset.StandardCharsets.UTF_8);
        }
        Map<String, Object> ext = new LinkedHashMap<String, Object>();
        if (text.startsWith("act://codeanalyze")) {
            return server.ok(scanResult(5, ext));
        }
        if (!text.startsWith("http://") && !text.startsWith("https://")) {
            return server.error(UNKNOWN_CODE, "无法识别该二维码");
        }
        java.net.URI uri = java.net.URI.create(text.replace(" ", "%20"));
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        for (String key : new String[] {"tuanid", "dealid", "deal_id"}) {
            if (byId(server, "deals", "deal_id", query.getOrDefault(key, "")) != null) {
                ext.put("schema", "cyvoto://tuandetail?tuanid=" + query.get(key));
                return server.ok(scanResult(1, ext));
            }
        }
        for (String key : new String[] {"shopid", "seller_id"}) {
            if (byId(server, "merchants", "merchant_id", query.getOrDefault(key, "")) != null) {
                ext.put("schema", "act://shopcode?shopid=" + query.get(key));
                return server.ok(scanResult(1, ext));
            }
        }
        return server.ok(scanResult(4, ext));
    }

    static Map<String, Object> scanResult(int type, Map<String, Object> ext) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("type", type);
        data.put("needlogin", 0);
        data.put("loginconfirm", 0);
        data.put("ext", ext);
        return data;
    }

    /**
     * A pushed voucher (the data file's push_coupons, by "eventId"): the voucher, unused, expiring its
     * expire_days from today, usable on its category, and at most "dealSize" of the city's deals of that
     * category, most sold first.
     */
    static Map<String, Object> pushCoupon(ShopServer server, ShopServer.Call call, JsonObject event) {
        String category = str(event, "category_id");
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        List<JsonObject> found = cityDeals(server, str(event, "city_code"));
        found.removeIf(d -> !inCategory(server, str(d, "category_id"), category));
        found.sort(Comparator.comparingLong(d -> -d.get("sale_count").getAsLong()));
        for (JsonObject deal : found.subList(0, Math.min(found.size(), Math.max(1, call.intParam("dealSize", 10))))) {
            deals.add(groupon(server, deal));
        }
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("coupon_id", event.get("event_id").getAsLong());
        card.put("name", str(event, "name"));
        card.put("money", event.get("money").getAsInt());
        card.put("threshold", event.get("threshold").getAsInt());
        card.put("status", 0);
        card.put("expire_time", LocalDate.now(ZoneOffset.ofHours(8)).plusDays(event.get("expire_days").getAsInt()).toString());
        card.put("track_descript", str(event, "descript"));
        card.put("track_categoryIds", new int[] {Integer.parseInt(category)});
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("title", str(event, "name"));
        data.put("total", deals.size());
        data.put("list", deals);
        data.put("giftcard", card);
        return data;
    }

    /**
     * The category list's quick filters (CategoryTopicData): "3公里内" (distance 3000, which the lists honour)
     * while the city has deals, none else.
     */
    static Map<String, Object> quickFilters(ShopServer server, String city) {
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
        if (!cityDeals(server, city).isEmpty()) {
            Map<String, Object> near = new LinkedHashMap<String, Object>();
            near.put("key", "distance");
            near.put("value", "3000");
            near.put("name", "3公里内");
            topics.add(near);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("version", Integer.toHexString(topics.toString().hashCode()));
        data.put("data", topics);
        return data;
    }

    /** One filter item as the app's FilterItem reads it: key, value, title, deal count, sub items. */
    static JsonObject filterItem(String key, String value, String title, int count, JsonArray children) {
        JsonObject item = new JsonObject();
        item.addProperty("k", key);
        item.addProperty("v", value);
        item.addProperty("n", title);
        item.addProperty("c", count);
        if (children != null) {
            item.add("d", children);
        }
        return item;
    }

    static JsonObject dictionary(JsonArray items) {
        JsonObject dic = new JsonObject();
        dic.add("d", items);
        return dic;
    }

    /**
     * The city's filters (FilterBean): categories in two levels (key fst_cattag_id, as the app's own "all
     * categories" item, then scd_cattag_id, each with an "all" item of value 0), the city's districts (area), the three orders (sort); both list pages
     * (categorylist, searchresult) take them, starting on all categories, all districts, most sold.
     */
    static List<JsonObject> cityDeals(ShopServer server, String city) {
        List<JsonObject> deals = new ArrayList<JsonObject>();
        for (JsonElement e : server.data("deals")) {
            JsonObject merchant = byId(server, "merchants", "merchant_id", str(e.getAsJsonObject(), "merchant_id"));
            if (merchant != null && city.equals(str(merchant, "city_code"))) {
                deals.add(e.getAsJsonObject());
            }
        }
        return deals;
    }

    public static JsonObject filters(ShopServer server, String city) {
        List<JsonObject> deals = cityDeals(server, city);
        JsonArray categories = new JsonArray();
        categories.add(filterItem("fst_cattag_id", "0", "全部分类", deals.size(), null));
        for (JsonElement e : server.data("categories")) {
            JsonObject top = e.getAsJsonObject();
            if (!"0".equals(str(top, "parent_id"))) {
                continue;
            }
            String id = str(top, "category_id");
            int count = (int) deals.stream().filter(d -> inCategory(server, str(d, "category_id"), id)).count();
            JsonArray subs = new JsonArray();
            subs.add(filterItem("scd_cattag_id", "0", "全部" + str(top, "name"), count, null));
            for (JsonElement c : server.data("categories")) {
                if (id.equals(str(c.getAsJsonObject(), "parent_id"))) {
                    String sub = str(c.getAsJsonObject(), "category_id");
                    subs.add(filterItem("scd_cattag_id", sub, str(c.getAsJsonObject(), "name"),
                            (int) deals.stream().filter(d -> sub.equals(str(d, "category_id"))).count(), null));
                }
            }
            categories.add(filterItem("fst_cattag_id", id, str(top, "name"), count, subs.size() > 1 ? subs : null));
        }
        JsonArray areas = new JsonArray();
        areas.add(filterItem("area", "0", "全部区域", 0, null));
        JsonObject cityItem = byId(server, "cities", "city_code", city);
        if (cityItem != null && cityItem.has("district_list")) {
            for (JsonElement d : cityItem.getAsJsonArray("district_list")) {
                areas.add(filterItem("area", str(d.getAsJsonObject(), "district_id"), str(d.getAsJsonObject(), "district_name"), 0, null));
            }
        }
        JsonArray sorts = new JsonArray();
        sorts.add(filterItem("sort", "1", "销量最高", 0, null));
        sorts.add(filterItem("sort", "2", "价格最低", 0, null));
        sorts.add(filterItem("sort", "3", "价格最高", 0, null));
        JsonObject data = new JsonObject();
        data.add("category", dictionary(categories));
        data.add("area", dictionary(areas));
        data.add("sort", dictionary(sorts));
        JsonArray config = new JsonArray();
        for (String page : new String[] {"categorylist", "searchresult"}) {
            JsonObject item = new JsonObject();
            item.addProperty("category", "category");
            item.addProperty("area", "area");
            item.addProperty("sort", "sort");
            item.add("category_default", single("fst_cattag_id", "0"));
            item.add("area_default", single("area", "0"));
            item.add("sort_default", single("sort", "1"));
            JsonObject c = new JsonObject();
            c.addProperty("page", page);
            c.addProperty("category", "common");
            c.add("data", item);
            config.add(c);
        }
        JsonArray keyType = new JsonArray();
        JsonObject basic = new JsonObject();
        basic.addProperty("t", 1);
        JsonArray keys = new JsonArray();
        for (String k : new String[] {"fst_cattag_id", "scd_cattag_id", "area", "sort"}) {
            keys.add(k);
        }
        basic.add("keys", keys);
        keyType.add(basic);
        JsonObject answer = new JsonObject();
        answer.addProperty("cityid", city);
        answer.add("data", data);
        answer.add("config", config);
        answer.add("key_type", keyType);
        answer.addProperty("version_md5", Integer.toHexString(answer.toString().hashCode()));
        return answer;
    }

    static JsonArray single(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("k", key);
        item.addProperty("v", value);
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    /** The T10 page's opening reminder of a device ("cuid"): req_type 1 sets it to "push_enable", 2 asks it. */
    static Map<String, Object> topTenPush(ShopServer server, ShopServer.Call call) {
        String cuid = call.param("cuid", "");
        if ("1".equals(call.param("req_type"))) {
            server.store("toptenpush").put(cuid, call.intParam("push_enable", 0) == 1 ? 1 : 0);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("cuid", cuid);
        data.put("push_status", server.store("toptenpush").getOrDefault(cuid, 0));
        return data;
    }

    static Map<String, Object> suggestion(Integer type, Integer stype, String word, Integer count) {
        Map<String, Object> sug = new LinkedHashMap<String, Object>();
        sug.put("type", type);
        sug.put("stype", stype);
        sug.put("word", word);
        if (count != null) {
            Map<String, Object> seg = new LinkedHashMap<String, Object>();
            seg.put("st", "");
            seg.put("sc", count);
            sug.put("seg", new Object[] {seg});
            sug.put("count", count);
        }
        return sug;
    }

    static Map<String, Object> suggestions(ShopServer server, ShopServer.Call call) {
        String word = call.param("search_word", "");
        int max = Math.max(1, call.intParam("sugnum", 20));
        List<JsonObject> deals = select(server, call, city(server, call), null);
        Map<String, Integer> categories = new LinkedHashMap<String, Integer>();
        Map<String, Boolean> merchants = new LinkedHashMap<String, Boolean>();
        List<Map<String, Object>> titles = new ArrayList<Map<String, Object>>();
        for (JsonObject deal : deals) {
            String category = str(byId(server, "categories", "category_id", str(deal, "category_id")), "name");
            String merchant = str(byId(server, "merchants", "merchant_id", str(deal, "merchant_id")), "name");
            if (!word.isEmpty() && category.contains(word)) {
                categories.merge(category, 1, Integer::sum);
            }
            if (!word.isEmpty() && merchant.contains(word)) {
                merchants.put(merchant, true);
            }
            if (!word.isEmpty() && str(deal, "title").contains(word)) {
                titles.add(suggestion(1, null, str(deal, "title"), null));
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Integer> c : categories.entrySet()) {
            list.add(suggestion(3, null, c.getKey(), c.getValue()));
        }
        for (String m : merchants.keySet()) {
            list.add(suggestion(1, 1, m, null));
        }
        list.addAll(titles);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("recomwd_id", word);
        data.put("suglistSeg", list.subList(0, Math.min(max, list.size())));
        return data;
    }

    static Map<String, Object> topic(ShopServer server, ShopServer.Call call, JsonObject topic) {
        int page = Math.max(1, call.intParam("page_idx", 1));
        int size = Math.max(1, call.intParam("goods_per_page", 15));
        JsonArray ids = topic.getAsJsonArray("deal_ids");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            items.add(groupon(server, byId(server, "deals", "deal_id", ids.get(i).getAsString())));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("special_id", topic.get("special_id").getAsLong());
        data.put("special_title", str(topic, "title"));
        data.put("min_title", str(topic, "title"));
        data.put("special_desc", str(topic, "desc"));
        data.put("special_list", items);
        data.put("hasmore", ids.size() > page * size ? 1 : 0);
        return data;
    }

    static Map<String, Object> daily(ShopServer server, ShopServer.Call call) {
        LocalDate start;
        try {
            start = LocalDate.parse(call.param("startDay", ""), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            start = LocalDate.now();
        }
        int days = Math.max(1, call.intParam("daySize", 7));
        int perDay = Math.max(1, call.intParam("dealSize", 3));
        List<JsonObject> deals = select(server, call, city(server, call), null);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int d = 0; d < days && !deals.isEmpty(); d++) {
            LocalDate day = start.minusDays(d);
            long turn = day.toEpochDay() * perDay;
            long seconds = day.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            List<Map<String, Object>> picks = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < Math.min(perDay, deals.size()); i++) {
                JsonObject deal = deals.get((int) ((turn + i) % deals.size()));
                if (!server.store("pushback").containsKey(seconds + ":" + str(deal, "deal_id"))) {
                    picks.add(groupon(server, deal));
                }
            }
            Map<String, Object> entity = new LinkedHashMap<String, Object>();
            entity.put("day", day.format(DateTimeFormatter.BASIC_ISO_DATE));
            entity.put("date", seconds);
            entity.put("pushNum", picks.size());
            entity.put("bn_rp_svr_result", picks);
            list.add(entity);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        data.put("total", list.size());
        return data;
    }

    static String city(ShopServer server, ShopServer.Call call) {
        return NativeHomeRoutes.city(server, call);
    }

    static JsonObject byId(ShopServer server, String table, String key, String id) {
        for (JsonElement e : server.data(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) ? "" : o.get(key).getAsString();
    }

    /** The category of id and its parent's id ("0" for a top category). */
    static boolean inCategory(ShopServer server, String dealCategory, String category) {
        if (category.equals(dealCategory)) {
            return true;
        }
        JsonObject c = byId(server, "categories", "category_id", dealCategory);
        return c != null && category.equals(str(c, "parent_id"));
    }

    /** The deals of the city that pass the request's category, area and keyword, in the asked order. */
    static List<JsonObject> select(ShopServer server, ShopServer.Call call, String city, String keyword) {
        String category = "";
        for (String key : new String[] {"category", "fst_cattag_id", "scd_cattag_id"}) {
            category = call.param(key, "0").equals("0") ? category : call.param(key);
        }
        String area = call.param("area", "").equals("0") ? "" : call.param("area", "");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : server.data("deals")) {
            JsonObject deal = e.getAsJsonObject();
            JsonObject merchant = byId(server, "merchants", "merchant_id", str(deal, "merchant_id"));
            if (merchant == null || !city.equals(str(merchant, "city_code"))
                    || !category.isEmpty() && !inCategory(server, str(deal, "category_id"), category)
                    || !area.isEmpty() && !area.equals(str(merchant, "district_id"))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty()) {
                JsonObject c = byId(server, "categories", "category_id", str(deal, "category_id"));
                if (!(str(deal, "title") + " " + str(merchant, "name") + " " + str(c, "name")).contains(keyword)) {
                    continue;
                }
            }
            found.add(deal);
        }
        int radius = call.intParam("distance", 0);
        if (radius > 0) {
            double[] from = origin(server, call, city);
            found.removeIf(d -> metres(server, from, d) > radius);
            found.sort(Comparator.comparingDouble(d -> metres(server, from, d)));
            return found;
        }
        Comparator<JsonObject> sold = Comparator.comparingLong(d -> -d.get("sale_count").getAsLong());
        Comparator<JsonObject> price = Comparator.comparingLong(d -> d.get("current_price").getAsLong());
        int sort = call.intParam("sort", 1);
        found.sort(sort == 2 ? price : sort == 3 ? price.reversed() : sold);
        return found;
    }

    static Map<String, Object> list(ShopServer server, ShopServer.Call call, String keyword) {
        String city = city(server, call);
        int page = Math.max(0, call.intParam("page_idx", 0));
        int size = Math.max(1, call.intParam("goods_per_page", 15));
        List<JsonObject> found = select(server, call, city, keyword);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        double[] from = call.intParam("distance", 0) > 0 ? origin(server, call, city) : null;
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            Map<String, Object> item = groupon(server, found.get(i));
            if (from != null) {
                double m = metres(server, from, found.get(i));
                item.put("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
            }
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("tuan_list", items);
        data.put("tuan_more", found.size() > (page + 1) * size ? 1 : 0);
        data.put("recovery_type", 0);
        if (page == 0 && keyword == null) {
            List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
            String category = call.param("category", "");
            for (JsonElement e : server.data("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (!category.isEmpty() && category.equals(str(c, "parent_id"))) {
                    Map<String, Object> info = new LinkedHashMap<String, Object>();
                    info.put("n", str(c, "name"));
                    info.put("v", c.get("category_id").getAsInt());
                    info.put("k", "category");
                    subs.add(info);
                }
            }
            data.put("front_category", subs);
        }
        if (keyword != null && found.isEmpty() && page == 0) {
            List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
            for (JsonObject deal : select(server, call, city, null)) {
                others.add(groupon(server, deal));
            }
            Map<String, Object> less = new LinkedHashMap<String, Object>();
            less.put("tuan_list", others);
            List<Object> lessList = new ArrayList<Object>();
            lessList.add(less);
            data.put("nosearch_list", lessList);
        }
        return data;
    }

    static Map<String, Object> allCategories(ShopServer server) {
        List<Map<String, Object>> tops = new ArrayList<Map<String, Object>>();
        Map<String, List<Map<String, Object>>> subs = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (JsonElement e : server.data("categories")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("catg_id", c.get("category_id").getAsInt());
            item.put("catg_name", str(c, "name"));
            item.put("key", "category");
            item.put("schema", "cyvoto://categorylist?category=" + str(c, "category_id"));
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            subs.put(str(c, "category_id"), children);
            if ("0".equals(str(c, "parent_id"))) {
                item.put("second_catg", children);
                item.put("show_num", 8);
                tops.add(item);
            } else {
                subs.get(str(c, "parent_id")).add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("category_list", tops);
        return data;
    }

    static Map<String, Object> prophet(ShopServer server, ShopServer.Call call) {
        String word = call.param("keywords", "").trim();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hit_understand", 0);
        data.put("keywords", word);
        for (JsonObject deal : select(server, call, city(server, call), null)) {
            JsonObject merchant = byId(server, "merchants", "merchant_id", str(deal, "merchant_id"));
            if (!word.isEmpty() && word.equals(str(merchant, "name"))) {
                data.put("querySchema", "cyvoto://tuandetail?tuanid=" + str(deal, "deal_id"));
                break;
            }
        }
        return data;
    }

    static Map<String, Object> mapPois(ShopServer server, ShopServer.Call call) {
        String city = call.param("map_city_id", "");
        city = city.isEmpty() ? city(server, call) : city;
        String word = call.param("search_value", "");
        String[] at = call.param("moveLocation", "").split(",");
        double[] from;
        try {
            from = new double[] {Double.parseDouble(at[0]), Double.parseDouble(at[1])};
        } catch (RuntimeException e) {
            JsonObject c = byId(server, "cities", "city_code", city);
            from = c == null ? new double[] {0, 0} : new double[] {c.get("lat").getAsDouble(), c.get("lng").getAsDouble()};
        }
        List<Map<String, Object>> pois = new ArrayList<Map<String, Object>>();
        List<Double> distances = new ArrayList<Double>();
        for (JsonElement e : server.data("merchants")) {
            JsonObject m = e.getAsJsonObject();
            String category = str(byId(server, "categories", "category_id", str(m, "category_id")), "name");
            if (!city.equals(str(m, "city_code")) || !word.isEmpty() && !(str(m, "name") + " " + category).contains(word)) {
                continue;
            }
            JsonObject cheapest = null;
            for (JsonElement d : server.data("deals")) {
                JsonObject deal = d.getAsJsonObject();
                if (str(deal, "merchant_id").equals(str(m, "merchant_id")) && (cheapest == null
                        || deal.get("current_price").getAsLong() < cheapest.get("current_price").getAsLong())) {
                    cheapest = deal;
                }
            }
            double metres = metres(server, from, cheapest != null ? cheapest : fakeDeal(m));
            Map<String, Object> poi = new LinkedHashMap<String, Object>();
            poi.put("name", str(m, "name"));
            poi.put("area", district(server, m));
            poi.put("distance", metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000));
            poi.put("price", cheapest == null ? "0" : str(cheapest, "current_price"));
            poi.put("level", m.has("score") ? m.get("score").getAsString() + "分" : "");
            poi.put("lat", m.get("lat").getAsFloat());
            poi.put("lng", m.get("lng").getAsFloat());
            poi.put("image", cheapest == null ? "" : picture(server, str(cheapest, "deal_id")));
            poi.put("words", cheapest == null ? "" : str(cheapest, "title"));
            poi.put("schema", cheapest == null ? "" : "cyvoto://tuandetail?tuanid=" + str(cheapest, "deal_id"));
            int at2 = 0;
            while (at2 < distances.size() && distances.get(at2) <= metres) {
                at2++;
            }
            distances.add(at2, metres);
            pois.add(at2, poi);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("resx", String.valueOf(from[0]));
        data.put("resy", String.valueOf(from[1]));
        data.put("poiList", pois.subList(0, Math.min(20, pois.size())));
        return data;
    }

    /** A merchant without deals, measured like a deal of its own. */
    private static JsonObject fakeDeal(JsonObject merchant) {
        JsonObject deal = new JsonObject();
        deal.addProperty("merchant_id", str(merchant, "merchant_id"));
        return deal;
    }

    /** Where "distance" is measured from: the request's "lat,lng" location, else the city's centre. */
    static double[] origin(ShopServer server, ShopServer.Call call, String city) {
        String[] latLng = call.param("location", "").split(",");
        try {
            double lat = Double.parseDouble(latLng[0]);
            double lng = Double.parseDouble(latLng[1]);
            if (lat != 0 || lng != 0) {
                return new double[] {lat, lng};
            }
        } catch (RuntimeException e) {
            // no location: the city's centre
        }
        JsonObject c = byId(server, "cities", "city_code", city);
        return new double[] {c.get("lat").getAsDouble(), c.get("lng").getAsDouble()};
    }

    /** Metres from a point to a deal's merchant (haversine). */
    static double metres(ShopServer server, double[] from, JsonObject deal) {
        JsonObject m = byId(server, "merchants", "merchant_id", str(deal, "merchant_id"));
        double dLat = Math.toRadians(m.get("lat").getAsDouble() - from[0]);
        double dLng = Math.toRadians(m.get("lng").getAsDouble() - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(m.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A deal as the lists show it (Groupon). */
    static Map<String, Object> groupon(ShopServer server, JsonObject deal) {
        JsonObject merchant = byId(server, "merchants", "merchant_id", str(deal, "merchant_id"));
        String id = str(deal, "deal_id");
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        g.put("deal_id", id);
        g.put("catgId", str(deal, "category_id"));
        g.put("brand_name", str(merchant, "name"));
        g.put("short_title", str(deal, "title"));
        g.put("groupon_price", deal.get("current_price").getAsLong());
        g.put("market_price", deal.get("market_price").getAsLong());
        g.put("sale_count", deal.get("sale_count").getAsInt());
        g.put("bizarea", district(server, merchant));
        g.put("image", picture(server, id));
        g.put("schema", "cyvoto://tuandetail?tuanid=" + id);
        return g;
    }

    static String district(ShopServer server, JsonObject merchant) {
        JsonObject city = byId(server, "cities", "city_code", str(merchant, "city_code"));
        if (city != null && city.has("district_list")) {
            for (JsonElement e : city.getAsJsonArray("district_list")) {
                if (str(e.getAsJsonObject(), "district_id").equals(str(merchant, "district_id"))) {
                    return str(e.getAsJsonObject(), "district_name");
                }
            }
        }
        return "";
    }

    /** The deal's pictures are served by path; the data file holds no art, so the path names the deal. */
    static String picture(ShopServer server, String dealId) {
        return server.baseUrl() + "/pic/deal/" + dealId + ".png";
    }

    static Map<String, Object> hotWords(ShopServer server, String city) {
        Map<String, Long> sold = new LinkedHashMap<String, Long>();
        for (JsonElement e : server.data("deals")) {
            JsonObject deal = e.getAsJsonObject();
            JsonObject merchant = byId(server, "merchants", "merchant_id", str(deal, "merchant_id"));
            if (merchant != null && city.equals(str(merchant, "city_code"))) {
                String name = str(byId(server, "categories", "category_id", str(deal, "category_id")), "name");
                sold.merge(name, deal.get("sale_count").getAsLong(), Long::sum);
            }
        }
        List<String> words = new ArrayList<String>(sold.keySet());
        words.sort(Comparator.comparingLong(w -> -sold.get(w)));
        List<String> types = new ArrayList<String>();
        for (int i = 0; i < words.size(); i++) {
            types.add("0");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("recomwd_id", city + "-" + words.size());
        data.put("hotword_num", words.size());
        data.put("hotword_list", words);
        data.put("hotword_type", types);
        data.put("searchWord", words.isEmpty() ? "" : words.get(0));
        return data;
    }

    /** One deal's detail in TuanBean's names: title, prices, the merchant with its address and phone, pictures. */
    static Map<String, Object> detail(ShopServer server, JsonObject deal) {
        String id = str(deal, "deal_id");
        JsonObject merchant = byId(server, "merchants", "merchant_id", str(deal, "merchant_id"));
        JsonObject category = byId(server, "categories", "category_id", str(deal, "category_id"));
        String parent = str(category, "parent_id");
        Map<String, Object> title = new LinkedHashMap<String, Object>();
        title.put("business_title", str(merchant, "name"));
        title.put("subtitle", str(deal, "title"));
        title.put("sell_count", deal.get("sale_count").getAsInt());
        title.put("min_image", picture(server, id));
        title.put("image", new String[] {picture(server, id)});
        title.put("fstCattagId", "0".equals(parent) ? str(category, "category_id") : parent);
        title.put("sndCattagId", "0".equals(parent) ? "" : str(category, "category_id"));
        Map<String, Object> price = new LinkedHashMap<String, Object>();
        price.put("current_price", deal.get("current_price").getAsInt());
        price.put("market_price", deal.get("market_price").getAsInt());
        price.put("sell_status", 1);
        Map<String, Object> seller = new LinkedHashMap<String, Object>();
        seller.put("seller_id", str(merchant, "merchant_id"));
        seller.put("seller_name", str(merchant, "name"));
        seller.put("seller_address", str(merchant, "address"));
        seller.put("seller_phone", str(merchant, "phone"));
        seller.put("lat", merchant.get("lat").getAsFloat());
        seller.put("lng", merchant.get("lng").getAsFloat());
        Map<String, Object> merchantInfo = new LinkedHashMap<String, Object>();
        merchantInfo.put("seller_id", str(merchant, "merchant_id"));
        merchantInfo.put("city_id", str(merchant, "city_code"));
        merchantInfo.put("shop_num", ((Map<?, ?>) ((Map<?, ?>) MerchantSocialRoutes.branches(server, id, null)).get("data")).get("seller_num"));
        merchantInfo.put("seller_list", seller);
        Map<String, Object> photos = new LinkedHashMap<String, Object>();
        photos.put("photolist", new String[] {picture(server, id)});
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deal_id", id);
        data.put("deal_type", 1);
        data.put("title_about", title);
        data.put("rush_buy", price);
        data.put("join_cart", 1);
        data.put("merchant_baseinfo", merchantInfo);
        data.put("structService", photos);
        data.put("summary", str(deal, "title"));
        Map<String, Object> tips = new LinkedHashMap<String, Object>();
        tips.put("consumer_type", 1);
        tips.put("consumer_tips", "<div class=\"cyvoto-consumer-tips\"><b>使用地址</b> " + str(merchant, "address")
                + "<br><b>预约电话</b> " + str(merchant, "phone") + "</div>");
        data.put("consumer_tips", tips);
        return data;
    }
}
