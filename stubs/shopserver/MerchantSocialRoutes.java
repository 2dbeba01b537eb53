/*
 * Part of the shop server replacement (see ShopServer): merchants, their branches and comments
 * (part merchant-social), answered from the data file's merchants and deals and from the comments
 * that the app posted while the server runs (store("comments"), newest first).
 *   /naserver/shop/seller             the merchant seller_id (SellerInfoBean, MerchantNetBean: the
 *                                     seller, seller_exists, its deals as groupon_list)
 *   /naserver/shop/sellerlist         the branches of deal deal_id: the merchants that sell it, and
 *                                     the merchants of the same name (SellerLocationBean)
 *   /naserver/ugc/querylabelseller    the comments of seller_id from startIndex, maxResults of them,
 *                                     with their count and average score (CommentListNetBean)
 *   /naserver/ugc/add                 a comment of the signed-in user on the bill billId (an order
 *                                     kept in store("orders") with its deal_id, or a deal id): score
 *                                     1 to 5 (CommentCreateSubmitBean: cmt_id)
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class MerchantSocialRoutes {

    private MerchantSocialRoutes() {
    }

    public static void register(ShopServer server) {
        final AtomicInteger commentIds = new AtomicInteger();
        server.route("/naserver/shop/seller", call -> {
            JsonObject merchant = OldVersionRoutes.merchant(server, call.param("seller_id", ""));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("seller_exists", merchant == null ? 0 : 1);
            data.put("seller_exist", merchant == null ? 0 : 1);
            if (merchant != null) {
                data.put("seller", seller(merchant, call.param("deal_id")));
                List<Map<String, Object>> groupons = new ArrayList<Map<String, Object>>();
                for (JsonElement e : server.data("deals")) {
                    JsonObject deal = e.getAsJsonObject();
                    if (sells(deal, merchant)) {
                        Map<String, Object> g = new LinkedHashMap<String, Object>();
                        g.put("deal_id", deal.get("deal_id").getAsString());
                        g.put("min_title", deal.get("title").getAsString());
                        g.put("current_price", deal.get("current_price").getAsLong());
                        g.put("market_price", deal.get("market_price").getAsLong());
                        g.put("sale_count", deal.get("sale_count").getAsLong());
                        groupons.add(g);
                    }
                }
                data.put("groupon_num", groupons.size());
                data.put("groupon_list", groupons);
            }
            return server.ok(data);
        });
        server.route("/naserver/shop/sellerlist", call -> {
            JsonObject deal = OldVersionRoutes.dealData(server, OldVersionRoutes.parseLong(call.param("deal_id")));
            if (deal == null) {
                return server.error(1001, "no such deal");
            }
            String name = OldVersionRoutes.merchant(server, deal.get("merchant_id").getAsString()).get("name").getAsString();
            List<Map<String, Object>> sellers = new ArrayList<Map<String, Object>>();
            for (JsonElement e : server.data("merchants")) {
                JsonObject merchant = e.getAsJsonObject();
                if (sells(deal, merchant) || merchant.get("name").getAsString().equals(name)) {
                    sellers.add(seller(merchant, deal.get("deal_id").getAsString()));
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("seller_num", sellers.size());
            data.put("tpDealId", deal.get("deal_id").getAsString());
            data.put("fstCattagId", deal.get("category_id").getAsString());
            data.put("seller_list", sellers);
            return server.ok(data);
        });
        server.route("/naserver/ugc/querylabelseller", call -> {
            String sellerId = call.param("seller_id", "");
            List<Map<String, Object>> all = comments(server, sellerId);
            int start = Math.max(0, call.intParam("startIndex", 0));
            int max = call.intParam("maxResults", 20);
            float sum = 0;
            for (Map<String, Object> c : all) {
                sum += ((Number) c.get("score")).floatValue();
            }
            float average = all.isEmpty() ? 0 : Math.round(sum * 10 / all.size()) / 10f;
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("average_score", average);
            data.put("average_score_display", String.valueOf(average));
            data.put("total", all.size());
            data.put("hasmore", start + max < all.size() ? 1 : 0);
            data.put("list", all.subList(Math.min(start, all.size()), Math.min(start + max, all.size())));
            return server.ok(data);
        });
        server.route("/naserver/ugc/add", call -> {
            String user = call.user();
            if (user == null || user.isEmpty()) {
                return server.error(1002, "not signed in");
            }
            String billId = call.param("billId", "");
            Object order = server.store("orders").get(billId);
            String dealId = order instanceof Map ? String.valueOf(((Map<?, ?>) order).get("deal_id")) : billId;
            JsonObject deal = OldVersionRoutes.dealData(server, OldVersionRoutes.parseLong(dealId));
            int score = call.intParam("score", 0);
            if (deal == null) {
                return server.error(1001, "no such bill");
            }
            if (score < 1 || score > 5) {
                return server.error(1003, "score out of range");
            }
            int id = commentIds.incrementAndGet();
            Map<String, Object> comment = new LinkedHashMap<String, Object>();
            comment.put("seller_id", deal.get("merchant_id").getAsString());
            comment.put("score", score);
            comment.put("isuser", 1);
            comment.put("nickname", user);
            comment.put("content", call.param("content", ""));
            comment.put("update_time", (int) (System.currentTimeMillis() / 1000));
            server.store("comments").put(String.valueOf(id), comment);
            return server.ok(java.util.Collections.singletonMap("cmt_id", id));
        });
    }

    static boolean sells(JsonObject deal, JsonObject merchant) {
        return deal.get("merchant_id").getAsString().equals(merchant.get("merchant_id").getAsString());
    }

    static Map<String, Object> seller(JsonObject merchant, String dealId) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("seller_id", merchant.get("merchant_id").getAsString());
        s.put("seller_name", merchant.get("name").getAsString());
        s.put("deal_id", dealId);
        s.put("seller_address", merchant.get("address").getAsString());
        s.put("seller_phone", merchant.get("phone").getAsString());
        s.put("lat", merchant.get("lat").getAsDouble());
        s.put("lng", merchant.get("lng").getAsDouble());
        return s;
    }

    /** The comments of a seller, newest first. */
    static List<Map<String, Object>> comments(ShopServer server, String sellerId) {
        List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(server.store("comments").entrySet());
        entries.sort((a, b) -> Integer.parseInt(b.getKey()) - Integer.parseInt(a.getKey()));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Object> e : entries) {
            @SuppressWarnings("unchecked")
            Map<String, Object> c = (Map<String, Object>) e.getValue();
            if (sellerId.equals(c.get("seller_id"))) {
                list.add(c);
            }
        }
        return list;
    }
}
