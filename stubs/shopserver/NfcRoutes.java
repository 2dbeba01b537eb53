/*
 * Part of the shop server replacement (see ShopServer): the wallet server's bus card charge (part
 * trade, the NFC bus card screens' beans in com.baidu.wallet.nfc.beans). Only the Beijing card
 * (company BJYKT) is served; a card holds at most LIMIT fen. Amounts in fen, shown in yuan.
 *   /wallet/nfc/cms          the welcome screen's top notice
 *   /wallet/nfc/check        the face values for the card read (balance, valid_time yyyyMMdd): a face
 *                            the card can't take without passing LIMIT can't be used; another company
 *                            6500002, a card past its validity 6500030 (with the notices as content)
 *   /wallet/nfc/prepaycheck  the signed-in user's check before a charge: 6500017 with the order paid
 *                            but not written to this card, 6000000 with the card's mobile, else
 *                            6500018 asking for one (the user's phone offered)
 *   /wallet/nfc/supportcity  the cities whose cards are charged (COMPANIES: the card's company, city, name)
 *   /wallet/nfc/createorder  a charge order (face value by id and its price, the balance read, the
 *                            mobile): unpaid, status 11; the card joins the user's cards. A mobile gets one
 *                            card's notices: 6500029 while another card of any user holds it
 *   /wallet/nfc/autounbind   takes the mobile off the cards that hold it, so that the card being charged
 *                            may take it (6500031 when none holds it)
 *   /wallet/nfc/againorder   an unpaid order of the user (order_no) to pay again: its number and cashier
 *                            address; 6500010 for no such unpaid order
 *   /wallet/nfc/payresult    an order's status: 11 unpaid, 22 paid (after paid(), the pay platform's
 *                            notice, which only tests call), 33 written, 24 write failed and refunded
 *   /wallet/nfc/discharge    writing a paid order to its card: the first step answers the card's
 *                            command (CREDIT:fen), the second checks the card's answer (new balance
 *                            and check value) and ends the order written (33) or refunded (24)
 *   /wallet/nfc/orders       a card's orders of the user, newest first (page_no from 0, page_size)
 *   /wallet/nfc/cards, deletecard, updatecard   the user's cards, removing one, its note (1..8 characters)
 * Signed out, the user's requests answer 6000037.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NfcRoutes {

    static final long LIMIT = 100000;
    /** The card companies served: company, city code, city, card. */
    static final String[][] COMPANIES = {{"BJYKT", "100010000", "北京", "北京市政交通一卡通"}};
    static final int[] FACES = {10, 20, 30, 50, 100, 200};
    static final Map<String, String> STATUS = new LinkedHashMap<String, String>();

    static {
        STATUS.put("11", "待付款");
        STATUS.put("22", "待写卡");
        STATUS.put("33", "充值成功");
        STATUS.put("24", "写卡失败，已退款");
    }

    private NfcRoutes() {
    }

    /** The pay platform's notice that an order is paid (only tests call it). */
    public static void paid(ShopServer server, String orderNo) {
        Map<String, Object> order = order(server, orderNo);
        if (order != null && "11".equals(order.get("status"))) {
            order.put("status", "22");
        }
    }

    public static void register(ShopServer server) {
        server.route("/wallet/nfc/cms", call -> {
            Map<String, Object> head = link("北京市政交通一卡通支持NFC手机充值", "");
            return server.ok(map("CMS", map("Head", head, "Bottom", null)));
        });
        server.route("/wallet/nfc/check", call -> {
            Map<String, Object> content = map("notice", link("北京市政交通一卡通", ""),
                    "tips", link("付款后将卡贴在手机背面写卡，写卡完成即到账", ""),
                    "serviceProvider", link("充值服务由北京市政交通一卡通提供", ""), "img", null);
            if (!"BJYKT".equals(call.param("company"))) {
                return withData(server.error(6500002, "暂不支持该城市的公交卡"), content);
            }
            String valid = call.param("valid_time", "");
            if (valid.length() == 8 && valid.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) < 0) {
                return withData(server.error(6500030, "卡片已过有效期"), content);
            }
            long balance = Long.parseLong(call.param("balance", "0"));
            List<Object> faces = new ArrayList<Object>();
            for (int i = 0; i < FACES.length; i++) {
                boolean canUse = balance + FACES[i] * 100L <= LIMIT;
                faces.add(map("id", i + 1, "denomination", FACES[i] + "元", "price", FACES[i] * 100,
                        "actualPrice", FACES[i] * 100, "canUse", canUse,
                        "errorMsg", canUse ? "" : "充值后卡内余额不能超过" + LIMIT / 100 + "元"));
            }
            content.put("denominationList", faces);
            return server.ok(content);
        });
        server.route("/wallet/nfc/prepaycheck", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(6000037, "请先登录");
            }
            String asn = call.param("card_asn", "");
            for (Map<String, Object> o : orders(server, user, asn)) {
                if ("22".equals(o.get("status"))) {
                    return server.ok(map("resultNumCode", "6500017", "resultMsg", "您有一笔已付款的充值尚未写卡，请先写卡",
                            "mobile", o.get("mobile"), "orderInfoDto", map("orderNo", o.get("orderNo"),
                                    "orderAmount", yuan((Long) o.get("fen")), "createTime", o.get("createTime"),
                                    "orderStatusMsg", STATUS.get("22"))));
                }
            }
            Map<String, Object> card = card(server, user, asn);
            if (card != null) {
                return server.ok(map("resultNumCode", "6000000", "mobile", card.get("mobile")));
            }
            return server.ok(map("resultNumCode", "6500018", "mobile", user.get("phone"), "isAuthed", "N",
                    "tip", "请填写接收充值通知的手机号"));
        });
        server.route("/wallet/nfc/createorder", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(6000037, "请先登录");
            }
            int id = call.intParam("denomination_id", 0);
            long fen = Long.parseLong(call.param("order_amount", "0"));
            long balance = Long.parseLong(call.param("balance", "0"));
            String mobile = call.param("mobile", "");
            if (id < 1 || id > FACES.length || FACES[id - 1] * 100L != fen) {
                return server.error(6500008, "充值金额不正确");
            }
            if (balance + fen > LIMIT) {
                return server.error(6500015, "充值后卡内余额不能超过" + LIMIT / 100 + "元");
            }
            if (!mobile.matches("1\\d{10}")) {
                return server.error(6500020, "手机号格式不正确");
            }
            String asn = call.param("card_asn", "");
            Map<String, Object> card = card(server, user, asn);
            if (card == null) {
                card = map("id", "C" + asn, "accountNo", asn, "accountName", call.param("account_name", asn),
                        "accountAlias", "", "zone", "北京");
                cards(server, user).add(card);
            }
            for (Object cards : server.store("nfccards").values()) {
                for (Object other : (List<?>) cards) {
                    if (other != card && mobile.equals(((Map<?, ?>) other).get("mobile"))) {
                        return server.error(6500029, "手机号" + mobile + "已用于另一张公交卡的充值通知，是否解绑后继续充值？");
                    }
                }
            }
            card.put("mobile", mobile);
            String orderNo = "NFC" + (System.currentTimeMillis() / 1000) + String.format("%04d", server.store("nfcorders").size() + 1);
            server.store("nfcorders").put(orderNo, map("orderNo", orderNo, "uid", user.get("uid"), "accountNo", asn,
                    "fen", fen, "balance", balance, "mobile", mobile, "status", "11",
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return server.ok(map("orderNo", orderNo, "cashierUrl", server.baseUrl() + "/wallet/nfc/cashier?order_no=" + orderNo));
        });
        server.route("/wallet/nfc/supportcity", call -> {
            List<Object> cities = new ArrayList<Object>();
            for (String[] c : COMPANIES) {
                cities.add(map("company", c[0], "cityCode", c[1], "cityName", c[2], "cardName", c[3]));
            }
            return server.ok(map("list", cities));
        });
        server.route("/wallet/nfc/autounbind", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(6000037, "请先登录");
            }
            String mobile = call.param("mobile", "");
            int unbound = 0;
            for (Object cards : server.store("nfccards").values()) {
                for (Object o : (List<?>) cards) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> other = (Map<String, Object>) o;
                    if (mobile.equals(other.get("mobile"))) {
                        other.remove("mobile");
                        unbound++;
                    }
                }
            }
            return unbound == 0 ? server.error(6500031, "没有其他卡片使用这个手机号") : server.ok(map("unbound", unbound));
        });
        server.route("/wallet/nfc/againorder", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(6000037, "请先登录");
            }
            Map<String, Object> order = order(server, call.param("order_no"));
            if (order == null || !order.get("uid").equals(user.get("uid")) || !"11".equals(order.get("status"))) {
                return server.error(6500010, "没有待付款的订单");
            }
            return server.ok(map("orderNo", order.get("orderNo"),
                    "cashierUrl", server.baseUrl() + "/wallet/nfc/cashier?order_no=" + order.get("orderNo")));
        });
        server.route("/wallet/nfc/payresult", call -> {
            Map<String, Object> order = order(server, call.param("order_no"));
            return order == null ? server.error(6500010, "订单不存在")
                    : server.ok(map("orderNo", order.get("orderNo"), "orderStatus", order.get("status")));
        });
        server.route("/wallet/nfc/discharge", call -> {
            Map<String, Object> order = order(server, call.param("order_no"));
            if (order == null || !"22".equals(order.get("status"))) {
                return server.error(6500010, "没有待写卡的订单");
            }
            if (!order.get("accountNo").equals(call.param("card_asn"))) {
                return server.error(6500011, "这不是付款时的那张卡");
            }
            long fen = (Long) order.get("fen");
            if (call.param("instruction", "").isEmpty()) {
                return server.ok(map("resultNumCode", "6000000", "instruction", "1001", "apduSeq", "CREDIT:" + fen,
                        "apduOrderNum", "1", "apduPacLen", "1", "apduPacNo", "1"));
            }
            long expected = (Long) order.get("balance") + fen;
            boolean written = String.valueOf(expected).equals(call.param("encryption_pin"))
                    && Integer.toHexString((order.get("accountNo") + ":" + expected).hashCode()).equals(call.param("mac"));
            order.put("status", written ? "33" : "24");
            Map<String, Object> bill = bill(server, order);
            return server.ok(written ? map("resultNumCode", "6000000", "instruction", "0000", "billOrderInfoDto", bill)
                    : map("resultNumCode", "6500019", "instruction", "9999", "resultMsg", "写卡失败", "billOrderInfoDto", bill));
        });
        server.route("/wallet/nfc/orders", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(6000037, "请先登录");
            }
            List<Map<String, Object>> all = orders(server, user, call.param("account_no", ""));
            int size = Math.max(1, call.intParam("page_size", 20));
            int from = Math.min(all.size(), call.intParam("page_no", 0) * size);
            List<Object> page = new ArrayList<Object>();
            for (Map<String, Object> o : all.subList(from, Math.min(all.size(), from + size))) {
                page.add(bill(server, o));
            }
            return server.ok(map("orderInfoList", map("list", page, "paginator", map("items", all.size())),
                    "faq", link("常见问题", server.baseUrl() + "/wallet/nfc/help"), "feed", null, "servicePhoneNo", null));
        });
        server.route("/wallet/nfc/cards", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            return user == null ? server.error(6000037, "请先登录") : server.ok(map("list", cards(server, user)));
        });
        server.route("/wallet/nfc/deletecard", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(6000037, "请先登录");
            }
            boolean removed = cards(server, user).removeIf(c -> c.get("id").equals(call.param("card_id")));
            return removed ? server.ok(null) : server.error(6500012, "卡片不存在");
        });
        server.route("/wallet/nfc/updatecard", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(6000037, "请先登录");
            }
            String alias = call.param("account_alias", "").trim();
            if (alias.isEmpty() || alias.length() > 8) {
                return server.error(6500013, "备注为1到8个字");
            }
            for (Map<String, Object> c : cards(server, user)) {
                if (c.get("id").equals(call.param("card_id"))) {
                    c.put("accountAlias", alias);
                    return server.ok(null);
                }
            }
            return server.error(6500012, "卡片不存在");
        });
    }

    /** An order as the screens read it (history row, detail, charge result). */
    private static Map<String, Object> bill(ShopServer server, Map<String, Object> o) {
        String status = (String) o.get("status");
        Map<String, Object> card = null;
        for (Map<String, Object> c : cardsOf(server, o.get("uid"))) {
            if (c.get("accountNo").equals(o.get("accountNo"))) {
                card = c;
            }
        }
        return map("orderNo", o.get("orderNo"), "orderAmount", yuan((Long) o.get("fen")), "orderStatus", status,
                "orderStatusMsg", STATUS.get(status), "subErrorMsg", "24".equals(status) ? "已付的钱将原路退回" : "",
                "createTime", o.get("createTime"), "accountNo", o.get("accountNo"),
                "accountName", card == null ? o.get("accountNo") : card.get("accountName"),
                "accountAlias", card == null ? "" : card.get("accountAlias"), "zone", "北京",
                "faq", link("常见问题", server.baseUrl() + "/wallet/nfc/help"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> order(ShopServer server, String orderNo) {
        return orderNo == null ? null : (Map<String, Object>) server.store("nfcorders").get(orderNo);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(ShopServer server, Map<String, Object> user, String asn) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object o : server.store("nfcorders").values()) {
            Map<String, Object> order = (Map<String, Object>) o;
            if (order.get("uid").equals(user.get("uid")) && order.get("accountNo").equals(asn)) {
                list.add(order);
            }
        }
        list.sort((a, b) -> ((String) b.get("orderNo")).compareTo((String) a.get("orderNo")));
        return list;
    }

    private static List<Map<String, Object>> cards(ShopServer server, Map<String, Object> user) {
        return cardsOf(server, user.get("uid"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cardsOf(ShopServer server, Object uid) {
        return (List<Map<String, Object>>) server.store("nfccards").computeIfAbsent(String.valueOf(uid),
                k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> card(ShopServer server, Map<String, Object> user, String asn) {
        for (Map<String, Object> c : cards(server, user)) {
            if (c.get("accountNo").equals(asn)) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> withData(Map<String, Object> error, Object data) {
        error.put("data", data);
        return error;
    }

    private static Map<String, Object> link(String content, String url) {
        return map("content", content, "url", url);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
