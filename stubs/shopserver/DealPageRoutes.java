/*
 * The shop server's endpoints of the native deal page (part dealpage), beside DealsRoutes' detail:
 *   /naserver/user/cartitemadd   puts "dealNum" (1 when absent) of "dealId" into the signed-in user's cart;
 *                                total: how many items the cart holds. A cart holds at most MAX_CART_DEALS
 *                                deals (errno 7003200001) and MAX_DEAL_NUM of one deal (errno 7003200004)
 *   /naserver/user/favoriteadd   the signed-in user keeps "dealId" among the favourites
 *   /naserver/user/favoritedel   the user's favourites lose "dealId" (several: comma separated)
 *   /naserver/item/ItemMerchantContent  the sub pages of "deal_id": the links of its
 *                                picture/text detail and of its shop's environment, pages of this server
 *                                (DETAIL_PAGE: the deal's title and merchant; SHOP_PAGE: the merchant's name,
 *                                address and phone)
 *   /naserver/item/ItemRelatedSearch  what the page shows under "deal_id": hot_recommend, the merchant's other deals,
 *                                most sold first; seebuy, at most SEE_BUY of the city's deals of other merchants, those
 *                                of the deal's top category first, then most sold (SearchInfoBean)
 *   /naserver/ugc/brief          the comment summary of deal "tuanId" (MerchantSocialRoutes.brief): its "commentNum"
 *                                newest comments, their count, average score, users and impressions (CommentDetailBean)
 *   /naserver/item/detailformat  the style sheet of the deal's HTML texts (the data file's detail_css): is_update 1 with
 *                                its version and content when "css_version" is another version, else is_update 0
 * ItemDetailNew answers have_store 1 when the asking user keeps the deal (isFavorite).
 * Signed out: errno 1002. Unknown deal: DealsRoutes.NO_SUCH_DEAL.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DealPageRoutes {

    static final long NOT_SIGNED_IN = 1002;
    static final long CART_FULL = 7003200001L;
    static final long DEAL_LIMIT = 7003200004L;
    static final int MAX_CART_DEALS = 20;
    static final int MAX_DEAL_NUM = 99;
    static final String DETAIL_PAGE = "/naserver/item/dealpage/detail.html";
    static final String SHOP_PAGE = "/naserver/item/dealpage/shop.html";

    private DealPageRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/item/ItemMerchantContent", call -> {
            JsonObject deal = DealsRoutes.byId(server, "deals", "deal_id", call.param("deal_id", ""));
            if (deal == null) {
                return server.error(DealsRoutes.NO_SUCH_DEAL, "no such deal");
            }
            // the page puts the deal page's own price (its "rushbuy") into the answer's rush_buy
            String id = DealsRoutes.str(deal, "deal_id");
            Map<String, Object> pages = new LinkedHashMap<String, Object>();
            pages.put("detail_url", server.baseUrl() + DETAIL_PAGE + "?deal_id=" + id);
            pages.put("merchant_url", server.baseUrl() + SHOP_PAGE + "?deal_id=" + id);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("deal_id", id);
            data.put("merchant_environment", pages);
            return server.ok(data);
        });
        server.route("/naserver/item/ItemRelatedSearch", call -> {
            JsonObject deal = DealsRoutes.byId(server, "deals", "deal_id", call.param("deal_id", ""));
            return deal == null ? server.error(DealsRoutes.NO_SUCH_DEAL, "no such deal") : server.ok(related(server, deal));
        });
        server.route("/naserver/ugc/brief", call -> server.ok(MerchantSocialRoutes.brief(server, call.param("tuanId", ""),
                Math.max(0, call.intParam("commentNum", 3)), call.user())));
        server.route("/naserver/item/detailformat", call -> {
            JsonObject css = server.data().getAsJsonObject("detail_css");
            String version = DealsRoutes.str(css, "version");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("is_update", version.equals(call.param("css_version", "")) ? 0 : 1);
            data.put("update_version", version);
            data.put("css_content", version.equals(call.param("css_version", "")) ? "" : DealsRoutes.str(css, "content"));
            return server.ok(data);
        });
        server.route(DETAIL_PAGE, call -> page(server, call, false));
        server.route(SHOP_PAGE, call -> page(server, call, true));
        server.route("/naserver/user/cartitemadd", call -> {
            String user = call.user();
            String dealId = call.param("dealId", "");
            if (user == null || user.isEmpty()) {
                return server.error(NOT_SIGNED_IN, "not signed in");
            }
            if (DealsRoutes.byId(server, "deals", "deal_id", dealId) == null) {
                return server.error(DealsRoutes.NO_SUCH_DEAL, "no such deal");
            }
            Map<String, Integer> cart = cart(server, user);
            int num = Math.max(1, call.intParam("dealNum", 1));
            int now = cart.getOrDefault(dealId, 0);
            if (now == 0 && cart.size() >= MAX_CART_DEALS) {
                return server.error(CART_FULL, "cart full");
            }
            if (now + num > MAX_DEAL_NUM) {
                return server.error(DEAL_LIMIT, "deal limit reached");
            }
            cart.put(dealId, now + num);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("status", 0);
            data.put("total", cart.values().stream().mapToInt(Integer::intValue).sum());
            data.put("isDown", 0);
            data.put("maxDealCount", MAX_CART_DEALS);
            data.put("maxDealNum", MAX_DEAL_NUM);
            return server.ok(data);
        });
        server.route("/naserver/user/favoriteadd", call -> {
            String user = call.user();
            String dealId = call.param("dealId", "");
            if (user == null || user.isEmpty()) {
                return server.error(NOT_SIGNED_IN, "not signed in");
            }
            if (DealsRoutes.byId(server, "deals", "deal_id", dealId) == null) {
                return server.error(DealsRoutes.NO_SUCH_DEAL, "no such deal");
            }
            favorites(server, user).put(dealId, System.currentTimeMillis());
            return server.ok(new LinkedHashMap<String, Object>());
        });
        server.route("/naserver/user/favoritedel", call -> {
            String user = call.user();
            if (user == null || user.isEmpty()) {
                return server.error(NOT_SIGNED_IN, "not signed in");
            }
            for (String dealId : call.param("dealId", "").split(",")) {
                favorites(server, user).remove(dealId.trim());
            }
            return server.ok(new LinkedHashMap<String, Object>());
        });
    }

    static final int SEE_BUY = 6;

    /** The hot recommendations (the merchant's other deals) and "seen and bought" deals (other merchants') of a deal. */
    static Map<String, Object> related(ShopServer server, JsonObject deal) {
        String id = DealsRoutes.str(deal, "deal_id");
        String merchant = DealsRoutes.str(deal, "merchant_id");
        String top = topCategory(server, DealsRoutes.str(deal, "category_id"));
        String city = DealsRoutes.str(DealsRoutes.byId(server, "merchants", "merchant_id", merchant), "city_code");
        List<JsonObject> deals = DealsRoutes.cityDeals(server, city);
        deals.sort(Comparator.comparingLong(d -> -d.get("sale_count").getAsLong()));
        List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (JsonObject d : deals) {
            if (merchant.equals(DealsRoutes.str(d, "merchant_id"))) {
                if (!id.equals(DealsRoutes.str(d, "deal_id"))) {
                    Map<String, Object> item = item(d);
                    item.put("sell_id", merchant);
                    item.put("card_type", 0);
                    hot.add(item);
                }
            } else {
                others.add(d);
            }
        }
        others.sort(Comparator.comparing(d -> !top.equals(topCategory(server, DealsRoutes.str(d, "category_id")))));
        List<Map<String, Object>> seen = new ArrayList<Map<String, Object>>();
        for (JsonObject d : others.subList(0, Math.min(SEE_BUY, others.size()))) {
            Map<String, Object> item = item(d);
            item.put("sell_id", DealsRoutes.str(d, "merchant_id"));
            item.put("mid_image", DealsRoutes.picture(server, DealsRoutes.str(d, "deal_id")));
            item.put("saleCount", DealsRoutes.str(d, "sale_count"));
            seen.add(item);
        }
        Map<String, Object> hotRecommend = new LinkedHashMap<String, Object>();
        hotRecommend.put("number", 3);
        hotRecommend.put("total", hot.size());
        hotRecommend.put("list", hot);
        Map<String, Object> seeBuy = new LinkedHashMap<String, Object>();
        seeBuy.put("number", seen.size());
        seeBuy.put("total", seen.size());
        seeBuy.put("list", seen);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deal_id", id);
        data.put("hot_recommend", hotRecommend);
        data.put("seebuy", seeBuy);
        return data;
    }

    private static Map<String, Object> item(JsonObject deal) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("deal_id", DealsRoutes.str(deal, "deal_id"));
        item.put("min_title", DealsRoutes.str(deal, "title"));
        item.put("current_price", deal.get("current_price").getAsInt());
        item.put("market_price", deal.get("market_price").getAsInt());
        item.put("schema_url", "cyvoto://tuandetail?tuanid=" + DealsRoutes.str(deal, "deal_id"));
        return item;
    }

    private static String topCategory(ShopServer server, String category) {
        String parent = DealsRoutes.str(DealsRoutes.byId(server, "categories", "category_id", category), "parent_id");
        return parent.isEmpty() || "0".equals(parent) ? category : parent;
    }

    /** The picture/text detail (the deal) or the shop's environment page (its merchant) of "deal_id", as HTML. */
    static byte[] page(ShopServer server, ShopServer.Call call, boolean shop) {
        JsonObject deal = DealsRoutes.byId(server, "deals", "deal_id", call.param("deal_id", ""));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (deal != null) {
            JsonObject merchant = DealsRoutes.byId(server, "merchants", "merchant_id", DealsRoutes.str(deal, "merchant_id"));
            html.append("<h3>").append(escape(DealsRoutes.str(shop ? merchant : deal, shop ? "name" : "title"))).append("</h3>");
            if (shop) {
                html.append("<p>").append(escape(DealsRoutes.str(merchant, "address"))).append("</p><p><a href=\"tel:")
                        .append(escape(DealsRoutes.str(merchant, "phone"))).append("\">")
                        .append(escape(DealsRoutes.str(merchant, "phone"))).append("</a></p>");
            } else {
                html.append("<p>").append(escape(DealsRoutes.str(merchant, "name"))).append("</p>");
            }
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The user's cart: deal id to count, in the order put in. */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> cart(ShopServer server, String user) {
        return (Map<String, Integer>) server.store("carts").computeIfAbsent(user, u -> new LinkedHashMap<String, Integer>());
    }

    /** The user's favourite deals: deal id to when it was kept. */
    @SuppressWarnings("unchecked")
    public static Map<String, Long> favorites(ShopServer server, String user) {
        return (Map<String, Long>) server.store("favorites").computeIfAbsent(user, u -> new LinkedHashMap<String, Long>());
    }

    static boolean isFavorite(ShopServer server, String user, String dealId) {
        return user != null && !user.isEmpty() && favorites(server, user).containsKey(dealId);
    }
}
