/*
 * Part of the shop server replacement (see ShopServer): the endpoints of the older version of the
 * app (com.alvatix, the /alvatix/... api). Deals, merchants, categories and cities come from the
 * data file (merchant ids "m1" are the numbers 1 here; prices in fen become yuan); users, orders,
 * favourites, addresses, ratings and gift cards are what the app sent while the server runs.
 * Users log in with the one-time password that /alvatix/user/sms_password makes for a phone (the
 * answer carries it in place of the text message).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public final class OldVersionRoutes {
    static final int ERR_PARAM = 1001;
    static final int ERR_LOGIN = 1002;
    static final int ERR_NOT_FOUND = 1004;
    static final int ERR_STOCK = 1006;
    /** The stock of each deal before anything is bought. */
    static final int STOCK = 100;
    static final int MAX_PER_USER = 10;
    /**
     * A branch's id is this plus its merchant's number: the app asks for a branch's page through
     * the detail endpoint, like a deal, and keeps both in one table by id.
     */
    static final long BRANCH_IDS = 100000;
    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final Random RANDOM = new Random();

    private OldVersionRoutes() {
    }

    public static void register(ShopServer s) {
        s.route("/alvatix/deal/list", c -> s.ok(dealList(s, c)));
        s.route("/alvatix/shop/search", c -> s.ok(shopSearch(s, c)));
        s.route("/alvatix/deal/aggregate", c -> s.ok(dealList(s, c)));
        s.route("/alvatix/deal/by_ids", c -> s.ok(byIds(s, c)));
        s.route("/alvatix/deal/detail", c -> detail(s, c));
        s.route("/alvatix/app/list", c -> s.ok(appList(s)));
        s.route("/alvatix/deal/reviews", c -> s.ok(reviews(s, c)));
        s.route("/alvatix/deal/buy_info", c -> buyInfo(s, c));
        s.route("/alvatix/search/deal", c -> s.ok(search(s, c)));
        s.route("/alvatix/search/hot", c -> s.ok(hot(s, c)));
        s.route("/alvatix/launch_ad", c -> s.ok(new LinkedHashMap<String, Object>()));
        s.route("/alvatix/version", c -> s.ok(version(c)));
        s.route("/alvatix/user/sms_password", c -> smsPassword(s, c));
        s.route("/alvatix/user/check", c -> s.ok(check(c)));
        s.route("/alvatix/user/login", c -> login(s, c));
        s.route("/alvatix/user/info", c -> withUser(s, c, u -> s.ok(userJson(s, u))));
        s.route("/alvatix/user/status", c -> withUser(s, c, u -> s.ok(userJson(s, u))));
        s.route("/alvatix/order/submit", c -> withUser(s, c, u -> submit(s, c, u)));
        s.route("/alvatix/order/list", c -> withUser(s, c, u -> s.ok(orderList(s, c, u))));
        s.route("/alvatix/favorite/toggle", c -> withUser(s, c, u -> s.ok(toggleFavorite(s, c, u))));
        s.route("/alvatix/favorite/list", c -> withUser(s, c, u -> s.ok(favorites(s, c, u))));
        s.route("/alvatix/favorite/delete", c -> withUser(s, c, u -> s.ok(deleteFavorite(s, c, u))));
        s.route("/alvatix/address/list", c -> withUser(s, c, u -> s.ok(addresses(s, u))));
        s.route("/alvatix/address/add", c -> withUser(s, c, u -> saveAddress(s, c, u, IDS.incrementAndGet())));
        s.route("/alvatix/address/update", c -> withUser(s, c, u -> saveAddress(s, c, u, parseLong(c.param("id")))));
        s.route("/alvatix/address/delete", c -> withUser(s, c, u -> deleteAddress(s, c, u)));
        s.route("/alvatix/giftcard/list", c -> withUser(s, c, u -> s.ok(giftCards(s, c, u, false))));
        s.route("/alvatix/giftcard/usable", c -> withUser(s, c, u -> s.ok(giftCards(s, c, u, true))));
        s.route("/alvatix/giftcard/convert", c -> withUser(s, c, u -> convert(s, c, u)));
        s.route("/alvatix/lottery/draw", c -> withUser(s, c, u -> s.ok(draw(s, u))));
        s.route("/alvatix/order/rate", c -> withUser(s, c, u -> rate(s, c, u)));
        s.route("/alvatix/order/check", c -> withUser(s, c, u -> s.ok(orderCheck(s, u))));
        s.route("/alvatix/order/refund", c -> withUser(s, c, u -> refund(s, c, u)));
        s.route("/alvatix/order/to_rate", c -> withUser(s, c, u -> s.ok(toRate(s, u))));
        s.route("/alvatix/order/report", c -> withUser(s, c, u -> s.ok(new LinkedHashMap<String, Object>())));
        s.route("/alvatix/account/recharge", c -> withUser(s, c, u -> recharge(s, c, u)));
        s.route("/alvatix/account/history", c -> withUser(s, c, u -> s.ok(orderList(s, c, u))));
        s.route("/alvatix/coupon/send_sms", c -> withUser(s, c, u -> sendCoupon(s, c, u)));
        s.route("/alvatix/lottery/join", c -> withUser(s, c, u -> joinLottery(s, c, u)));
        s.route("/alvatix/feedback", c -> keep(s, c, "old_feedback", "content"));
        s.route("/alvatix/feedback/satisfaction", c -> keep(s, c, "old_satisfaction", "score"));
        s.route("/alvatix/logistic", c -> s.ok(logistic(c)));
        s.route("/alvatix/push/deal", c -> s.ok(pushDeal(s, c)));
        s.route("/alvatix/push/activity", c -> s.ok(new LinkedHashMap<String, Object>()));
        s.route("/alvatix/push/data", c -> s.ok(Collections.singletonMap("notices", new ArrayList<Object>())));
        s.route("/alvatix/user/profile", c -> profile(s, c));
        s.route("/alvatix/user/bind_code", c -> withUser(s, c, u -> sendCode(s, c.param("phone", ""))));
        s.route("/alvatix/user/bind_phone", c -> withUser(s, c, u -> bindPhone(s, c, u)));
        s.route("/alvatix/user/activate", c -> checkCode(s, c.param("phone", ""), c.param("code", ""), "已激活"));
        s.route("/alvatix/security/passwd/sendcode", c -> sendCode(s, c.param("phone", "")));
        s.route("/alvatix/security/passwd/verify", c -> checkCode(s, c.param("phone", ""), c.param("code", ""), "验证通过"));
        s.route("/alvatix/security/passwd/reset", c -> resetPassword(s, c, false));
        s.route("/alvatix/v2/register/sendcode", c -> sendCode(s, c.param("phone", "")));
        s.route("/alvatix/v2/register/verifycode", c -> checkCode(s, c.param("phone", ""), c.param("code", ""), "验证通过"));
        s.route("/alvatix/v2/register", c -> resetPassword(s, c, true));
        // sign-in and sharing through other services are not rebuilt here: they refuse
        s.route("/alvatix/user/union_login", c -> s.error(ERR_PARAM, "暂不支持第三方账号登录"));
        s.route("/alvatix/user/alipay_login", c -> s.error(ERR_PARAM, "暂不支持第三方账号登录"));
        s.route("/alvatix/share/post", c -> s.error(ERR_PARAM, "暂不支持分享"));
        s.route("/alvatix/page/oauth.html", c -> oauthPage(c));
        s.route("/alvatix/page/union_login", c -> unionLoginPage(c, false));
        s.route("/alvatix/page/union_login_done", c -> unionLoginPage(c, true));
        s.route("/alvatix/page/pay", c -> payPage(s, c));
    }

    /**
     * A stand-in for Alipay's web cashier (pay mode 2, 支付宝网页支付, which the app's pay page opens): the web
     * cashier is not rebuilt here, and the page says so at its top, with the order and its amount; it never
     * reports the order paid (no page here goes to an address with pay_result=success), so leaving it leaves
     * the order unpaid.
     */
    @SuppressWarnings("unchecked")
    static byte[] payPage(ShopServer s, ShopServer.Call c) {
        Map<String, Object> order = (Map<String, Object>) s.store("old_orders").get(c.param("order_id", ""));
        c.replyHeaders.add(new String[] {"Content-Type", "text/html; charset=utf-8"});
        return ShopServer.page("支付宝网页支付", "<p>这是支付宝网页收银台的替身页面：网页支付在这里没有重建，订单不会被付款，请返回。</p>"
                + (order == null ? "<p>订单不存在</p>" : "<h3>" + order.get("title") + "</h3><p>订单号 " + order.get("order_id")
                + "，应付 ¥" + String.format("%.2f", ((Number) order.get("amount")).doubleValue()) + "</p>"));
    }

    /**
     * A stand-in for a partner's sign-in page (qq, weibo, alipay, renren, kaixin, baidu): the partner sign-in is not
     * rebuilt here, and the page says so at its top; its one link goes to the done address (union_login_done), on which
     * the app hands the page on to /alvatix/user/union_login, which refuses.
     */
    static byte[] unionLoginPage(ShopServer.Call c, boolean done) {
        String channel = c.param("channel", "");
        String[] names = {"qq", "QQ", "weibo", "微博", "alipay", "支付宝", "renren", "人人网", "kaixin", "开心网", "baidu", "百度"};
        String site = "合作网站";
        for (int i = 0; i < names.length; i += 2) {
            site = names[i].equals(channel) ? names[i + 1] : site;
        }
        c.replyHeaders.add(new String[] {"Content-Type", "text/html; charset=utf-8"});
        return ShopServer.page(site, "<p>这是" + site + "登录的替身页面：" + site + "账号登录在这里没有重建，登录会被拒绝。</p><h3>"
                + site + "</h3>" + (done ? "<p>正在登录…</p>"
                : "<p><a href=\"/alvatix/page/union_login_done?channel=" + channel + "\">授权并登录</a></p>"));
    }

    /** The grant page of a share account (10 新浪微博, 11 腾讯微博, 12 人人网, 13 豆瓣): it says that it can't be bound here. */
    static byte[] oauthPage(ShopServer.Call c) {
        String[] sites = {"新浪微博", "腾讯微博", "人人网", "豆瓣"};
        int type = c.intParam("type", 0);
        String site = type >= 10 && type <= 13 ? sites[type - 10] : "第三方账号";
        return ShopServer.page(site, "<h3>" + site + "</h3><p>暂不支持绑定" + site + "账号，请返回。</p>");
    }

    interface UserRoute {
        Object answer(Map<String, Object> user) throws Exception;
    }

    // ---- data

    /** The number in the text, its sign kept (category -1 is all of them); 0 when there is none. */
    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.replaceAll("[^0-9-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject merchant(ShopServer s, String id) {
        for (JsonElement e : s.data("merchants")) {
            if (e.getAsJsonObject().get("merchant_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject dealData(ShopServer s, long id) {
        for (JsonElement e : s.data("deals")) {
            if (parseLong(e.getAsJsonObject().get("deal_id").getAsString()) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static long parentOf(ShopServer s, String categoryId) {
        for (JsonElement e : s.data("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("category_id").getAsString().equals(categoryId)) {
                return parseLong(c.get("parent_id").getAsString());
            }
        }
        return 0;
    }

    static int sold(ShopServer s, long dealId) {
        Object n = s.store("old_sold").get(String.valueOf(dealId));
        return n == null ? 0 : (Integer) n;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a1 = Math.toRadians(lat1);
        double a2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2)
                + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A deal as the lists show it; distance from (lat, lng) when given. */
    static Map<String, Object> deal(ShopServer s, JsonObject d, Double lat, Double lng) {
        JsonObject m = merchant(s, d.get("merchant_id").getAsString());
        long id = parseLong(d.get("deal_id").getAsString());
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("deal_id", id);
        o.put("title", d.get("title").getAsString());
        o.put("short_title", d.get("title").getAsString());
        o.put("merchant_name", m.get("name").getAsString());
        o.put("price", d.get("current_price").getAsInt() / 100.0);
        o.put("market_price", d.get("market_price").getAsInt() / 100.0);
        o.put("sold_count", d.get("sale_count").getAsInt() + sold(s, id));
        o.put("rating", m.get("score").getAsDouble());
        o.put("type", 0);
        o.put("category_id", parseLong(d.get("category_id").getAsString()));
        o.put("sold_out", sold(s, id) >= STOCK);
        o.put("lat", m.get("lat").getAsDouble());
        o.put("lng", m.get("lng").getAsDouble());
        if (lat != null && lng != null) {
            o.put("distance", Math.round(distance(lat, lng, m.get("lat").getAsDouble(), m.get("lng").getAsDouble())));
        }
        return o;
    }

    static Double doubleParam(ShopServer.Call c, String name) {
        try {
            return c.param(name) == null ? null : Double.valueOf(c.param(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The deals of a city, filtered by category (or its children), district and radius, sorted. */
    static Map<String, Object> dealList(ShopServer s, ShopServer.Call c) {
        String city = c.param("city_id", "");
        long category = parseLong(c.param("category_id"));
        long area = parseLong(c.param("area_id"));
        Double lat = doubleParam(c, "lat");
        Double lng = doubleParam(c, "lng");
        long radius = parseLong(c.param("distance"));
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        for (JsonElement e : s.data("deals")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject m = merchant(s, d.get("merchant_id").getAsString());
            if (!m.get("city_code").getAsString().equals(city)) {
                continue;
            }
            String cat = d.get("category_id").getAsString();
            if (category > 0 && parseLong(cat) != category && parentOf(s, cat) != category) {
                continue;
            }
            if (area > 0 && parseLong(m.get("district_id").getAsString()) != area) {
                continue;
            }
            Map<String, Object> o = deal(s, d, lat, lng);
            if (radius > 0 && o.containsKey("distance") && ((Long) o.get("distance")) > radius) {
                continue;
            }
            deals.add(o);
        }
        sort(deals, c.param("sort", "default"));
        int page = c.intParam("page", 0);
        int size = Math.max(1, c.intParam("page_size", 20));
        int from = Math.min(page * size, deals.size());
        int to = Math.min(from + size, deals.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deals", deals.subList(from, to));
        data.put("total", deals.size());
        data.put("has_more", to < deals.size());
        if (page == 0) {
            List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>();
            for (JsonElement e : s.data("categories")) {
                JsonObject k = e.getAsJsonObject();
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("id", parseLong(k.get("category_id").getAsString()));
                o.put("name", k.get("name").getAsString());
                o.put("parent_id", parseLong(k.get("parent_id").getAsString()));
                cats.add(o);
            }
            data.put("categories", cats);
            List<Map<String, Object>> districts = new ArrayList<Map<String, Object>>();
            for (JsonElement e : s.data("cities")) {
                JsonObject k = e.getAsJsonObject();
                if (!k.get("city_code").getAsString().equals(city)) {
                    continue;
                }
                for (JsonElement de : k.getAsJsonArray("district_list")) {
                    Map<String, Object> o = new LinkedHashMap<String, Object>();
                    o.put("id", parseLong(de.getAsJsonObject().get("district_id").getAsString()));
                    o.put("name", de.getAsJsonObject().get("district_name").getAsString());
                    o.put("lat", k.get("lat").getAsDouble());
                    o.put("lng", k.get("lng").getAsDouble());
                    o.put("areas", new ArrayList<Object>());
                    districts.add(o);
                }
            }
            data.put("districts", districts);
            data.put("filters", new ArrayList<Object>());
            data.put("banners", new ArrayList<Object>());
        }
        return data;
    }

    static void sort(List<Map<String, Object>> deals, String sort) {
        Comparator<Map<String, Object>> cmp = null;
        switch (sort) {
        case "distance":
            cmp = Comparator.comparingLong(o -> o.containsKey("distance") ? (Long) o.get("distance") : Long.MAX_VALUE);
            break;
        case "rate":
            cmp = Comparator.comparingDouble(o -> -(Double) o.get("rating"));
            break;
        case "sales":
            cmp = Comparator.comparingInt(o -> -(Integer) o.get("sold_count"));
            break;
        case "price_asc":
            cmp = Comparator.comparingDouble(o -> (Double) o.get("price"));
            break;
        case "price_desc":
            cmp = Comparator.comparingDouble(o -> -(Double) o.get("price"));
            break;
        case "start":
            cmp = Comparator.comparingLong(o -> -(Long) o.get("deal_id"));
            break;
        default:
            break;
        }
        if (cmp != null) {
            Collections.sort(deals, cmp);
        }
    }

    static Map<String, Object> byIds(ShopServer s, ShopServer.Call c) {
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        for (String id : c.param("ids", "").split(",")) {
            JsonObject d = dealData(s, parseLong(id));
            if (d != null) {
                deals.add(deal(s, d, null, null));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deals", deals);
        return data;
    }

    static Map<String, Object> shop(JsonObject m) {
        Map<String, Object> shop = new LinkedHashMap<String, Object>();
        shop.put("branch_id", BRANCH_IDS + parseLong(m.get("merchant_id").getAsString()));
        shop.put("name", m.get("name").getAsString());
        shop.put("address", m.get("address").getAsString());
        shop.put("phone", m.get("phone").getAsString());
        shop.put("lat", m.get("lat").getAsDouble());
        shop.put("lng", m.get("lng").getAsDouble());
        if (m.has("films")) {
            shop.put("telecine", "1");
            shop.put("cinema_id", parseLong(m.get("merchant_id").getAsString()));
        }
        return shop;
    }

    /**
     * A cinema's programme for today and the next two days (dates "yyyy-MM-dd"): each film with its
     * show times ("|" apart; today only those not begun yet); a film with no show left is left out.
     */
    static Map<String, Object> schedule(JsonObject cinema) {
        Map<String, Object> days = new LinkedHashMap<String, Object>();
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        for (int day = 0; day < 3; day++) {
            List<Map<String, Object>> films = new ArrayList<Map<String, Object>>();
            for (JsonElement e : cinema.getAsJsonArray("films")) {
                List<String> times = new ArrayList<String>();
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("times")) {
                    if (day > 0 || LocalTime.parse(t.getAsString()).isAfter(now)) {
                        times.add(t.getAsString());
                    }
                }
                if (!times.isEmpty()) {
                    Map<String, Object> film = new LinkedHashMap<String, Object>();
                    film.put("names", e.getAsJsonObject().get("name").getAsString());
                    film.put("times", String.join("|", times));
                    film.put("minutes", e.getAsJsonObject().get("minutes").getAsInt());
                    films.add(film);
                }
            }
            days.put(today.plusDays(day).toString(), films);
        }
        return days;
    }

    /**
     * A branch's page: the branch, its deals ("items"), the deals of the city's other shops
     * nearest first, and its photos (the data file has none).
     */
    static Object branch(ShopServer s, long id) {
        JsonObject m = null;
        for (JsonElement e : s.data("merchants")) {
            if (BRANCH_IDS + parseLong(e.getAsJsonObject().get("merchant_id").getAsString()) == id) {
                m = e.getAsJsonObject();
            }
        }
        if (m == null) {
            return s.error(ERR_NOT_FOUND, "商家不存在");
        }
        double lat = m.get("lat").getAsDouble();
        double lng = m.get("lng").getAsDouble();
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("deal_id", id);
        o.put("title", m.get("name").getAsString());
        o.put("merchant_name", m.get("name").getAsString());
        o.put("category_id", parseLong(m.get("category_id").getAsString()));
        o.put("lat", lat);
        o.put("lng", lng);
        o.put("shops", Collections.singletonList(shop(m)));
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> nearby = new ArrayList<Map<String, Object>>();
        for (JsonElement e : s.data("deals")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject dm = merchant(s, d.get("merchant_id").getAsString());
            if (dm.get("merchant_id").equals(m.get("merchant_id"))) {
                items.add(deal(s, d, null, null));
            } else if (dm.get("city_code").getAsString().equals(m.get("city_code").getAsString())) {
                nearby.add(deal(s, d, lat, lng));
            }
        }
        sort(nearby, "distance");
        o.put("items_title", "本店团购(" + items.size() + ")");
        o.put("items", items);
        o.put("nearby_deals", nearby);
        o.put("photos", new ArrayList<Object>());
        return s.ok(o);
    }

    static Object detail(ShopServer s, ShopServer.Call c) {
        long id = parseLong(c.param("deal_id"));
        if (id > BRANCH_IDS) {
            return branch(s, id);
        }
        JsonObject d = dealData(s, id);
        if (d == null) {
            return s.error(ERR_NOT_FOUND, "团购不存在");
        }
        Map<String, Object> o = deal(s, d, null, null);
        JsonObject m = merchant(s, d.get("merchant_id").getAsString());
        o.put("shop_name", m.get("name").getAsString());
        o.put("detail_info", d.get("title").getAsString() + "，" + m.get("name").getAsString() + "提供");
        o.put("share_content", d.get("title").getAsString() + " 仅售" + o.get("price") + "元");
        o.put("usage_info", "请在消费时出示券号");
        o.put("refund_anytime", 1);
        o.put("refund_expired", 1);
        if (d.has("on_sale_days")) { // days back from the server's clock
            o.put("start_time", System.currentTimeMillis() - d.get("on_sale_days").getAsLong() * 86400000L);
        }
        o.put("shops", Collections.singletonList(shop(m)));
        List<Map<String, Object>> nearby = new ArrayList<Map<String, Object>>();
        for (JsonElement e : s.data("deals")) {
            JsonObject other = e.getAsJsonObject();
            JsonObject om = merchant(s, other.get("merchant_id").getAsString());
            if (parseLong(other.get("deal_id").getAsString()) != id
                    && om.get("city_code").getAsString().equals(m.get("city_code").getAsString())) {
                nearby.add(deal(s, other, null, null));
            }
        }
        o.put("nearby_deals", nearby);
        List<Object> reviews = new ArrayList<Object>();
        for (Object r : s.store("old_reviews").values()) {
            if (((Map<?, ?>) r).get("deal_id").equals(id)) {
                reviews.add(r);
            }
        }
        o.put("reviews", reviews);
        o.put("review_count", reviews.size());
        long cinema = parseLong(c.param("cinema_id"));
        for (JsonElement e : s.data("merchants")) {
            if (cinema != 0 && e.getAsJsonObject().has("films")
                    && parseLong(e.getAsJsonObject().get("merchant_id").getAsString()) == cinema) {
                o.put("schedule", schedule(e.getAsJsonObject()));
            }
        }
        return s.ok(o);
    }

    /** The apps the shop recommends: the data file's "apps" (name, description, url ...), when it has any. */
    static Map<String, Object> appList(ShopServer s) {
        List<Object> apps = new ArrayList<Object>();
        if (s.data().has("apps")) {
            for (JsonElement e : s.data("apps")) {
                apps.add(new com.google.gson.Gson().fromJson(e, Map.class));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("apps", apps);
        data.put("total", apps.size());
        data.put("has_more", false);
        return data;
    }

    /** The reviews of a deal, newest first, a page at a time (pages from 0, 20 a page). */
    static Map<String, Object> reviews(ShopServer s, ShopServer.Call c) {
        long id = parseLong(c.param("deal_id"));
        List<Map<?, ?>> all = new ArrayList<Map<?, ?>>();
        for (Object r : s.store("old_reviews").values()) {
            if (((Map<?, ?>) r).get("deal_id").equals(id)) {
                all.add((Map<?, ?>) r);
            }
        }
        all.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
        int from = Math.min(Math.max(0, c.intParam("page", 0)) * 20, all.size());
        int to = Math.min(from + 20, all.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("reviews", all.subList(from, to));
        data.put("total", all.size());
        data.put("has_more", to < all.size());
        return data;
    }

    static Object buyInfo(ShopServer s, ShopServer.Call c) {
        long id = parseLong(c.param("deal_id"));
        JsonObject d = dealData(s, id);
        if (d == null) {
            return s.error(ERR_NOT_FOUND, "团购不存在");
        }
        Map<String, Object> option = new LinkedHashMap<String, Object>();
        option.put("id", id);
        option.put("name", d.get("title").getAsString());
        option.put("price", d.get("current_price").getAsInt() / 100.0);
        option.put("min_count", 1);
        option.put("max_count", MAX_PER_USER);
        option.put("sold_out", sold(s, id) >= STOCK);
        List<Object> options = new ArrayList<Object>();
        options.add(option);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("options", options);
        data.put("stock", STOCK - sold(s, id));
        data.put("max_per_user", MAX_PER_USER);
        data.put("min_buy_count", 1);
        data.put("need_shipping", false);
        data.put("selectable", true);
        return s.ok(data);
    }

    /**
     * The map's search: the city's deals of a category near a point or inside bounds (top, left,
     * bottom, right), and their shops grouped by the shop's kind.
     */
    static Map<String, Object> shopSearch(ShopServer s, ShopServer.Call c) {
        String city = c.param("city_id", "");
        long category = parseLong(c.param("category_id"));
        Double lat = doubleParam(c, "lat");
        Double lng = doubleParam(c, "lng");
        Double top = doubleParam(c, "top");
        Double left = doubleParam(c, "left");
        Double bottom = doubleParam(c, "bottom");
        Double right = doubleParam(c, "right");
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
        for (JsonElement e : s.data("deals")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject m = merchant(s, d.get("merchant_id").getAsString());
            String cat = d.get("category_id").getAsString();
            double mlat = m.get("lat").getAsDouble();
            double mlng = m.get("lng").getAsDouble();
            if (!m.get("city_code").getAsString().equals(city)
                    || category > 0 && parseLong(cat) != category && parentOf(s, cat) != category
                    || top != null && (mlat > top || mlat < bottom || mlng < left || mlng > right)) {
                continue;
            }
            deals.add(deal(s, d, lat, lng));
            String kind = m.get("category_id").getAsString();
            Map<String, Object> g = groups.get(kind);
            if (g == null) {
                g = new LinkedHashMap<String, Object>();
                g.put("id", parseLong(kind));
                g.put("name", categoryName(s, kind));
                g.put("lat", mlat);
                g.put("lng", mlng);
                g.put("children", new ArrayList<Map<String, Object>>());
                groups.put(kind, g);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> children = (List<Map<String, Object>>) g.get("children");
            Map<String, Object> shop = new LinkedHashMap<String, Object>();
            shop.put("id", parseLong(m.get("merchant_id").getAsString()));
            shop.put("name", m.get("name").getAsString());
            shop.put("lat", mlat);
            shop.put("lng", mlng);
            if (!children.contains(shop)) {
                children.add(shop);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deals", deals);
        data.put("shops", new ArrayList<Object>(groups.values()));
        return data;
    }

    static String categoryName(ShopServer s, String id) {
        for (JsonElement e : s.data("categories")) {
            JsonObject k = e.getAsJsonObject();
            if (k.get("category_id").getAsString().equals(id)) {
                return k.get("name").getAsString();
            }
        }
        return "";
    }

    static Map<String, Object> search(ShopServer s, ShopServer.Call c) {
        String city = c.param("city_id", "");
        String keyword = c.param("keyword", "");
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        for (JsonElement e : s.data("deals")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject m = merchant(s, d.get("merchant_id").getAsString());
            if (m.get("city_code").getAsString().equals(city) && !keyword.isEmpty()
                    && (d.get("title").getAsString().contains(keyword) || m.get("name").getAsString().contains(keyword))) {
                deals.add(deal(s, d, null, null));
            }
        }
        synchronized (s) {
            Map<String, Object> counts = s.store("old_search_" + city);
            counts.merge(keyword, 1, (a, b) -> (Integer) a + (Integer) b);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deals", deals);
        data.put("recommend", new ArrayList<Object>());
        return data;
    }

    /** The keywords searched in the city, most searched first. */
    static Map<String, Object> hot(ShopServer s, ShopServer.Call c) {
        List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(
                s.store("old_search_" + c.param("city_id", "")).entrySet());
        entries.sort((a, b) -> (Integer) b.getValue() - (Integer) a.getValue());
        List<String> keywords = new ArrayList<String>();
        for (Map.Entry<String, Object> e : entries) {
            keywords.add(e.getKey());
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("keywords", keywords);
        return data;
    }

    /** No release newer than the app is published here: the answer is the app's own version. */
    static Map<String, Object> version(ShopServer.Call c) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("version_code", c.intParam("version_code", 0));
        data.put("version_name", c.param("version_name", ""));
        return data;
    }

    // ---- users

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** Makes a one-time password for the phone (its account is made on first use). */
    static Object smsPassword(ShopServer s, ShopServer.Call c) {
        String phone = c.param("phone", "");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return s.error(ERR_PARAM, "手机号码不正确");
        }
        String password = String.format("%06d", RANDOM.nextInt(1000000));
        Map<String, Object> user;
        synchronized (s) {
            user = userByName(s, phone);
            if (user == null) {
                user = new LinkedHashMap<String, Object>();
                user.put("user_id", IDS.incrementAndGet());
                user.put("user_name", phone);
                user.put("phone", phone);
                user.put("balance", 0.0);
                s.store("old_users").put(String.valueOf(user.get("user_id")), user);
            }
            user.put("password", password);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("message", "您的登录密码：" + password);
        return s.ok(data);
    }

    static Map<String, Object> check(ShopServer.Call c) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", Long.toHexString(RANDOM.nextLong()));
        data.put("nonce", Long.toHexString(RANDOM.nextLong()));
        return data;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> userByName(ShopServer s, String name) {
        for (Object u : s.store("old_users").values()) {
            if (name.equals(((Map<String, Object>) u).get("user_name"))) {
                return (Map<String, Object>) u;
            }
        }
        return null;
    }

    /** The user name and the MD5 of the password must match an account. */
    static Object login(ShopServer s, ShopServer.Call c) throws Exception {
        Map<String, Object> user = userByName(s, c.param("user_name", ""));
        if (user == null || user.get("password") == null
                || !md5((String) user.get("password")).equals(c.param("password", ""))) {
            return s.error(ERR_LOGIN, "用户名或密码错误");
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        user.put("token", token);
        return s.ok(userJson(s, user));
    }

    @SuppressWarnings("unchecked")
    static Object withUser(ShopServer s, ShopServer.Call c, UserRoute route) throws Exception {
        Object u = s.store("old_users").get(c.param("user_id", ""));
        if (u == null || c.param("token") == null || !c.param("token").equals(((Map<String, Object>) u).get("token"))) {
            return s.error(ERR_LOGIN, "请先登录");
        }
        return route.answer((Map<String, Object>) u);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> ordersOf(ShopServer s, Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object o : s.store("old_orders").values()) {
            if (((Map<String, Object>) o).get("user_id").equals(user.get("user_id"))) {
                list.add((Map<String, Object>) o);
            }
        }
        list.sort((a, b) -> Long.compare((Long) b.get("order_id"), (Long) a.get("order_id")));
        return list;
    }

    static Map<String, Object> userJson(ShopServer s, Map<String, Object> user) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"user_id", "user_name", "phone", "token", "balance"}) {
            o.put(k, user.get(k));
        }
        int toPay = 0;
        int toRate = 0;
        int coupons = 0;
        for (Map<String, Object> order : ordersOf(s, user)) {
            if ("unpaid".equals(order.get("state"))) {
                toPay++;
            } else if (order.get("rating") == null) {
                toRate++;
                coupons += (Integer) order.get("quantity");
            }
        }
        o.put("pay_order_count", toPay);
        o.put("rate_order_count", toRate);
        o.put("coupon_count", coupons);
        o.put("refund_order_count", 0);
        o.put("giftcard_count", giftCardsOf(s, user).size());
        return o;
    }

    // ---- orders

    /** Makes an unpaid order of a deal (the stock and the per-user limit are checked). */
    static Object submit(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        long dealId = parseLong(c.param("deal_id"));
        int quantity = c.intParam("quantity", 0);
        JsonObject d = dealData(s, dealId);
        if (d == null) {
            return s.error(ERR_NOT_FOUND, "团购不存在");
        }
        if (quantity < 1 || quantity > MAX_PER_USER) {
            return s.error(ERR_PARAM, "购买数量不正确");
        }
        synchronized (s) {
            if (sold(s, dealId) + quantity > STOCK) {
                return s.error(ERR_STOCK, "库存不足");
            }
            s.store("old_sold").put(String.valueOf(dealId), sold(s, dealId) + quantity);
        }
        double price = d.get("current_price").getAsInt() / 100.0;
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        long id = IDS.incrementAndGet();
        order.put("order_id", id);
        order.put("user_id", user.get("user_id"));
        order.put("deal_id", dealId);
        order.put("title", d.get("title").getAsString());
        order.put("quantity", quantity);
        order.put("count", quantity);
        order.put("amount", price * quantity);
        order.put("total_amount", price * quantity);
        order.put("pay_amount", price * quantity);
        order.put("state", "unpaid");
        order.put("kind", "coupon");
        order.put("create_time", System.currentTimeMillis());
        order.put("mobile", c.param("mobile"));
        s.store("old_orders").put(String.valueOf(id), order);
        return s.ok(order);
    }

    /** State 0 all, 1 to pay, 2 to rate, 3 paid with coupons to use. */
    static Map<String, Object> orderList(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        int state = c.intParam("state", 0);
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : ordersOf(s, user)) {
            boolean unpaid = "unpaid".equals(o.get("state"));
            if (state == 0 || (state == 1 && unpaid) || (state == 2 && !unpaid && o.get("rating") == null)
                    || (state == 3 && !unpaid)) {
                orders.add(o);
            }
        }
        int offset = c.intParam("offset", 0);
        int limit = c.intParam("limit", 20);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orders", orders.subList(Math.min(offset, orders.size()), Math.min(offset + limit, orders.size())));
        data.put("total", orders.size());
        data.put("has_more", offset + limit < orders.size());
        return data;
    }

    static Object rate(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        Object order = s.store("old_orders").get(c.param("order_id", ""));
        int rate = c.intParam("rate", 0);
        if (order == null || rate < 1 || rate > 5) {
            return s.error(ERR_PARAM, "评价失败");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> o = (Map<String, Object>) order;
        o.put("rating", rate);
        Map<String, Object> review = new LinkedHashMap<String, Object>();
        review.put("id", IDS.incrementAndGet());
        review.put("deal_id", o.get("deal_id"));
        review.put("user_name", user.get("user_name"));
        review.put("rating", rate);
        review.put("content", c.param("comment", ""));
        review.put("time", System.currentTimeMillis());
        s.store("old_reviews").put(String.valueOf(review.get("id")), review);
        return s.ok(new LinkedHashMap<String, Object>());
    }

    /** Paying the order: the pay modes (Alipay's client and its web cashier) and whether gift cards help. */
    static Map<String, Object> orderCheck(ShopServer s, Map<String, Object> user) {
        List<Map<String, Object>> modes = new ArrayList<Map<String, Object>>();
        String[][] known = {{"1", "支付宝客户端", "推荐已安装支付宝的用户使用"}, {"2", "支付宝网页支付", "无需安装支付宝"}};
        for (String[] k : known) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("type", Integer.parseInt(k[0]));
            m.put("name", k[1]);
            m.put("description", k[2]);
            modes.add(m);
        }
        boolean cards = false;
        for (Map<String, Object> card : giftCardsOf(s, user)) {
            cards |= !Boolean.TRUE.equals(card.get("used"));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_type", 0);
        data.put("use_coupon", 0);
        data.put("coupon_disabled", 1);
        data.put("gift_disabled", cards ? 0 : 1);
        data.put("pay_modes", modes);
        return data;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> ownOrder(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        Object o = s.store("old_orders").get(c.param("order_id", ""));
        return o != null && ((Map<String, Object>) o).get("user_id").equals(user.get("user_id")) ? (Map<String, Object>) o : null;
    }

    /** Only a paid order's coupons can be refunded; the amount of the refund is answered. */
    static Object refund(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        Map<String, Object> order = ownOrder(s, c, user);
        if (order == null) {
            return s.error(ERR_NOT_FOUND, "订单不存在");
        }
        if ("unpaid".equals(order.get("state")) || "refunded".equals(order.get("state"))) {
            return s.error(ERR_PARAM, "该订单不能退款");
        }
        order.put("state", "refunded");
        return s.ok(Collections.singletonMap("amount", order.get("amount")));
    }

    static Map<String, Object> toRate(ShopServer s, Map<String, Object> user) {
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : ordersOf(s, user)) {
            if ("paid".equals(o.get("state")) && o.get("rating") == null) {
                orders.add(o);
            }
        }
        return Collections.singletonMap("orders", orders);
    }

    /** A recharge of the balance is an order to pay like any other; it stays unpaid until paid. */
    static Object recharge(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        double amount = Double.parseDouble(c.param("amount", "0"));
        if (amount <= 0) {
            return s.error(ERR_PARAM, "充值金额不正确");
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        long id = IDS.incrementAndGet();
        order.put("order_id", id);
        order.put("user_id", user.get("user_id"));
        order.put("deal_id", 0L);
        order.put("title", "账户充值");
        order.put("quantity", 0);
        order.put("amount", amount);
        order.put("state", "unpaid");
        order.put("kind", "recharge");
        order.put("create_time", System.currentTimeMillis());
        s.store("old_orders").put(String.valueOf(id), order);
        return s.ok(Collections.singletonMap("order_id", id));
    }

    /** The coupon's code goes again to the phone of the order (the answer tells where). */
    @SuppressWarnings("unchecked")
    static Object sendCoupon(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        long coupon = parseLong(c.param("coupon_id"));
        for (Map<String, Object> o : ordersOf(s, user)) {
            if (parseLong(String.valueOf(o.get("order_id"))) == coupon && !"unpaid".equals(o.get("state"))) {
                Object phone = o.get("mobile") != null ? o.get("mobile") : user.get("phone");
                return s.ok(Collections.singletonMap("message", "已发送到 " + phone));
            }
        }
        return s.error(ERR_NOT_FOUND, "糯米券不存在");
    }

    /** One lottery code per user and deal; joining again answers the same code. */
    static Object joinLottery(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        long dealId = parseLong(c.param("deal_id"));
        if (dealData(s, dealId) == null) {
            return s.error(ERR_NOT_FOUND, "团购不存在");
        }
        Map<String, Object> codes = s.store("old_lottery_codes");
        String key = user.get("user_id") + "_" + dealId;
        synchronized (codes) {
            if (!codes.containsKey(key)) {
                codes.put(key, 10000000L + codes.size() + 1);
            }
        }
        return s.ok(Collections.singletonMap("code", codes.get(key)));
    }

    /** Keeps what the user sent (feedback, a satisfaction score); the named field must be there. */
    static Object keep(ShopServer s, ShopServer.Call c, String store, String field) {
        if (c.param(field, "").trim().isEmpty()) {
            return s.error(ERR_PARAM, "内容不能为空");
        }
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put(field, c.param(field));
        entry.put("contact", c.param("contact", ""));
        entry.put("time", System.currentTimeMillis());
        s.store(store).put(String.valueOf(IDS.incrementAndGet()), entry);
        return s.ok(new LinkedHashMap<String, Object>());
    }

    /** No carrier is asked here: the parcel is answered with no steps yet. */
    static Map<String, Object> logistic(ShopServer.Call c) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("company", c.param("com", ""));
        data.put("nu", c.param("nu", ""));
        data.put("steps", new ArrayList<Object>());
        return data;
    }

    /** The deal of the day of a city: its deal sold most. */
    static Map<String, Object> pushDeal(ShopServer s, ShopServer.Call c) {
        Map<String, Object> best = null;
        for (Map<String, Object> d : dealsOf(s, c.param("city_id", ""))) {
            if (best == null || (Integer) d.get("sold_count") > (Integer) best.get("sold_count")) {
                best = d;
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if (best != null) {
            data.put("deal_id", best.get("deal_id"));
            data.put("title", "今日推荐");
            data.put("content", best.get("title") + " 仅售" + best.get("price") + "元");
        }
        return data;
    }

    static List<Map<String, Object>> dealsOf(ShopServer s, String city) {
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        for (JsonElement e : s.data("deals")) {
            JsonObject d = e.getAsJsonObject();
            if (merchant(s, d.get("merchant_id").getAsString()).get("city_code").getAsString().equals(city)) {
                deals.add(deal(s, d, null, null));
            }
        }
        return deals;
    }

    @SuppressWarnings("unchecked")
    static Object profile(ShopServer s, ShopServer.Call c) {
        Object u = s.store("old_users").get(c.param("account_id", ""));
        return u == null ? s.error(ERR_NOT_FOUND, "账号不存在") : s.ok(userJson(s, (Map<String, Object>) u));
    }

    /** A code for a phone (binding, activation, password): the answer carries it in place of the text message. */
    static Object sendCode(ShopServer s, String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            return s.error(ERR_PARAM, "手机号码不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.store("old_codes").put(phone, code);
        return s.ok(Collections.singletonMap("message", "验证码：" + code));
    }

    /** The code as sent, or Base64 of it (registration sends it encoded). */
    static boolean codeMatches(ShopServer s, String phone, String code) {
        Object kept = s.store("old_codes").get(phone);
        return kept != null && (kept.equals(code) || kept.equals(base64(code)));
    }

    static String base64(String value) {
        try {
            return new String(java.util.Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static Object checkCode(ShopServer s, String phone, String code, String message) {
        return codeMatches(s, phone, code) ? s.ok(Collections.singletonMap("message", message))
                : s.error(ERR_PARAM, "验证码错误");
    }

    static Object bindPhone(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        String phone = c.param("phone", "");
        if (!codeMatches(s, phone, c.param("code", ""))) {
            return s.error(ERR_PARAM, "验证码错误");
        }
        user.put("phone", phone);
        return s.ok(Collections.singletonMap("phone", phone));
    }

    /** The phone's code sets its account's password (registration makes the account; both sent Base64 there). */
    static Object resetPassword(ShopServer s, ShopServer.Call c, boolean register) {
        String phone = c.param("phone", "");
        String password = c.param("password", "");
        if (register) {
            password = base64(password);
        }
        if (!codeMatches(s, phone, c.param("code", "")) || password.length() < 6) {
            return s.error(ERR_PARAM, password.length() < 6 ? "密码至少 6 位" : "验证码错误");
        }
        synchronized (s) {
            Map<String, Object> user = userByName(s, phone);
            if (user == null) {
                if (!register) {
                    return s.error(ERR_NOT_FOUND, "账号不存在");
                }
                user = new LinkedHashMap<String, Object>();
                user.put("user_id", IDS.incrementAndGet());
                user.put("user_name", phone);
                user.put("phone", phone);
                user.put("balance", 0.0);
                s.store("old_users").put(String.valueOf(user.get("user_id")), user);
            }
            user.put("password", password);
            s.store("old_codes").remove(phone);
        }
        return s.ok(Collections.singletonMap("message", register ? "注册成功" : "密码已设置"));
    }

    // ---- favourites, addresses

    static Map<String, Object> favoriteStore(ShopServer s, Map<String, Object> user) {
        return s.store("old_favorites_" + user.get("user_id"));
    }

    static Map<String, Object> toggleFavorite(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        String id = String.valueOf(parseLong(c.param("deal_id")));
        Map<String, Object> fav = favoriteStore(s, user);
        boolean now;
        synchronized (fav) {
            now = fav.remove(id) == null;
            if (now) {
                fav.put(id, System.currentTimeMillis());
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("favorite", now);
        return data;
    }

    static Map<String, Object> favorites(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        for (String id : favoriteStore(s, user).keySet()) {
            JsonObject d = dealData(s, parseLong(id));
            if (d != null) {
                deals.add(deal(s, d, null, null));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deals", deals);
        data.put("total", deals.size());
        data.put("has_more", false);
        return data;
    }

    static Map<String, Object> deleteFavorite(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        favoriteStore(s, user).remove(String.valueOf(parseLong(c.param("deal_id"))));
        return new LinkedHashMap<String, Object>();
    }

    static Map<String, Object> addresses(ShopServer s, Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("addresses", new ArrayList<Object>(s.store("old_addresses_" + user.get("user_id")).values()));
        return data;
    }

    static Object saveAddress(ShopServer s, ShopServer.Call c, Map<String, Object> user, long id) {
        if (c.param("name", "").isEmpty() || !c.param("phone", "").matches("1[3-9]\\d{9}")
                || !c.param("zip", "").matches("\\d{6}") || c.param("street", "").isEmpty()) {
            return s.error(ERR_PARAM, "地址信息不完整");
        }
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("id", id);
        for (String k : new String[] {"name", "phone", "street", "zip"}) {
            a.put(k, c.param(k));
        }
        a.put("area_id", parseLong(c.param("area_id")));
        s.store("old_addresses_" + user.get("user_id")).put(String.valueOf(id), a);
        return s.ok(a);
    }

    static Object deleteAddress(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        Object removed = s.store("old_addresses_" + user.get("user_id")).remove(c.param("id", ""));
        if (removed == null) {
            return s.error(ERR_NOT_FOUND, "地址不存在");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", parseLong(c.param("id")));
        return s.ok(data);
    }

    // ---- gift cards, lottery

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> giftCardsOf(ShopServer s, Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object g : s.store("old_giftcards_" + user.get("user_id")).values()) {
            list.add((Map<String, Object>) g);
        }
        return list;
    }

    /** The user's cards; usable: those with value left that do not exceed the price given. */
    static Map<String, Object> giftCards(ShopServer s, ShopServer.Call c, Map<String, Object> user, boolean usable) {
        double price = doubleParam(c, "price") == null ? Double.MAX_VALUE : doubleParam(c, "price");
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : giftCardsOf(s, user)) {
            if (!usable || ((Double) g.get("balance") > 0 && (Double) g.get("balance") <= price)) {
                cards.add(g);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("cards", cards);
        return data;
    }

    /**
     * Adds a card by its number: 16 digits whose last two are the value in yuan (a card number
     * is used once).
     */
    static Object convert(ShopServer s, ShopServer.Call c, Map<String, Object> user) {
        String no = c.param("card_no", "");
        if (!no.matches("\\d{16}")) {
            return s.error(ERR_PARAM, "卡号不正确");
        }
        if (s.store("old_giftcard_numbers").putIfAbsent(no, user.get("user_id")) != null) {
            return s.error(ERR_PARAM, "该卡已被使用");
        }
        double value = Integer.parseInt(no.substring(14));
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        g.put("id", IDS.incrementAndGet());
        g.put("card_no", no);
        g.put("name", "礼品卡");
        g.put("value", value);
        g.put("balance", value);
        g.put("expire_time", System.currentTimeMillis() + 365L * 86400000L);
        s.store("old_giftcards_" + user.get("user_id")).put(String.valueOf(g.get("id")), g);
        return s.ok(g);
    }

    /** One draw a user a day: state 2 won (the amount), 3 lost; a second draw answers state 1. */
    static Map<String, Object> draw(ShopServer s, Map<String, Object> user) {
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        String key = user.get("user_id") + "_" + day;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("date", day);
        Object done = s.store("old_lottery").putIfAbsent(key, RANDOM.nextInt(10) == 0 ? 5.0 : 0.0);
        if (done != null) {
            data.put("state", 1);
            data.put("amount", done);
        } else {
            double amount = (Double) s.store("old_lottery").get(key);
            data.put("state", amount > 0 ? 2 : 3);
            data.put("amount", amount);
        }
        return data;
    }
}
