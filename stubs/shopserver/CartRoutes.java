/*
 * Part of the shop server replacement (see ShopServer): the shopping cart's orders (part trade,
 * registered by TradeRoutes). A cart submitted by a signed-in user becomes one order of each of its
 * deals (TradeRoutes' orders, unpaid) under one cart id, kept in store("carts"); every answer is
 * made from them and the data file's deals. Amounts are in fen.
 *   /naserver/trade/cartmoney        what the cart submit page offers: the user's phone, balance (no red
 *                                    packet) and whether the user is a new customer (userIdentify, as
 *                                    TradeRoutes' orderdatainit); the deals of dealList must exist
 *   /naserver/trade/cartcreate       the cart's orders (dealList: dealId, count 1..99), unpaid; what the balance
 *                                    pays (hbBalanceMoney, BalanceRoutes.take) is taken off them in turn, an
 *                                    order left with nothing to pay is paid; the answer is the cashier's order
 *                                    of the whole cart
 *   /naserver/trade/cartorderpay     the cashier's order of a cart again (shoppingCartId), while unpaid;
 *                                    when the user deleted some of its orders (orderdel): errno CART_CHANGED
 *                                    with the error's data errorType 1 (none left to pay) or 2 (the rest)
 *   /naserver/trade/cartretry        such a cart is closed: its orders left go back into the user's shopping
 *                                    cart (DealPageRoutes.cart, within its limits); deleteNum: the items that
 *                                    didn't, total: what the shopping cart holds (PayCartReTryNetBean)
 *   /naserver/trade/cartorderdetail  a cart with its orders and deals (OrderCartDetailBean)
 *   /naserver/trade/cartorderresult  a paid cart's coupon codes by order (PaidDoneCartNetBean)
 *   /naserver/search/cartmakeup      deals to make up the cart (PieceOrderModel): those not in it
 *                                    (tuan_list), within lowPrice..highPrice when given, cheapest
 *                                    first, goods_per_page from start_idx
 * The cart turns paid as its orders do: TradeRoutes.paid(), the pay platform's notice, of each.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CartRoutes {

    private CartRoutes() {
    }

    static void register(ShopServer server) {
        server.route("/naserver/trade/cartmoney", call -> {
            if (call.user() == null) {
                return server.error(1003, "please sign in");
            }
            if (items(server, call.param("dealList", "")) == null) {
                return server.error(2002, "no such deal");
            }
            Map<String, Object> none = new LinkedHashMap<String, Object>();
            none.put("amount", 0);
            none.put("canUse", 0);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("mobile", TradeRoutes.phoneOf(server, call.user()));
            data.put("userIdentify", TradeRoutes.userIdentify(server, call.user()));
            data.put("userCheat", "0");
            Map<String, Object> balance = new LinkedHashMap<String, Object>();
            Map<String, Object> user = WalletRoutes.user(server, call);
            balance.put("amount", user == null ? 0L : BalanceRoutes.balance(server, user));
            balance.put("canUse", balance.get("amount"));
            data.put("balance", balance);
            data.put("hongbao", none);
            return server.ok(data);
        });
        server.route("/naserver/trade/cartcreate", call -> create(server, call));
        server.route("/naserver/trade/cartorderpay", call -> {
            Map<String, Object> cart = cart(server, call);
            int kept = cart == null ? 0 : orders(server, cart).size();
            if (cart != null && kept < ((List<?>) cart.get("orderIds")).size()) {
                Map<String, Object> changed = server.error(CART_CHANGED, "cart changed");
                Map<String, Object> why = new LinkedHashMap<String, Object>();
                why.put("errorType", unpaid(server, cart) ? "2" : "1");
                changed.put("data", why);
                return changed;
            }
            if (cart == null || !unpaid(server, cart)) {
                return server.error(2004, "cart is not waiting for payment");
            }
            return server.ok(cashierOrder(server, cart));
        });
        server.route("/naserver/trade/cartretry", call -> retry(server, call));
        server.route("/naserver/trade/cartorderdetail", call -> {
            Map<String, Object> cart = cart(server, call);
            return cart == null ? server.error(2001, "no such cart") : server.ok(detail(server, cart));
        });
        server.route("/naserver/trade/cartorderresult", call -> {
            Map<String, Object> cart = cart(server, call);
            return cart == null || unpaid(server, cart) ? server.error(2004, "cart is not paid") : server.ok(result(server, cart));
        });
        server.route("/naserver/search/cartmakeup", call -> makeUp(server, call));
    }

    /** The deals and counts of a dealList, or null when one is no deal of the data file or its count is not 1..99. */
    private static List<Object[]> items(ShopServer server, String dealList) {
        List<Object[]> items = new ArrayList<Object[]>();
        try {
            for (JsonElement e : JsonParser.parseString(dealList).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject deal = TradeRoutes.deal(server, item.get("dealId").getAsString());
                int count = item.has("count") ? item.get("count").getAsInt() : 1;
                if (deal == null || count < 1 || count > 99) {
                    return null;
                }
                items.add(new Object[] {deal, count});
            }
        } catch (RuntimeException e) {
            return null;
        }
        return items.isEmpty() ? null : items;
    }

    private static Object create(ShopServer server, ShopServer.Call call) {
        if (call.user() == null) {
            return server.error(1003, "please sign in");
        }
        List<Object[]> items = items(server, call.param("dealList", ""));
        if (items == null) {
            return server.error(2002, "no such deal");
        }
        String mobile = call.param("mobile", TradeRoutes.phoneOf(server, call.user()));
        if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
            return server.error(2006, "wrong mobile number");
        }
        long fromBalance = Math.max(0, call.intParam("hbBalanceMoney", 0));
        long total = 0;
        JsonObject checked = (JsonObject) items.get(0)[0]; // the deal the balance is checked for: a top-up, if any, refuses it
        for (Object[] item : items) {
            total += ((JsonObject) item[0]).get("current_price").getAsLong() * (Integer) item[1];
            if (AccountRoutes.topUp(server, DealsRoutes.str((JsonObject) item[0], "deal_id")) != null) {
                checked = (JsonObject) item[0];
            }
        }
        // one check of the whole cart's balance (and one use of the pay password's token)
        Object refused = fromBalance == 0 ? null : BalanceRoutes.take(server, call, checked, fromBalance, total);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> cart = new LinkedHashMap<String, Object>();
        String id = TradeRoutes.nextId();
        List<String> orderIds = new ArrayList<String>();
        for (Object[] item : items) {
            Map<String, Object> order = TradeRoutes.newOrder(server, call.user(), (JsonObject) item[0], (Integer) item[1], mobile, 0);
            order.put("cartId", id);
            orderIds.add((String) order.get("orderId"));
            long share = Math.min(fromBalance, (Long) order.get("payMoney"));
            fromBalance -= share;
            order.put("balanceMoney", share);
            order.put("payMoney", (Long) order.get("payMoney") - share);
            if ((Long) order.get("payMoney") == 0) { // paid by the balance
                TradeRoutes.paid(server, (String) order.get("orderId"));
            }
        }
        cart.put("shoppingCartId", id);
        cart.put("user", call.user());
        cart.put("mobile", mobile);
        cart.put("orderIds", orderIds);
        cart.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        server.store("carts").put(id, cart);
        return server.ok(cashierOrder(server, cart));
    }

    private static Map<String, Object> cart(ShopServer server, ShopServer.Call call) {
        Object cart = server.store("carts").get(call.param("shoppingCartId", ""));
        return cart != null && ((Map<?, ?>) cart).get("user").equals(call.user()) ? cast(cart) : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }

    /** The cart's orders that the user kept (orderdel deletes unpaid ones). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(ShopServer server, Map<String, Object> cart) {
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        for (String id : (List<String>) cart.get("orderIds")) {
            if (TradeRoutes.orders(server).containsKey(id)) {
                orders.add(TradeRoutes.orders(server).get(id));
            }
        }
        return orders;
    }

    static final long CART_CHANGED = 950011;

    /** Closes a cart that the user changed: its unpaid orders' deals go back into the user's shopping cart. */
    @SuppressWarnings("unchecked")
    private static Object retry(ShopServer server, ShopServer.Call call) {
        Map<String, Object> cart = cart(server, call);
        if (cart == null) {
            return server.error(2001, "no such cart");
        }
        Map<String, Integer> shopping = DealPageRoutes.cart(server, call.user());
        int back = 0;
        for (Map<String, Object> order : orders(server, cart)) {
            String deal = (String) order.get("dealId");
            int now = shopping.getOrDefault(deal, 0);
            int count = (Integer) order.get("count");
            if ((Integer) order.get("status") == TradeRoutes.UNPAID) {
                TradeRoutes.orders(server).remove(order.get("orderId"));
                if ((now > 0 || shopping.size() < DealPageRoutes.MAX_CART_DEALS) && now + count <= DealPageRoutes.MAX_DEAL_NUM) {
                    shopping.put(deal, now + count);
                    back++;
                }
            }
        }
        server.store("carts").remove(cart.get("shoppingCartId"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", shopping.values().stream().mapToInt(Integer::intValue).sum());
        data.put("maxDealCount", DealPageRoutes.MAX_CART_DEALS);
        data.put("maxDealNum", DealPageRoutes.MAX_DEAL_NUM);
        data.put("deleteNum", ((List<String>) cart.get("orderIds")).size() - back);
        return server.ok(data);
    }

    private static boolean unpaid(ShopServer server, Map<String, Object> cart) {
        for (Map<String, Object> order : orders(server, cart)) {
            if ((Integer) order.get("status") == TradeRoutes.UNPAID) {
                return true;
            }
        }
        return false;
    }

    private static long sum(List<Map<String, Object>> orders, String key) {
        long sum = 0;
        for (Map<String, Object> order : orders) {
            sum += ((Number) order.get(key)).longValue();
        }
        return sum;
    }

    /** The cashier's order of a whole cart: its id, the sum of its orders, what was bought. */
    private static Map<String, Object> cashierOrder(ShopServer server, Map<String, Object> cart) {
        List<Map<String, Object>> orders = orders(server, cart);
        String title = orders.get(0).get("title") + (orders.size() > 1 ? "等" + orders.size() + "件" : "");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("orderId", cart.get("shoppingCartId"));
        m.put("title", title);
        m.put("itemInfo", title);
        m.put("originalAmount", String.valueOf(sum(orders, "totalMoney")));
        m.put("payAmount", String.valueOf(sum(orders, "payMoney")));
        m.put("orderType", "0");
        m.put("mobile", cart.get("mobile"));
        m.put("orderCreateTime", cart.get("createTime"));
        return m;
    }

    /** A cart as the order detail page reads it (OrderCartDetailData): its orders, each with its deal. */
    private static Map<String, Object> detail(ShopServer server, Map<String, Object> cart) {
        List<Map<String, Object>> orders = orders(server, cart);
        List<Object> list = new ArrayList<Object>();
        long count = 0;
        for (Map<String, Object> o : orders) {
            JsonObject deal = TradeRoutes.deal(server, (String) o.get("dealId"));
            Map<String, Object> tuan = new LinkedHashMap<String, Object>();
            tuan.put("dealId", o.get("dealId"));
            tuan.put("minTitle", o.get("title"));
            tuan.put("titleHighPrice", o.get("title"));
            tuan.put("businessTitle", TradeRoutes.merchant(server, deal.get("merchant_id").getAsString()).get("name").getAsString());
            tuan.put("currentPrice", String.valueOf(o.get("price")));
            tuan.put("marketPrice", deal.get("market_price").getAsString());
            tuan.put("tinyImage", DealsRoutes.picture(server, (String) o.get("dealId")));
            tuan.put("grouponEndTime", TradeRoutes.validUntil(o));
            tuan.put("dealExpireTime", TradeRoutes.validUntil(o));
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"orderId", "dealId", "price", "count", "totalMoney", "status", "giftCardMoney"}) {
                item.put(k, String.valueOf(o.get(k)));
            }
            item.put("money", String.valueOf(o.get("payMoney")));
            item.put("type", "1");
            item.put("promoMoney", "0");
            item.put("deliveryCost", "0");
            item.put("tuanDetail", tuan);
            list.add(item);
            count += (Integer) o.get("count");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("shoppingCartId", cart.get("shoppingCartId"));
        data.put("createTime", cart.get("createTime"));
        data.put("userId", cart.get("user"));
        data.put("mobile", cart.get("mobile"));
        data.put("totalCount", String.valueOf(count));
        data.put("totalMoney", String.valueOf(sum(orders, "totalMoney")));
        data.put("totalPromoMoney", "0");
        data.put("totalGiftCardMoney", String.valueOf(sum(orders, "giftCardMoney")));
        data.put("totalPayMoney", String.valueOf(sum(orders, "payMoney")));
        data.put("totalPay", String.valueOf(sum(orders, "payMoney")));
        data.put("list", list);
        return data;
    }

    /** A paid cart's codes by order (PaidDoneCartBean). */
    private static Map<String, Object> result(ShopServer server, Map<String, Object> cart) {
        List<Object> list = new ArrayList<Object>();
        int total = 0;
        for (Map<String, Object> o : orders(server, cart)) {
            List<String> codes = new ArrayList<String>();
            for (Object c : (List<?>) o.get("certificates")) {
                codes.add((String) ((Map<?, ?>) c).get("coupon_code"));
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("orderId", o.get("orderId"));
            item.put("dealId", o.get("dealId"));
            item.put("dealTitle", o.get("title"));
            item.put("count", String.valueOf(o.get("count")));
            item.put("certificates", codes);
            list.add(item);
            total += codes.size();
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("shoppingCartId", cart.get("shoppingCartId"));
        data.put("userId", cart.get("user"));
        data.put("mobile", cart.get("mobile"));
        data.put("totalCouponNum", String.valueOf(total));
        data.put("list", list);
        return data;
    }

    /** Deals to add to the cart: not in it, within the price range when given, cheapest first, one page. */
    private static Object makeUp(ShopServer server, ShopServer.Call call) {
        List<String> inCart = java.util.Arrays.asList(call.param("tuan_list", "").split(","));
        long low = call.intParam("lowPrice", 0);
        long high = call.intParam("highPrice", Integer.MAX_VALUE);
        List<JsonObject> deals = new ArrayList<JsonObject>();
        JsonArray all = server.data("deals");
        for (JsonElement e : all) {
            JsonObject deal = e.getAsJsonObject();
            long price = deal.get("current_price").getAsLong();
            if (!inCart.contains(deal.get("deal_id").getAsString()) && price >= low && price <= high) {
                deals.add(deal);
            }
        }
        deals.sort(Comparator.comparingLong(d -> d.get("current_price").getAsLong()));
        int from = Math.max(0, call.intParam("start_idx", 0));
        int size = Math.max(1, call.intParam("goods_per_page", 15));
        List<Object> page = new ArrayList<Object>();
        for (int i = from; i < Math.min(deals.size(), from + size); i++) {
            page.add(DealsRoutes.groupon(server, deals.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("have_more", from + size < deals.size() ? 1 : 0);
        data.put("list", page);
        return server.ok(data);
    }
}
