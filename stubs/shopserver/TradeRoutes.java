/*
 * Part of the shop server replacement (see ShopServer): buying (part trade). Orders that the app
 * submits are kept in store("orders") while the server runs; every answer is made from them and
 * from the data file's deals. Amounts are in fen (1/100 yuan), as the deals' current_price.
 *   /naserver/trade/ordercreate   a signed-in user's order of deal_id, count (1..99), mobile (when
 *                                 given: 11 digits from 1); pay amount = price x count less the
 *                                 voucher picked (giftCardId, VoucherRoutes) and what the balance
 *                                 pays (hbBalanceMoney, BalanceRoutes.take); the order starts unpaid
 *                                 (PayCreateOrderNetBean), or paid when nothing is left to pay (orderType 1)
 *   /naserver/trade/orderdatainit, orderpreinit  the submit page: the deal's terms, the user's phone,
 *                                 balance (none for a top-up), usable vouchers and whether the user is a
 *                                 new customer (userIdentify 1: no order paid yet)
 *   /naserver/trade/orderpay      the cashier's order again (orderId), while it is unpaid
 *   /naserver/user/orderlist      the user's orders by the list's tab (0 all, 1 unpaid, 2 usable,
 *                                 3 to comment: paid, 4 refund),
 *                                 newest first, page pn of pageSize (OrderNewListNetBean)
 *   /naserver/trade/orderdetail   one order with what was bought, its coupons and the deal's set menu and its comment state (OrderDetailNetBean)
 *   /naserver/trade/orderdel      deletes orders (orderIds) that are not paid; the answer lists the others
 *                                 (OrderListDelNetBean)
 *   /naserver/user/nuomicouponlist  the coupons of the user's paid orders, by deal (QuanListNetBean; a top-up has none)
 *   /naserver/user/nuomicoupondetailnew  the user's coupons of one deal (deal_id; CouponDetailNetBean)
 *   /naserver/user/nuomicoupondetail  the same for the coupon detail page: deal and coupons (QuanDetailDataBean)
 *   /naserver/search/dealtopoi    the shops where deals' coupons are taken: their merchants (dealId)
 *   /naserver/user/couponquickverify  the user's unused coupons (couponIds) of a deal turn used at
 *                                 one of its shops (poiId); the answer has their codes
 *   /naserver/user/logistrack     an order's tracking: placed, paid and, after shipped(), sent
 *   /naserver/trade/couponrefund  refund of coupons (certificates: the refund page's JSON array of
 *                                 certificateId) of a paid order: they turn refunding, the order
 *                                 goes to status 3
 *   /naserver/trade/couponapply   the refund form of a paid order: its coupons with their states, the
 *                                 reasons to choose from, what was paid (REFUND_REASONS)
 *   /naserver/trade/couponrefundinfo  the money the chosen coupons (certificates) give back
 *   /naserver/trade/couponrefunddetail  the refund progress of a refunding coupon (couponId, orderId)
 *   /naserver/user/getphone, checkphone, bindcode, bindphone, bindconfirm  the phone bound to the
 *                                 user (store("phones")): bindcode makes a 6-digit code for a phone
 *                                 (its answer carries the code in place of a text message);
 *                                 bindphone with the right code binds it, or, when another user
 *                                 holds the phone, answers a confirm code that bindconfirm takes
 *   /naserver/trade/orderlist     the old orders list by status (0 all, 1 unpaid, 2 paid, 3 to comment:
 *                                 a coupon used, 11 refund, 14 goods sent) and type (2 goods)
 *   /naserver/trade/orderresult   a paid order's paid-done page: the phone, the codes and (buy2buy) the
 *                                 deals seen and bought beside its deal (DealPageRoutes.related)
 *   /naserver/trade/toporderpay   the cashier page's address of an unpaid order (CASHIER_PAGE), else empty
 *   /naserver/shop/sellerstock    a deal's booking days (BOOKING_DAYS from today) at its merchant
 *   /naserver/trade/ordertppay    an unpaid order paid again from the orders list: the cashier's order
 *                                 (payInfo) and the pages after it (PayCreateTpOrderNetBean)
 *   /naserver/user/nuomicouponsend  the codes of coupons (certificates) of a paid order for a text
 *                                 message to mobile (or the order's phone): not sent, the answer carries
 *                                 them; SENDS_PER_COUPON a coupon, then errno 96023
 *   /naserver/user/abcouponsverify  the cinema codes (couponIds) of a deal that the user revealed turn
 *                                 revealed (coupon_status 2); the answer lists them with status 2
 *   /naserver/movie/orderlist, /naserver/user/Moviecouponlist  the user's movie tickets: orders of the
 *                                 cinemas' deals (MOVIE_CATEGORY), in the states asked (orderStatus,
 *                                 status: 1 unpaid, 3 issued, 5 refunded), newest first, page pageIndex of pageNum
 *   and the cart's orders (CartRoutes), vouchers (VoucherRoutes), the balance's pay password
 *   (BalanceRoutes). A coupon holds VALID_DAYS from its order; a movie ticket's code is the cinema's
 *   (type 2, subType 1: revealed by the user, then kept revealed).
 * Payment itself is the pay SDK's (its stand-in answers unpaid): an order turns paid only through
 * paid(), the pay platform's notice, which only a test calls, or when the balance and a voucher pay it whole.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class TradeRoutes {

    public static final int UNPAID = 1;
    public static final int PAID = 2;
    public static final int REFUND = 3;

    private static final AtomicLong IDS = new AtomicLong(10000);

    private TradeRoutes() {
    }

    public static void register(ShopServer server) {
        WalletRoutes.register(server);
        NfcRoutes.register(server);
        PersonalRoutes.register(server);
        server.route("/naserver/trade/ordercreate", call -> create(server, call));
        server.route("/naserver/trade/orderpay", call -> {
            Map<String, Object> order = order(server, call);
            if (order == null) {
                return server.error(2001, "no such order");
            }
            if ((Integer) order.get("status") != UNPAID) {
                return server.error(2004, "order is not waiting for payment");
            }
            return server.ok(cashierOrder(order));
        });
        // the submit page: the deal's buy terms, then the money of the chosen count
        server.route("/naserver/trade/orderdatainit", call -> submitInit(server, call));
        server.route("/naserver/trade/orderpreinit", call -> submitInit(server, call));
        server.route("/naserver/trade/ordercheckmoney", call -> checkMoney(server, call));
        server.route("/naserver/trade/ordercheckpromo", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", new ArrayList<Object>());
            data.put("vipActList", new ArrayList<Object>());
            return server.ok(data);
        });
        server.route("/naserver/user/orderlist", call -> list(server, call));
        server.route("/naserver/trade/orderdetail", call -> {
            Map<String, Object> order = order(server, call);
            return order == null ? server.error(2001, "no such order") : server.ok(detail(server, order));
        });
        server.route("/naserver/trade/orderdel", call -> {
            int deleted = 0;
            List<Map<String, String>> failed = new ArrayList<Map<String, String>>();
            for (String id : call.param("orderIds", call.param("orderId", "")).split(",")) {
                Map<String, Object> order = orders(server).get(id.trim());
                if (order != null && order.get("user").equals(call.user()) && (Integer) order.get("status") != PAID) {
                    orders(server).remove(id.trim());
                    deleted++;
                } else if (!id.trim().isEmpty()) {
                    failed.add(Map.of("orderId", id.trim(), "errmsg", order == null ? "订单不存在" : "已付款的订单不能删除"));
                }
            }
            return deleted == 0 ? server.error(2005, "nothing deleted") : server.ok(java.util.Collections.singletonMap("list", failed));
        });
        server.route("/naserver/user/nuomicouponlist", call -> coupons(server, call.user()));
        server.route("/naserver/user/nuomicoupondetail", call -> quanDetail(server, call));
        server.route("/naserver/search/dealtopoi", call -> dealShops(server, call));
        server.route("/naserver/user/couponquickverify", call -> quickVerify(server, call));
        server.route("/naserver/user/logistrack", call -> {
            Map<String, Object> order = order(server, call);
            return order == null ? server.error(2001, "no such order") : server.ok(tracking(order));
        });
        server.route("/naserver/user/nuomicoupondetailnew", call -> {
            Map<String, Object> item = couponsByDeal(server, call.user()).get(call.param("deal_id", ""));
            if (item == null) {
                return server.error(2001, "no coupon of this deal");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("couponCreating", 0);
            data.put("couponInfo", item);
            return server.ok(data);
        });
        server.route("/naserver/trade/couponrefund", call -> refund(server, call));
        server.route("/naserver/trade/couponapply", call -> refundForm(server, call));
        server.route("/naserver/trade/couponrefundinfo", call -> {
            Map<String, Object> order = order(server, call);
            if (order == null) {
                return server.error(2001, "no such order");
            }
            int n = certificateIds(call).size();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("refundMoney", String.valueOf(share(order) * n));
            return server.ok(data);
        });
        registerPhoneBind(server);
        server.route("/naserver/trade/orderlist", call -> oldList(server, call));
        server.route("/naserver/trade/orderresult", call -> {
            Map<String, Object> order = order(server, call);
            return order == null || (Integer) order.get("status") == UNPAID
                    ? server.error(2004, "order is not paid") : server.ok(paidDone(server, order));
        });
        server.route("/naserver/trade/toporderpay", call -> {
            Map<String, Object> order = order(server, call);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            // an unpaid order is paid on the cashier's page; any other has nothing to pay (empty address)
            data.put("payurl", order == null || (Integer) order.get("status") != UNPAID ? ""
                    : server.baseUrl() + CASHIER_PAGE + "?orderId=" + order.get("orderId"));
            return server.ok(data);
        });
        server.route(CASHIER_PAGE, call -> cashierPage(server, call));
        server.route("/naserver/shop/sellerstock", call -> bookingDays(server, call));
        CartRoutes.register(server);
        VoucherRoutes.register(server);
        BalanceRoutes.register(server);
        server.route("/naserver/trade/ordertppay", call -> {
            Map<String, Object> order = order(server, call);
            if (order == null || (Integer) order.get("status") != UNPAID) {
                return server.error(2004, "order is not waiting for payment");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("payInfo", cashierOrder(order));
            data.put("returnSchema", "cyvoto://orderpaydone?order_id=" + order.get("orderId"));
            data.put("failReturnSchema", "cyvoto://orderdetail?orderId=" + order.get("orderId"));
            return server.ok(data);
        });
        server.route("/naserver/user/nuomicouponsend", call -> sendCodes(server, call));
        server.route("/naserver/user/abcouponsverify", call -> reveal(server, call));
        server.route("/naserver/movie/orderlist", call -> movieOrders(server, call, call.param("orderStatus", "")));
        server.route("/naserver/user/Moviecouponlist", call -> movieOrders(server, call, call.param("status", "")));
        server.route("/naserver/trade/couponrefunddetail", call -> {
            Map<String, Object> order = order(server, call);
            Map<String, Object> coupon = order == null ? null : coupon(order, call.param("couponId"));
            if (coupon == null || "0".equals(coupon.get("refund_status"))) {
                return server.error(2001, "no refund of this coupon");
            }
            return server.ok(progress(order, coupon));
        });
    }

    /** The pay platform's notice that an order was paid: its coupons are made. Only tests call it. */
    public static void paid(ShopServer server, String orderId) {
        Map<String, Object> order = orders(server).get(orderId);
        order.put("status", PAID);
        order.put("payTime", String.valueOf(System.currentTimeMillis() / 1000));
        List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
        boolean cinema = movie(server, order);
        // a deal's information coupons (coupon_type 3): the code goes only by text message (sendCodes)
        boolean information = "3".equals(DealsRoutes.str(deal(server, (String) order.get("dealId")), "coupon_type"));
        // a top-up has no coupons: it goes into the balance or is the friend's cards (AccountRoutes)
        int count = AccountRoutes.topUp(server, (String) order.get("dealId")) != null ? 0 : (Integer) order.get("count");
        for (int i = 0; i < count; i++) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("coupon_id", orderId + String.format("%02d", i + 1));
            c.put(information ? "message_code" : "coupon_code", String.format("%012d", Math.abs((orderId + i).hashCode())));
            // type 1 an electronic code, 2 a cinema's, 3 an information coupon
            c.put("type", information ? "3" : "1");
            c.put("order_id", orderId);
            // coupon_status 1 not used, 2 used (a cinema's code is shown once the user reveals it: 1 hidden, 2 revealed)
            c.put("coupon_status", "1");
            if (cinema) {
                c.put("type", "2");
                c.put("subType", "1");
            }
            c.put("refund_status", "0");
            c.put("fessze", "0"); // (not frozen)
            c.put("coupon_refund_progress_status", -1);
            c.put("mobile", order.get("mobile"));
            c.put("title", order.get("title"));
            c.put("expired_time", validUntil(order));
            coupons.add(c);
        }
        order.put("certificates", coupons);
    }

    /** The carrier's notice that a paid order was sent (company, waybill number). Only tests call it. */
    public static void shipped(ShopServer server, String orderId, String company, String waybill) {
        Map<String, Object> order = orders(server).get(orderId);
        order.put("logisCompany", company);
        order.put("logisNo", waybill);
        order.put("shipTime", String.valueOf(System.currentTimeMillis() / 1000));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> orders(ShopServer server) {
        return (Map<String, Map<String, Object>>) (Map<?, ?>) server.store("orders");
    }

    /** "1" when the user is a new customer, none of whose orders was paid yet, else "0" (the submit pages' userIdentify). */
    static String userIdentify(ShopServer server, String user) {
        for (Map<String, Object> order : orders(server).values()) {
            if (order.get("user").equals(user) && (Integer) order.get("status") != UNPAID) {
                return "0";
            }
        }
        return "1";
    }

    static Map<String, Object> order(ShopServer server, ShopServer.Call call) {
        Map<String, Object> order = orders(server).get(call.param("orderId", ""));
        return order != null && order.get("user").equals(call.user()) ? order : null;
    }

    /** A deal of the data file, or one of its top-up deals: what an order may be placed for. */
    static JsonObject deal(ShopServer server, String id) {
        JsonObject deal = DealsRoutes.byId(server, "deals", "deal_id", id);
        return deal != null ? deal : AccountRoutes.topUp(server, id);
    }

    private static Object create(ShopServer server, ShopServer.Call call) {
        if (call.user() == null) {
            return server.error(1003, "please sign in");
        }
        JsonObject deal = deal(server, call.param("deal_id", call.param("dealId", "")));
        if (deal == null) {
            return server.error(2002, "no such deal");
        }
        int count = call.intParam("count", 0);
        if (count < 1 || count > 99) {
            return server.error(2003, "count must be 1 to 99");
        }
        String mobile = call.param("mobile", phoneOf(server, call.user()));
        if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
            return server.error(2006, "wrong mobile number");
        }
        long price = deal.get("current_price").getAsLong();
        long total = price * count;
        // the voucher picked (giftCardId) takes its money off, up to the whole; none: "0"
        Map<String, Object> voucher = null;
        if (!"0".equals(call.param("giftCardId", "0"))) {
            voucher = VoucherRoutes.usable(server, VoucherRoutes.uid(server, call), call.param("giftCardId"), deal, total);
            if (voucher == null) {
                return server.error(2007, "this voucher can't be used for this order");
            }
        }
        long giftCard = voucher == null ? 0 : Math.min(total, (Integer) voucher.get("money"));
        long fromBalance = Math.max(0, call.intParam("hbBalanceMoney", 0));
        Object refused = fromBalance == 0 ? null : BalanceRoutes.take(server, call, deal, fromBalance, total - giftCard);
        if (refused != null) {
            return refused;
        }
        if (voucher != null) {
            voucher.put("used", true);
        }
        Map<String, Object> order = newOrder(server, call.user(), deal, count, mobile, giftCard);
        order.put("balanceMoney", fromBalance);
        order.put("payMoney", (Long) order.get("payMoney") - fromBalance);
        // whose balance a top-up is for; "0": cards for a friend (AccountRoutes.isCardOrder)
        order.put("benefitUserId", call.param("benefitUserId", ""));
        if ((Long) order.get("payMoney") == 0) { // nothing left for the cashier: paid by the balance and voucher
            paid(server, (String) order.get("orderId"));
        }
        return server.ok(cashierOrder(order));
    }

    /** A new unpaid order of the user, kept: count x the deal's price less the gift card money. */
    static Map<String, Object> newOrder(ShopServer server, String user, JsonObject deal, int count, String mobile, long giftCard) {
        long price = deal.get("current_price").getAsLong();
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        String id = nextId();
        order.put("orderId", id);
        order.put("user", user);
        order.put("dealId", deal.get("deal_id").getAsString());
        order.put("title", deal.get("title").getAsString());
        order.put("price", price);
        order.put("count", count);
        order.put("totalMoney", price * count);
        order.put("giftCardMoney", giftCard);
        order.put("payMoney", price * count - giftCard);
        order.put("mobile", mobile);
        order.put("status", UNPAID);
        order.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("certificates", new ArrayList<Map<String, Object>>());
        orders(server).put(id, order);
        return order;
    }

    static String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** The user's bound phone, else the phone the user signed in with. */
    static String phoneOf(ShopServer server, String user) {
        if (user == null) {
            return "";
        }
        Object bound = server.store("phones").get(user);
        if (bound != null) {
            return (String) bound;
        }
        Object session = server.account(user);
        Object phone = session instanceof Map ? ((Map<?, ?>) session).get("phone") : null;
        return phone == null ? "" : String.valueOf(phone);
    }

    /** What the submit page shows of a deal: price, limits, the user's phone, balance and usable vouchers; no promos. */
    private static Object submitInit(ShopServer server, ShopServer.Call call) {
        JsonObject deal = deal(server, call.param("deal_id", call.param("dealId", "")));
        if (deal == null) {
            return server.error(2002, "no such deal");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deal_id", deal.get("deal_id").getAsString());
        data.put("title_high_price", deal.get("title").getAsString());
        data.put("current_price", deal.get("current_price").getAsString());
        data.put("market_price", deal.has("market_price") ? deal.get("market_price").getAsString()
                : deal.get("current_price").getAsString());
        data.put("person_lower", "1");
        data.put("person_upper", "99");
        data.put("person_buy", "0");
        data.put("stock", "9999");
        data.put("bought", "0");
        data.put("deal_type", "1");
        data.put("status", "1");
        data.put("multi_option", "0");
        data.put("phone", phoneOf(server, call.user()));
        data.put("userIdentify", userIdentify(server, call.user()));
        data.put("user_cheat", "0");
        data.put("item_cheat", "0");
        data.put("hb_free_money", "0");
        data.put("deal_hb_money", "0");
        // the user's balance, which a top-up can't be paid with
        Map<String, Object> user = WalletRoutes.user(server, call);
        long balance = user == null ? 0 : BalanceRoutes.balance(server, user);
        data.put("hb_balance_money", String.valueOf(balance));
        data.put("deal_hb_balance_money", AccountRoutes.topUp(server, data.get("deal_id").toString()) != null ? "0" : String.valueOf(balance));
        // the user's usable vouchers: of the deal's category (voucher_type 1) or not (3); the page checks the money
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> v : user == null ? new ArrayList<Map<String, Object>>() : VoucherRoutes.mine(server, (String) user.get("uid"))) {
            if (VoucherRoutes.state(v) == 0) {
                Map<String, Object> item = VoucherRoutes.voucher(v, VoucherRoutes.fits(server, v, deal, Long.MAX_VALUE) ? 1 : 3);
                item.put("voucher_status", 1);
                list.add(item);
            }
        }
        Map<String, Object> vouchers = new LinkedHashMap<String, Object>();
        vouchers.put("total", String.valueOf(list.size()));
        vouchers.put("list", list);
        data.put("voucher", vouchers);
        return server.ok(data);
    }

    /** The money of the chosen count of a deal: price x count, nothing taken off. */
    private static Object checkMoney(ShopServer server, ShopServer.Call call) {
        JsonObject deal = deal(server, call.param("dealId", call.param("deal_id", "")));
        if (deal == null) {
            return server.error(2002, "no such deal");
        }
        long total = deal.get("current_price").getAsLong() * Math.max(0, call.intParam("count", 0));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderPrice", String.valueOf(total));
        data.put("orderOriPrice", String.valueOf(total));
        data.put("totalMoney", String.valueOf(total));
        data.put("deliveryCost", "0");
        data.put("reductionAmount", "0");
        data.put("vipReductionAmount", "0");
        data.put("redPacketMoney", "0");
        data.put("deal_hb_money", "0");
        data.put("stock", "9999");
        data.put("bought", "0");
        return server.ok(data);
    }

    static Map<String, Object> cashierOrder(Map<String, Object> order) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("orderId", order.get("orderId"));
        m.put("itemInfo", order.get("title"));
        m.put("title", order.get("title"));
        m.put("originalAmount", String.valueOf(order.get("totalMoney")));
        m.put("payAmount", String.valueOf(order.get("payMoney")));
        m.put("orderType", (Integer) order.get("status") == PAID ? "1" : "0"); // 1: paid, no cashier (PayHelper.doPay2)
        m.put("mobile", order.get("mobile"));
        m.put("orderCreateTime", order.get("createTime"));
        return m;
    }

    private static String statusText(int status) {
        return status == UNPAID ? "待付款" : status == PAID ? "已付款" : "退款中";
    }

    /** An order's comment state, as the comment page (commentcreate) reads it: 1 a paid order to comment, 2 commented, 0 neither. */
    private static int commentStatus(int status, Map<String, Object> comment) {
        return status != PAID ? 0 : comment != null ? 2 : 1;
    }

    private static Object list(ShopServer server, ShopServer.Call call) {
        // the order list's tabs: 0 all, 1 unpaid, 2 usable and 3 to comment (paid, not yet commented), 4 refund
        int tab = Math.max(0, Math.min(4, call.intParam("status", 0)));
        int status = new int[]{0, UNPAID, PAID, PAID, REFUND}[tab];
        // the list page asks for the rows it shows again by their ids
        List<String> ids = java.util.Arrays.asList(call.param("orderIds", "").split(","));
        boolean byId = !call.param("orderIds", "").isEmpty();
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : orders(server).values()) {
            if (o.get("user").equals(call.user()) && (status == 0 || status == (Integer) o.get("status"))
                    && (!byId || ids.contains(o.get("orderId")))
                    && (tab != 3 || MerchantSocialRoutes.ownComment(server, call.user(), (String) o.get("orderId")) == null)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("orderId")), Long.parseLong((String) a.get("orderId"))));
        int size = Math.max(1, call.intParam("pageSize", 20));
        int from = Math.max(0, (call.intParam("pn", 1) - 1) * size);
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            Map<String, Object> o = mine.get(i);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("orderId", o.get("orderId"));
            item.put("dealId", o.get("dealId"));
            item.put("dealTitle", o.get("title"));
            item.put("title", o.get("title"));
            item.put("count", o.get("count"));
            item.put("price", o.get("price"));
            item.put("totalMoney", o.get("totalMoney"));
            item.put("money", o.get("payMoney"));
            item.put("status", o.get("status"));
            item.put("orderStatus", o.get("status"));
            item.put("bizStatusString", statusText((Integer) o.get("status")));
            item.put("isdeleable", (Integer) o.get("status") == PAID ? 0 : 1);
            item.put("createTime", o.get("createTime"));
            item.put("orderDetailschema", "cyvoto://orderdetail?orderId=" + o.get("orderId"));
            // what the list row shows: a group-buy order (type 1), its state, the paid money and
            // one button: pay (operateType 3) while unpaid, comment (4) once paid, until commented
            int state = (Integer) o.get("status");
            int comment = commentStatus(state, MerchantSocialRoutes.ownComment(server, call.user(), (String) o.get("orderId")));
            item.put("commentStatus", comment);
            Map<String, Object> biz = new LinkedHashMap<String, Object>();
            biz.put("bizStatus", state);
            biz.put("bizStatusString", statusText(state));
            item.put("bizStatusInfo", biz);
            item.put("type", 1);
            item.put("typeName", "团购");
            item.put("isShowPayMoney", 1);
            item.put("isClickAble", 1);
            List<Map<String, Object>> operations = new ArrayList<Map<String, Object>>();
            if (state == UNPAID || comment == 1) {
                Map<String, Object> button = new LinkedHashMap<String, Object>();
                button.put("buttonType", state == UNPAID ? 1 : 4);
                button.put("buttonCopy", state == UNPAID ? "去付款" : "去评价");
                button.put("operateType", state == UNPAID ? 3 : 4);
                button.put("isClickAble", 1);
                operations.add(button);
            }
            item.put("operations", operations);
            page.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", mine.size());
        data.put("orderlist", page);
        return server.ok(data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> detail(ShopServer server, Map<String, Object> o) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"orderId", "dealId", "mobile", "price", "count", "totalMoney",
                "giftCardMoney", "payMoney", "createTime", "payTime"}) {
            d.put(k, o.get(k) == null ? null : String.valueOf(o.get(k)));
        }
        d.put("status", String.valueOf(o.get("status")));
        d.put("order_status", String.valueOf(o.get("status")));
        // the detail's comment row (CommentController), as the list rows, with the comment's score
        Map<String, Object> comment = MerchantSocialRoutes.ownComment(server, (String) o.get("user"), (String) o.get("orderId"));
        d.put("commentStatus", String.valueOf(commentStatus((Integer) o.get("status"), comment)));
        d.put("average_score", comment == null ? null : String.valueOf(comment.get("score")));
        Map<String, Object> tuan = new LinkedHashMap<String, Object>();
        tuan.put("deal_id", o.get("dealId"));
        tuan.put("title", o.get("title"));
        // under the names the detail page reads them
        tuan.put("title_high_price", o.get("title"));
        tuan.put("current_price", String.valueOf(o.get("price")));
        JsonObject deal = deal(server, (String) o.get("dealId"));
        tuan.put("market_price", deal.has("market_price") ? deal.get("market_price").getAsString() : tuan.get("current_price"));
        tuan.put("business_title", merchantName(server, deal));
        tuan.put("deal_expire_time", validUntil(o)); // (the page shows each coupon's state by it)
        d.put("tuan_detail", tuan);
        if (deal.has("set_menu")) { // the deal's set menu, as the menu tab shows it (content_type 2: its groups and dishes)
            Map<String, Object> menu = new LinkedHashMap<String, Object>();
            menu.put("content_type", "2");
            menu.put("struct_content", deal.get("set_menu").toString());
            d.put("buy_content", menu);
        }
        List<Map<String, Object>> certificates = new ArrayList<Map<String, Object>>();
        for (Object c : (List<?>) o.get("certificates")) {
            Map<String, Object> coupon = new LinkedHashMap<String, Object>((Map<String, Object>) c);
            coupon.put("id", coupon.get("coupon_id"));
            coupon.put("code", coupon.get("coupon_code"));
            coupon.put("status", coupon.get("coupon_status"));
            coupon.put("refundStatus", coupon.get("refund_status"));
            certificates.add(coupon);
        }
        if (!certificates.isEmpty()) { // the page shows its coupon section for any list, also an empty one
            d.put("certificates", certificates);
        }
        return d;
    }

    private static Object coupons(ShopServer server, String user) {
        Map<String, Map<String, Object>> byDeal = couponsByDeal(server, user);
        // a cinema's tickets are listed among the movie tickets (movieOrders)
        byDeal.values().removeIf(item -> MOVIE_CATEGORY.equals(DealsRoutes.str(deal(server, (String) item.get("deal_id")), "category_id")));
        int total = 0;
        for (Map<String, Object> item : byDeal.values()) {
            total += ((List<?>) item.get("coupon_list")).size();
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("couponCreating", 0);
        data.put("list", new ArrayList<Object>(byDeal.values()));
        data.put("total", total);
        return server.ok(data);
    }

    private static Map<String, Map<String, Object>> couponsByDeal(ShopServer server, String user) {
        Map<String, Map<String, Object>> byDeal = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> o : orders(server).values()) {
            if (!o.get("user").equals(user) || (Integer) o.get("status") == UNPAID || ((List<?>) o.get("certificates")).isEmpty()) {
                continue;
            }
            Map<String, Object> item = byDeal.computeIfAbsent((String) o.get("dealId"), k -> {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("deal_id", k);
                m.put("deal_title", o.get("title"));
                m.put("current_price", o.get("price"));
                m.put("expired_time", Long.parseLong(validUntil(o)));
                m.put("tiny_image", DealsRoutes.picture(server, k));
                m.put("isverify", 1); // (its unused coupons may be verified by the user at the deal's shop: quickVerify)
                m.put("coupon_list", new ArrayList<Object>());
                return m;
            });
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) item.get("coupon_list");
            list.addAll((List<?>) o.get("certificates"));
        }
        return byDeal;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> coupon(Map<String, Object> order, String id) {
        for (Map<String, Object> c : (List<Map<String, Object>>) order.get("certificates")) {
            if (c.get("coupon_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Object refund(ShopServer server, ShopServer.Call call) {
        Map<String, Object> order = order(server, call);
        if (order == null) {
            return server.error(2001, "no such order");
        }
        if ((Integer) order.get("status") == UNPAID) {
            return server.error(2008, "an unpaid order has nothing to refund");
        }
        List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
        for (String id : certificateIds(call)) {
            Map<String, Object> c = coupon(order, id.trim());
            if (c == null || !"0".equals(c.get("refund_status"))) {
                return server.error(2009, "coupon can't be refunded: " + id);
            }
            picked.add(c);
        }
        // each coupon gives back its share of what was paid
        long share = share(order);
        for (Map<String, Object> c : picked) {
            c.put("refund_status", "1");
            c.put("coupon_refund_progress_status", 1);
            c.put("refund_money", share);
            c.put("refund_reason", call.param("reason", ""));
            c.put("refund_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        order.put("status", REFUND);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderId", order.get("orderId"));
        data.put("refundMoney", share * picked.size());
        return server.ok(data);
    }

    /** The coupons a refund names: the refund page's JSON array of {certificateId}. */
    private static List<String> certificateIds(ShopServer.Call call) {
        List<String> ids = new ArrayList<String>();
        if (!call.param("certificates", "").isEmpty()) {
            for (JsonElement e : com.google.gson.JsonParser.parseString(call.param("certificates")).getAsJsonArray()) {
                ids.add(e.getAsJsonObject().get("certificateId").getAsString());
            }
        }
        return ids;
    }

    /** The reasons a refund form offers (id, text). */
    // (the last is the reason the user writes: the page opens its text field for it)
    static final String[][] REFUND_REASONS = {{"1", "买多了/买错了"}, {"2", "计划有变，没时间消费"}, {"3", "商家停业/装修"}, {"4", "其他"}};

    private static long share(Map<String, Object> order) {
        return (Long) order.get("payMoney") / (Integer) order.get("count");
    }

    /** The refund form (RefundModel.CouponCodeData): the order's coupons, reasons and amounts. */
    private static Object refundForm(ShopServer server, ShopServer.Call call) {
        Map<String, Object> order = order(server, call);
        if (order == null) {
            return server.error(2001, "no such order");
        }
        if ((Integer) order.get("status") == UNPAID) {
            return server.error(2008, "an unpaid order has nothing to refund");
        }
        List<Object> codes = new ArrayList<Object>();
        for (Map<String, Object> c : (List<Map<String, Object>>) order.get("certificates")) {
            Map<String, Object> code = new LinkedHashMap<String, Object>();
            code.put("id", c.get("coupon_id"));
            code.put("code", c.get("coupon_code"));
            // the form's states: 0 not used, 1 used; its refund states: 0 not refunded, 2 being refunded
            code.put("status", "2".equals(c.get("coupon_status")) ? "1" : "0");
            code.put("refundStatus", "0".equals(c.get("refund_status")) ? "0" : "2");
            codes.add(code);
        }
        List<Object> reasons = new ArrayList<Object>();
        for (String[] r : REFUND_REASONS) {
            Map<String, Object> reason = new LinkedHashMap<String, Object>();
            reason.put("reasonId", r[0]);
            reason.put("reasonText", r[1]);
            reasons.add(reason);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("refundReason", reasons);
        data.put("certificates", codes);
        data.put("unitPrice", String.valueOf(order.get("price")));
        data.put("giftCardMoney", String.valueOf(order.get("giftCardMoney")));
        data.put("payMoney", String.valueOf(order.get("payMoney")));
        data.put("balanceMoney", "0");
        data.put("refundWay", "原路退回"); // (the way the page shows; the app applies for way 2, back to where it was paid from)
        return server.ok(data);
    }

    /** A coupon's refund as the refund progress page reads it: applied, money on its way back. */
    private static Map<String, Object> progress(Map<String, Object> order, Map<String, Object> coupon) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("couponId", coupon.get("coupon_id"));
        c.put("code", coupon.get("coupon_code"));
        c.put("refundMoney", String.valueOf(coupon.get("refund_money")));
        c.put("auditStatus", "1");
        // the steps: applied (done, at its time), then the platform, the payment's way back and the end, to come
        Map<String, Object> apply = new LinkedHashMap<String, Object>();
        apply.put("nodeMsg", "退款申请已提交");
        apply.put("finishTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                new java.util.Date(Long.parseLong((String) coupon.get("refund_time")) * 1000)));
        String[][] steps = {{"cyvotoFinishDetail", "平台处理"}, {"paymentFinishDetail", "退回原支付方"}, {"finalDetail", "退款成功"}};
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("redfundingStatus", 1);
        data.put("createTime", coupon.get("refund_time"));
        data.put("coupons", new Object[]{c});
        data.put("orderId", order.get("orderId"));
        data.put("refundReason", coupon.get("refund_reason"));
        data.put("userId", order.get("user"));
        data.put("expectRefundMoney", coupon.get("refund_money"));
        data.put("applyDetail", apply);
        for (String[] step : steps) {
            Map<String, Object> node = new LinkedHashMap<String, Object>();
            node.put("nodeMsg", step[1]);
            data.put(step[0], node);
        }
        return data;
    }

    /** The coupon detail page's answer: the deal and the user's coupons of it (QuanDetailDataBean). */
    private static Object quanDetail(ShopServer server, ShopServer.Call call) {
        String dealId = call.param("deal_id", "");
        Map<String, Object> item = couponsByDeal(server, call.user()).get(dealId);
        JsonObject deal = deal(server, dealId);
        if (item == null || deal == null) {
            return server.error(2001, "no coupon of this deal");
        }
        List<?> coupons = (List<?>) item.get("coupon_list");
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("deal_id", dealId);
        info.put("deal_name", deal.get("title").getAsString());
        info.put("medium_title", deal.get("title").getAsString());
        info.put("current_price", deal.get("current_price").getAsInt());
        info.put("market_price", deal.has("market_price") ? deal.get("market_price").getAsInt() : deal.get("current_price").getAsInt());
        info.put("merchant_id", deal.get("merchant_id").getAsString());
        JsonObject merchant = merchant(server, deal.get("merchant_id").getAsString());
        info.put("merchant_name", merchant == null ? "" : merchant.get("name").getAsString());
        Map<String, Object> couponInfo = new LinkedHashMap<String, Object>();
        couponInfo.put("couponlist", coupons);
        couponInfo.put("show_num", coupons.size());
        couponInfo.put("total", coupons.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deal_id", dealId);
        data.put("deal_type", 1);
        data.put("deal_info", info);
        data.put("coupon_info", couponInfo);
        return server.ok(data);
    }

    static JsonObject merchant(ShopServer server, String id) {
        return DealsRoutes.byId(server, "merchants", "merchant_id", id);
    }

    /** The name of the deal's merchant; none for a top-up, which no merchant sells (AccountRoutes.topUp). */
    private static String merchantName(ShopServer server, JsonObject deal) {
        JsonObject merchant = deal.has("merchant_id") ? merchant(server, deal.get("merchant_id").getAsString()) : null;
        return merchant == null ? "" : merchant.get("name").getAsString();
    }

    private static long digits(String id) {
        String d = id.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /** The shops where a deal's coupons are taken: the deal's merchant (PayAtShopPoiListBean). */
    private static Object dealShops(ShopServer server, ShopServer.Call call) {
        List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
        for (String id : call.param("dealId", "").split(",")) {
            JsonObject deal = deal(server, id.trim());
            JsonObject merchant = deal == null ? null : merchant(server, deal.get("merchant_id").getAsString());
            if (merchant != null) {
                Map<String, Object> shop = new LinkedHashMap<String, Object>();
                shop.put("poiid", digits(merchant.get("merchant_id").getAsString()));
                shop.put("poiname", merchant.get("name").getAsString());
                shop.put("address", merchant.get("address").getAsString());
                shop.put("deal_id", digits(id));
                shops.add(shop);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", shops.size());
        data.put("poi_list", shops);
        return server.ok(data);
    }

    /** The user verifies coupons (couponIds) of a deal at one of its shops (poiId): they turn used. */
    @SuppressWarnings("unchecked")
    private static Object quickVerify(ShopServer server, ShopServer.Call call) {
        String dealId = call.param("dealId", "");
        JsonObject deal = deal(server, dealId);
        if (deal == null || digits(deal.get("merchant_id").getAsString()) != call.intParam("poiId", -1)) {
            return server.error(2010, "the coupons of this deal are not taken at this shop");
        }
        List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = couponsByDeal(server, call.user()).get(dealId);
        for (String id : call.param("couponIds", "").split(",")) {
            Map<String, Object> found = null;
            for (Object c : item == null ? new ArrayList<Object>() : (List<Object>) item.get("coupon_list")) {
                if (((Map<String, Object>) c).get("coupon_id").equals(id.trim())) {
                    found = (Map<String, Object>) c;
                }
            }
            if (found == null || !"1".equals(found.get("coupon_status")) || !"0".equals(found.get("refund_status"))) {
                return server.error(2011, "coupon can't be used: " + id);
            }
            picked.add(found);
        }
        List<String> codes = new ArrayList<String>();
        for (Map<String, Object> c : picked) {
            c.put("coupon_status", "2");
            c.put("verify_time", String.valueOf(System.currentTimeMillis() / 1000));
            codes.add((String) c.get("coupon_code"));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("codes", codes);
        return server.ok(data);
    }

    /** An order's way to the user: placed, paid, sent by the carrier (DeliveryDetailNetBean). */
    private static Map<String, Object> tracking(Map<String, Object> order) {
        List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
        String[][] events = {{"createTime", "订单已提交"}, {"payTime", "订单已付款"},
                {"shipTime", "商家已发货，承运：" + order.get("logisCompany")}};
        for (String[] e : events) {
            Object time = order.get(e[0]);
            if (time != null) {
                java.util.Date at = new java.util.Date(Long.parseLong((String) time) * 1000);
                Map<String, Object> step = new LinkedHashMap<String, Object>();
                step.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(at));
                step.put("time", new java.text.SimpleDateFormat("HH:mm").format(at));
                step.put("comment", e[1]);
                steps.add(0, step);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("logisNo", order.get("logisNo"));
        data.put("company", order.get("logisCompany"));
        data.put("toreceive", order.get("shipTime") != null ? 1 : 0);
        data.put("tracking", steps);
        return data;
    }

    private static void registerPhoneBind(ShopServer server) {
        Map<String, Object> phones = server.store("phones");
        Map<String, Object> codes = server.store("phonecodes");
        server.route("/naserver/user/getphone", call -> call.user() == null ? server.error(1003, "please sign in")
                : server.ok(phone(phones.get(call.user()), null)));
        server.route("/naserver/user/checkphone", call -> {
            String phone = call.param("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return server.error(2006, "wrong mobile number");
            }
            return phone.equals(phones.get(call.user())) ? server.error(2010, "this phone is bound already")
                    : server.ok(phone(phone, null));
        });
        server.route("/naserver/user/bindcode", call -> {
            String phone = call.param("phone", "");
            if (call.user() == null || !phone.matches("1\\d{10}")) {
                return server.error(2006, "wrong mobile number");
            }
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            codes.put(call.user() + "/" + phone, code);
            return server.ok(phone(phone, code));
        });
        server.route("/naserver/user/bindphone", call -> {
            String phone = call.param("phone", "");
            if (call.user() == null || !call.param("code", "").equals(codes.remove(call.user() + "/" + phone))) {
                return server.error(2011, "wrong code");
            }
            for (Map.Entry<String, Object> e : phones.entrySet()) {
                if (e.getValue().equals(phone) && !e.getKey().equals(call.user())) {
                    String confirm = "c" + IDS.incrementAndGet();
                    codes.put(confirm, call.user() + "/" + phone);
                    return server.ok(phone(phone, confirm));
                }
            }
            phones.put(call.user(), phone);
            return server.ok(phone(phone, null));
        });
        server.route("/naserver/user/bindconfirm", call -> {
            Object pending = codes.remove(call.param("code", ""));
            if (call.user() == null || pending == null || !((String) pending).startsWith(call.user() + "/")) {
                return server.error(2011, "wrong code");
            }
            String phone = ((String) pending).substring(call.user().length() + 1);
            phones.values().remove(phone);
            phones.put(call.user(), phone);
            return server.ok(phone(phone, null));
        });
    }

    /** The cashier's web page that the store card page opens for an unpaid order (toporderpay). */
    static final String CASHIER_PAGE = "/trade/cashier.html";
    /** How long a deal bought (its coupons) holds, counted from the order, in days. */
    static final int VALID_DAYS = 90;

    static String validUntil(Map<String, Object> order) {
        return String.valueOf(Long.parseLong((String) order.get("createTime")) + VALID_DAYS * 86400L);
    }

    /**
     * The old orders list (OrderListNetBean) by its tab's status: 0 all, 1 unpaid, 2 paid, 3 to
     * comment (paid, a coupon used), 11 refund, 14 goods to receive (paid, sent); type 2 keeps the
     * goods (orders given to a carrier). Newest first, page pn of pageSize.
     */
    @SuppressWarnings("unchecked")
    private static Object oldList(ShopServer server, ShopServer.Call call) {
        if (call.user() == null) {
            return server.error(1003, "please sign in");
        }
        int status = call.intParam("status", 0);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : orders(server).values()) {
            int state = (Integer) o.get("status");
            boolean used = false;
            for (Map<String, Object> c : (List<Map<String, Object>>) o.get("certificates")) {
                used |= "2".equals(c.get("coupon_status")) && "1".equals(c.get("type")); // (a cinema's 2: revealed)
            }
            boolean sent = o.get("shipTime") != null;
            boolean shown = status == 0 || status == 1 && state == UNPAID || status == 2 && state != UNPAID
                    || status == 3 && state == PAID && used || status == 11 && state == REFUND
                    || status == 14 && state == PAID && sent;
            if (o.get("user").equals(call.user()) && shown && (call.intParam("type", 0) != 2 || sent)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                for (String k : new String[]{"orderId", "dealId", "count", "price", "totalMoney", "createTime"}) {
                    item.put(k, String.valueOf(o.get(k)));
                }
                item.put("money", String.valueOf(o.get("payMoney")));
                item.put("status", state == UNPAID ? "1" : "2");
                // a paid order: refunding (16), to comment once a coupon is used, else not used yet (14)
                item.put("order_status", state == REFUND ? "16" : "14");
                item.put("commentStatus", state == PAID && used ? "1" : "0");
                item.put("type", sent ? "2" : "1");
                item.put("deliveryStatus", "2");
                Map<String, Object> tuan = new LinkedHashMap<String, Object>();
                JsonObject deal = deal(server, (String) o.get("dealId"));
                tuan.put("deal_id", o.get("dealId"));
                tuan.put("min_title", o.get("title"));
                tuan.put("title_high_price", o.get("title"));
                tuan.put("business_title", merchantName(server, deal));
                tuan.put("tiny_image", DealsRoutes.picture(server, (String) o.get("dealId")));
                tuan.put("deal_expire_time", validUntil(o));
                tuan.put("grouponEndTime", validUntil(o));
                item.put("tuan_detail", tuan);
                mine.add(item);
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("orderId")), Long.parseLong((String) a.get("orderId"))));
        int size = Math.max(1, call.intParam("pageSize", 20));
        int from = Math.max(0, (call.intParam("pn", 1) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", mine.size());
        data.put("list", mine.subList(Math.min(from, mine.size()), Math.min(mine.size(), from + size)));
        return server.ok(data);
    }

    /** The paid-done page of a paid order (PaidDoneOrderPageBeanData): the phone the codes went to, the codes. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> paidDone(ShopServer server, Map<String, Object> order) {
        List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : (List<Map<String, Object>>) order.get("certificates")) {
            Map<String, Object> code = new LinkedHashMap<String, Object>();
            code.put("type", "1");
            code.put("code", c.get("coupon_code"));
            codes.add(code);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderId", order.get("orderId"));
        data.put("dealId", order.get("dealId"));
        data.put("userId", order.get("user"));
        data.put("mobile", order.get("mobile"));
        data.put("type", "1");
        data.put("certificates", codes);
        JsonObject deal = DealsRoutes.byId(server, "deals", "deal_id", (String) order.get("dealId"));
        if (deal != null) { // (a top-up has no shop and nothing beside it)
            data.put("buy2buy", DealPageRoutes.related(server, deal).get("seebuy"));
        }
        return data;
    }

    /** The deal category of the cinemas: its orders are movie tickets, their codes the cinema's own. */
    static final String MOVIE_CATEGORY = "377";
    /** How often a coupon's code may be sent by text message. */
    public static final int SENDS_PER_COUPON = 3;

    static boolean movie(ShopServer server, Map<String, Object> order) {
        return MOVIE_CATEGORY.equals(DealsRoutes.str(deal(server, (String) order.get("dealId")), "category_id"));
    }

    /**
     * The user's movie tickets (orders of the cinemas' deals) in the states asked (comma separated, all
     * when empty: 1 unpaid, 3 issued, 5 refunded), newest first, page pageIndex of pageNum, as the movie
     * tabs read them (OrderMovieListPageData, QuanMovieListItemBean): the film (the deal), the cinema,
     * the seats (count), the codes to take the tickets with once issued.
     */
    @SuppressWarnings("unchecked")
    private static Object movieOrders(ShopServer server, ShopServer.Call call, String states) {
        if (call.user() == null) {
            return server.error(1003, "please sign in");
        }
        List<String> asked = java.util.Arrays.asList(states.split(","));
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : orders(server).values()) {
            int state = (Integer) o.get("status");
            String movieState = state == UNPAID ? "1" : state == PAID ? "3" : "5";
            if (o.get("user").equals(call.user()) && movie(server, o) && (states.isEmpty() || asked.contains(movieState))) {
                Map<String, Object> t = new LinkedHashMap<String, Object>();
                JsonObject cinema = merchant(server, deal(server, (String) o.get("dealId")).get("merchant_id").getAsString());
                List<String> ids = new ArrayList<String>();
                List<String> codes = new ArrayList<String>();
                for (Map<String, Object> c : (List<Map<String, Object>>) o.get("certificates")) {
                    ids.add((String) c.get("coupon_id"));
                    codes.add((String) c.get("coupon_code"));
                }
                t.put("id", o.get("orderId"));
                t.put("orderId", o.get("orderId"));
                t.put("uid", o.get("user"));
                t.put("movieId", o.get("dealId"));
                t.put("movieName", o.get("title"));
                t.put("cinemaName", cinema.get("name").getAsString());
                t.put("seqInfo", cinema.get("address").getAsString());
                t.put("seqTime", Long.parseLong(validUntil(o)));
                t.put("seqtime", Long.parseLong(validUntil(o)));
                t.put("seatNum", o.get("count"));
                t.put("totalPrice", o.get("payMoney"));
                t.put("status", Integer.parseInt(movieState));
                t.put("phone", o.get("mobile"));
                t.put("ticketId", String.join(",", ids));
                t.put("pwd", String.join(",", codes));
                t.put("ticketMachine", cinema.get("name").getAsString() + "自助取票机");
                t.put("time", Long.parseLong((String) o.get("createTime")));
                t.put("payTime", o.get("payTime") == null ? 0 : Long.parseLong((String) o.get("payTime")));
                t.put("isPayTimeout", "0");
                t.put("payUrl", state == UNPAID ? server.baseUrl() + CASHIER_PAGE + "?orderId=" + o.get("orderId") : "");
                mine.add(t);
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("orderId")), Long.parseLong((String) a.get("orderId"))));
        int size = Math.max(1, call.intParam("pageNum", 15));
        int from = Math.max(0, (call.intParam("pageIndex", 1) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total", mine.size());
        data.put("orders", mine.subList(Math.min(from, mine.size()), Math.min(mine.size(), from + size)));
        data.put("hasmore", from + size < mine.size() ? 1 : 0);
        data.put("phone", phoneOf(server, call.user()));
        data.put("serviceTel", server.data().getAsJsonObject("app").getAsJsonObject("about").get("telphone").getAsString());
        return server.ok(data);
    }

    /**
     * The codes of coupons (certificates, comma separated) of the user's paid order for a text message
     * to mobile (the order's phone when none): no message is sent here, the answer carries them.
     */
    @SuppressWarnings("unchecked")
    private static Object sendCodes(ShopServer server, ShopServer.Call call) {
        Map<String, Object> order = order(server, call);
        if (order == null) {
            return server.error(2001, "no such order");
        }
        String mobile = call.param("mobile", (String) order.get("mobile"));
        if (!mobile.matches("1\\d{10}")) {
            return server.error(2006, "wrong mobile number");
        }
        List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
        for (String id : call.param("certificates", "").split(",")) {
            Map<String, Object> c = coupon(order, id.trim());
            if (c == null || !"0".equals(c.get("refund_status"))) {
                return server.error(2009, "coupon can't be sent: " + id);
            }
            if ((Integer) c.getOrDefault("sends", 0) >= SENDS_PER_COUPON) {
                return server.error(96023, "发送次数过多，请稍后再试");
            }
            picked.add(c);
        }
        List<String> codes = new ArrayList<String>();
        for (Map<String, Object> c : picked) {
            c.put("sends", (Integer) c.getOrDefault("sends", 0) + 1);
            codes.add((String) c.getOrDefault("coupon_code", c.get("message_code")));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("mobile", mobile);
        data.put("codes", codes);
        return server.ok(data);
    }

    /** The user revealed the cinema codes (couponIds) of a deal (dealId): they stay revealed (coupon_status 2). */
    @SuppressWarnings("unchecked")
    private static Object reveal(ShopServer server, ShopServer.Call call) {
        Map<String, Object> item = couponsByDeal(server, call.user()).get(call.param("dealId", ""));
        List<String> ids = java.util.Arrays.asList(call.param("couponIds", "").split(","));
        List<Map<String, Object>> revealed = new ArrayList<Map<String, Object>>();
        for (Object o : item == null ? new ArrayList<Object>() : (List<Object>) item.get("coupon_list")) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (ids.contains(c.get("coupon_id")) && "2".equals(c.get("type"))) {
                c.put("coupon_status", "2");
                Map<String, Object> state = new LinkedHashMap<String, Object>();
                state.put("couponId", Long.parseLong((String) c.get("coupon_id")));
                state.put("status", 2);
                revealed.add(state);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", revealed);
        return server.ok(data);
    }

    /** Days a deal can be booked ahead, from today, and what a day holds (the submit page's stock). */
    static final int BOOKING_DAYS = 7;
    static final int STOCK = 9999;

    /**
     * The place-order page (PorderEntity): the deal's merchant and the next BOOKING_DAYS days, each
     * with its stock (orders carry no booked day, so none is taken yet).
     */
    private static Object bookingDays(ShopServer server, ShopServer.Call call) {
        JsonObject deal = deal(server, call.param("deal_id", ""));
        if (deal == null) {
            return server.error(2002, "no such deal");
        }
        JsonObject shop = merchant(server, deal.get("merchant_id").getAsString());
        Map<String, Object> merchant = new LinkedHashMap<String, Object>();
        merchant.put("merchant_id", shop.get("merchant_id").getAsString());
        merchant.put("name", shop.get("name").getAsString());
        merchant.put("address", shop.get("address").getAsString());
        List<Object> days = new ArrayList<Object>();
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(8));
        String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < BOOKING_DAYS; i++) {
            java.time.LocalDate day = today.plusDays(i);
            String bookDate = String.valueOf(day.atStartOfDay(java.time.ZoneOffset.ofHours(8)).toEpochSecond());
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("book_date", bookDate);
            d.put("date", day.toString());
            d.put("date_tag", i == 0 ? "今天" : i == 1 ? "明天" : week[day.getDayOfWeek().getValue() - 1]);
            d.put("stock", STOCK);
            d.put("bought", "0");
            d.put("remain_stock", String.valueOf(STOCK));
            days.add(d);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("support_book", 1);
        data.put("total", days.size());
        data.put("list", days);
        data.put("merchant_info", merchant);
        return server.ok(data);
    }

    /** The cashier's page of an unpaid order: what is paid and how much; paying is the pay SDK's, not done here. */
    private static byte[] cashierPage(ShopServer server, ShopServer.Call call) {
        Map<String, Object> order = order(server, call);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (order == null || (Integer) order.get("status") != UNPAID) {
            html.append("<p>订单有些问题，无法继续支付</p>");
        } else {
            html.append("<h3>").append(String.valueOf(order.get("title")).replace("&", "&amp;").replace("<", "&lt;")).append("</h3><p>订单号 ")
                    .append(order.get("orderId")).append("</p><p>待支付 ¥")
                    .append(String.format("%.2f", (Long) order.get("payMoney") / 100.0)).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static Map<String, Object> phone(Object phone, String code) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("phone", phone);
        data.put("code", code);
        return data;
    }
}
