/*
 * Part of the shop server replacement (see ShopServer): the wallet server's personal pages (part
 * trade, registered by TradeRoutes as WalletRoutes is), which the wallet screens' beans ask.
 *   /wallet/banklist             the banks a card can be of (BANKS: name, code, pinyin of the name)
 *   /wallet/personal/translist   the trade centre: the signed-in user's records, newest first, made from
 *                                the user's orders (TradeRoutes; consumption, 1) and transfers (TransferRoutes;
 *                                3, subtype 1 to a card, 2 to an account); order_type 0 all, else that type;
 *                                20 a page (errno 5003 signed out). An order in refund names its refund record
 *                                as related (relate_order)
 *   /wallet/personal/relateorder the records related to a record (query_str): an order's refund (order_type 8,
 *                                money in) or a refund's order; 7002 for none
 *   /wallet/personal/transclose  closes a transfer waiting for payment (order_no; close_type "account" for a
 *                                transfer to an account): state 5; 7003 for a record that can't be closed
 *   /wallet/balance/chargequota  a balance charge checked: the amount (fen) above 0, over QUOTA_FEN a
 *                                charge is over the quota; the signed-in phone counts as level 1
 *   /wallet/balance/rechargeprompt  the charge page's tip: the user's balance (store("walletbalance"),
 *                                fen; charges answer unpaid, so it stays 0)
 *   /wallet/pay/userinfo         my bank cards: the signed-in user's bound cards (store("walletcards"),
 *                                none at first; a card is bound only by the bank's check, which can't
 *                                be had: only tests call bindCard), no pay password, adding allowed
 *   /wallet/personal/receive     receiving a transfer: no transfer is made (payments answer unpaid),
 *                                so there is none to receive
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PersonalRoutes {

    /** The banks: name, code, the name's pinyin. */
    static final String[][] BANKS = {
            {"中国工商银行", "ICBC", "zhongguogongshangyinhang"},
            {"中国建设银行", "CCB", "zhongguojiansheyinhang"},
            {"中国农业银行", "ABC", "zhongguonongyeyinhang"},
            {"中国银行", "BOC", "zhongguoyinhang"},
            {"交通银行", "COMM", "jiaotongyinhang"},
            {"招商银行", "CMB", "zhaoshangyinhang"},
            {"中信银行", "CITIC", "zhongxinyinhang"},
            {"光大银行", "CEB", "guangdayinhang"},
            {"华夏银行", "HXB", "huaxiayinhang"},
            {"民生银行", "CMBC", "minshengyinhang"},
            {"广发银行", "GDB", "guangfayinhang"},
            {"平安银行", "PAB", "pinganyinhang"},
            {"兴业银行", "CIB", "xingyeyinhang"},
            {"浦发银行", "SPDB", "pufayinhang"},
            {"北京银行", "BJB", "beijingyinhang"},
            {"上海银行", "SHB", "shanghaiyinhang"},
            {"中国邮政储蓄银行", "PSBC", "zhongguoyouzhengchuxuyinhang"},
    };

    static final int PAGE_SIZE = 20;
    /** The most one balance charge may be, in fen. */
    static final long QUOTA_FEN = 500000;

    private PersonalRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/wallet/banklist", call -> {
            List<Object> banks = new ArrayList<Object>();
            for (String[] b : BANKS) {
                Map<String, Object> bank = new LinkedHashMap<String, Object>();
                bank.put("bank_name", b[0]);
                bank.put("bank_code", b[1]);
                bank.put("pinyin", b[2]);
                banks.add(bank);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("banks", banks);
            return server.ok(data);
        });
        server.route("/wallet/personal/translist", call -> {
            String user = call.user();
            if (WalletRoutes.user(server, call) == null) {
                return server.error(5003, "请先登录");
            }
            int type = call.intParam("order_type", 0);
            int page = Math.max(1, call.intParam("page", 1));
            List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
            Map<Object, Long> times = new java.util.HashMap<Object, Long>();
            if (type == 0 || type == 1) {
                for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
                    if (user.equals(order.get("user"))) {
                        records.add(record(server, order));
                        times.put(order.get("orderId"), Long.parseLong((String) order.get("createTime")) * 1000);
                    }
                }
            }
            if (type == 0 || type == 3) {
                for (Map<String, Object> t : TransferRoutes.transfers(server, WalletRoutes.user(server, call))) {
                    records.add(transferRecord(t));
                    times.put(t.get("order_no"), (Long) t.get("time"));
                }
            }
            records.sort((a, b) -> Long.compare(times.get(b.get("order_no")), times.get(a.get("order_no"))));
            int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(records.size(), from + PAGE_SIZE);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("trans_info", records.subList(from, to));
            data.put("has_more", to < records.size());
            return server.ok(data);
        });
        server.route("/wallet/balance/chargequota", call -> {
            if (WalletRoutes.user(server, call) == null) {
                return server.error(5003, "请先登录");
            }
            long fen;
            try {
                fen = Long.parseLong(call.param("charge_amount", ""));
            } catch (NumberFormatException e) {
                fen = 0;
            }
            if (fen <= 0) {
                return server.error(7001, "请输入正确的充值金额");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("level", "1");
            data.put("exceed_quota", fen > QUOTA_FEN ? "1" : "0");
            if (fen > QUOTA_FEN) {
                data.put("quota_prompt", "单笔充值不能超过" + yuan(QUOTA_FEN) + "元");
            }
            return server.ok(data);
        });
        server.route("/wallet/balance/rechargeprompt", call -> {
            String user = call.user();
            if (WalletRoutes.user(server, call) == null) {
                return server.error(5003, "请先登录");
            }
            Object fen = server.store("walletbalance").getOrDefault(user, 0L);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("licai_prompt", "当前余额" + yuan(((Number) fen).longValue()) + "元");
            return server.ok(data);
        });
        server.route("/wallet/pay/userinfo", call -> {
            String user = call.user();
            if (WalletRoutes.user(server, call) == null) {
                return server.error(5003, "请先登录");
            }
            Map<String, Object> who = new LinkedHashMap<String, Object>();
            who.put("has_mobile_pwd", "0");
            Map<String, Object> easypay = new LinkedHashMap<String, Object>();
            easypay.put("bind_card_arr", server.store("walletcards").getOrDefault(user, new ArrayList<Object>()));
            Map<String, Object> pay = new LinkedHashMap<String, Object>();
            pay.put("easypay", easypay);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("user", who);
            data.put("pay", pay);
            data.put("add_bank_card_enabled", "1");
            return server.ok(data);
        });
        server.route("/wallet/personal/relateorder", call -> {
            String user = call.user();
            if (WalletRoutes.user(server, call) == null) {
                return server.error(5003, "请先登录");
            }
            String[] query = call.param("query_str", "").split(":", 2);
            Map<String, Object> order = query.length < 2 ? null : TradeRoutes.orders(server).get(query[1]);
            if (order == null || !user.equals(order.get("user"))
                    || "refund".equals(query[0]) && (Integer) order.get("status") != TradeRoutes.REFUND) {
                return server.error(7002, "没有相关的交易");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("trans_info", new Object[] {"refund".equals(query[0]) ? refundRecord(order) : record(server, order)});
            return server.ok(data);
        });
        server.route("/wallet/personal/transclose", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(5003, "请先登录");
            }
            String orderNo = call.param("order_no", "");
            boolean account = "account".equals(call.param("close_type"));
            synchronized (server) {
                for (Map<String, Object> t : TransferRoutes.transfers(server, user)) {
                    if (orderNo.equals(t.get("order_no")) && Integer.valueOf(1).equals(t.get("state"))
                            && account == "10".equals(t.get("recv_type"))) {
                        t.put("state", 5);
                        t.put("state_name", "已关闭");
                        return server.ok(new LinkedHashMap<String, Object>());
                    }
                }
            }
            return server.error(7003, "这笔交易无法关闭");
        });
        server.route("/wallet/personal/receive", call -> {
            if (WalletRoutes.user(server, call) == null) {
                return server.error(5003, "请先登录");
            }
            return server.error(6001, "没有这笔转账");
        });
    }

    /** An order as a record of the trade centre: money out (behav 1), its state, what was bought, how to pay it. */
    private static Map<String, Object> record(ShopServer server, Map<String, Object> order) {
        int status = (Integer) order.get("status");
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("order_type", 1);
        r.put("order_subtype", 0);
        r.put("state", status);
        r.put("state_name", status == TradeRoutes.UNPAID ? "等待付款" : status == TradeRoutes.PAID ? "交易成功" : "退款中");
        r.put("behav", 1);
        r.put("goods_name", order.get("title"));
        r.put("goods_desc", order.get("title") + " x" + order.get("count"));
        r.put("goods_amount", yuan(((Number) order.get("payMoney")).longValue()));
        r.put("order_no", order.get("orderId"));
        r.put("trans_type_name", "消费");
        r.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(Long.parseLong((String) order.get("createTime")) * 1000)));
        if (status == TradeRoutes.UNPAID) {
            r.put("pay_url", server.baseUrl() + "/naserver/trade/orderpay?orderId=" + order.get("orderId"));
        }
        if (status == TradeRoutes.REFUND) {
            r.put("relate_order", relate("退款记录", "refund:" + order.get("orderId")));
        }
        return r;
    }

    /** The refund of an order in refund: money back in (order_type 8), naming its order as related. */
    private static Map<String, Object> refundRecord(Map<String, Object> order) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("order_type", 8);
        r.put("state", 3);
        r.put("state_name", "退款中");
        r.put("behav", 2);
        r.put("goods_name", "退款-" + order.get("title"));
        r.put("goods_amount", yuan(((Number) order.get("payMoney")).longValue()));
        r.put("order_no", "R" + order.get("orderId"));
        r.put("trans_type_name", "退款");
        r.put("relate_order", relate("原交易", "order:" + order.get("orderId")));
        return r;
    }

    /** A transfer as a record (the transfers of TransferRoutes: state 1 waiting for payment, 5 closed). */
    private static Map<String, Object> transferRecord(Map<String, Object> t) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("order_type", 3);
        r.put("order_subtype", "1".equals(t.get("recv_type")) ? 1 : 2);
        for (String key : new String[] {"state", "state_name", "goods_name", "goods_amount", "order_no"}) {
            r.put(key, t.get(key));
        }
        r.put("behav", 1);
        r.put("trans_type_name", "转账");
        r.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long) t.get("time"))));
        if (Integer.valueOf(1).equals(t.get("state"))) {
            r.put("pay_url", t.get("jump_url"));
        }
        return r;
    }

    private static Map<String, Object> relate(String title, String query) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("title", title);
        m.put("query_desc", "查看");
        m.put("query_str", query);
        return m;
    }

    /** The bank's check of a card that binds it to the user (a test's call; an account, as Call.user() gives it): bank code, number, 1 credit or 2 debit. */
    @SuppressWarnings("unchecked")
    public static void bindCard(ShopServer server, String user, String bankCode, String cardNo, int type) {
        for (String[] b : BANKS) {
            if (b[1].equals(bankCode)) {
                Map<String, Object> card = new LinkedHashMap<String, Object>();
                card.put("bank_name", b[0]);
                card.put("bank_code", bankCode);
                card.put("account_no", cardNo.substring(cardNo.length() - 4));
                card.put("card_type", type);
                ((List<Object>) server.store("walletcards").computeIfAbsent(user, k -> new ArrayList<Object>())).add(card);
                return;
            }
        }
        throw new IllegalArgumentException("no such bank " + bankCode);
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
