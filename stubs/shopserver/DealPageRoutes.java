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
 * ItemDetailNew answers have_store 1 when the asking user keeps the deal (isFavorite).
 * Signed out: errno 1002. Unknown deal: DealsRoutes.NO_SUCH_DEAL.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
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
