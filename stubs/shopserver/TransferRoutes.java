/*
 * Part of the shop server replacement (see ShopServer): the wallet server's transfer (part trade),
 * which the transfer screens' beans ask (com.baidu.wallet.transfer.beans, through the wallet SDK
 * stand-in's BaseBean). Registered by WalletRoutes. Every answer needs a signed-in user (errno 5003
 * signed out). Amounts in fen; no money moves here (payments are the pay platform's), so a transfer
 * stays an unpaid order.
 *   /wallet/transfer/history       the user's payees (store("transferpayees"), newest first, 10 a
 *                                  page from the cursor start), type 1 card payees only
 *   /wallet/transfer/deletepayee   drops a payee by id_tpl
 *   /wallet/transfer/accountconfig the account transfer's settings (no notice)
 *   /wallet/transfer/precheck      a wallet account payee: a phone (or e-mail) of a user of this
 *                                  server; 28574 no such user (invitation text), 28575 the user's own
 *   /wallet/transfer/cardconfig    the card transfer's fee and limits (all of them left: nothing is paid)
 *   /wallet/transfer/identifybank  the bank of a card number by its first digits (BANKS), or of the
 *                                  bank code chosen; 38602 a bank code no card transfer reaches
 *   /wallet/transfer/cardcheck     a card payee: name, a card number passing the Luhn check, the bank
 *                                  of its first digits when they are known (28577 they disagree)
 *   /wallet/transfer/paymethod     how the user would pay: the wallet balance (store("walletbalance"),
 *                                  0 at first: no pay type on offer), with the limits
 *   /wallet/transfer/accountorder, cardorder  the transfer's order (amount above 0 and within the
 *                                  single limit), kept unpaid in store("transfers"); its payee is kept
 *   /wallet/transfer/records       the user's transfers, newest first, by month
 *   /wallet/transfer/banks         the banks a card transfer reaches (BANKS: name, code; no icons)
 *   /wallet/transfer/namecheck     a wallet payee's full name (account, true_name) against the name the payee
 *                                  verified: 28574 no such user, 28572 no name typed; this server keeps no
 *                                  verified names (real-name checks are the pay platform's): 28578
 *   /wallet/transfer/result        a transfer's result page (order_no): payee, amount, state; 5104 for none
 * Only tests call credit(server, phone, fen) (the pay platform's notice of money in the balance).
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TransferRoutes {

    /** Limits of one transfer, a day and a month (fen). */
    static final long SINGLE_LIMIT = 5000000, DAY_LIMIT = 5000000, MONTH_LIMIT = 20000000;

    /** Banks a card transfer reaches: name, code, first digits of their cards. */
    static final String[][] BANKS = {
            {"中国工商银行", "ICBC", "622202", "621226"},
            {"中国农业银行", "ABC", "622848", "622845"},
            {"中国建设银行", "CCB", "621700", "622700"},
            {"中国银行", "BOC", "621661", "601382"},
            {"招商银行", "CMB", "622588", "621483"},
    };

    private static final int PAGE = 10;

    private TransferRoutes() {
    }

    public static void register(ShopServer server) {
        route(server, "history", (call, user) -> {
            boolean cardsOnly = "1".equals(call.param("type"));
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : payees(server, user)) {
                if (!cardsOnly || "1".equals(p.get("recv_type"))) {
                    all.add(p);
                }
            }
            int start = Math.max(0, Math.min(all.size(), call.intParam("start", 0)));
            int end = Math.min(all.size(), start + PAGE);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("payee", all.subList(start, end));
            data.put("payer_card", new Object[0]);
            data.put("start", String.valueOf(end));
            data.put("next_modify_time", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("is_last_page", end >= all.size() ? "1" : "0");
            data.put("is_interbank_offline", "0");
            return server.ok(data);
        });
        route(server, "deletepayee", (call, user) -> {
            String id = call.param("id_tpl", "");
            synchronized (server) {
                payees(server, user).removeIf(p -> id.equals(p.get("id_tpl")));
            }
            return server.ok(new LinkedHashMap<String, Object>());
        });
        route(server, "accountconfig", (call, user) -> server.ok(new LinkedHashMap<String, Object>()));
        route(server, "precheck", (call, user) -> {
            String account = call.param("payee_username", "").replaceAll("[ -]", "");
            Map<String, Object> payee = payeeUser(server, account);
            if (payee == null) {
                return server.error(28574, "{\"err_msg\":\"" + account + "还没有开通钱包，邀请对方开通后再转账\","
                        + "\"share_msg\":\"我想给你转账，开通钱包后就能收款\"}");
            }
            if (payee.get("uid").equals(user.get("uid"))) {
                return server.error(28575, "不能给自己的账户转账");
            }
            String phone = (String) payee.get("phone");
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("payee_username", phone);
            info.put("payee_account_display", payee.get("displayname"));
            info.put("payee_true_name", payee.get("displayname"));
            info.put("payee_recv_type", "10");
            info.put("payee_is_authod", "0");
            info.put("payee_can_check", "0");
            info.put("notify_payee_mobile", payee.get("displayname"));
            info.put("notify_payee_mobile_back", "uid:" + payee.get("uid"));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("payee_info", info);
            data.put("amount_default_hint", "单笔最多" + SINGLE_LIMIT / 100 + "元");
            data.put("receive_time", "转入对方钱包余额");
            Map<String, Object> arrive = new LinkedHashMap<String, Object>();
            arrive.put("arrive_explain", "到账后对方会收到通知");
            arrive.put("default_type_value", "0");
            arrive.put("arrive_type", new Object[]{arriveType("实时到账", "0"), arriveType("2小时后到账", "2"),
                    arriveType("次日到账", "24")});
            data.put("arrive_info", arrive);
            return server.ok(data);
        });
        route(server, "cardconfig", (call, user) -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            Map<String, Object> fee = new LinkedHashMap<String, Object>();
            fee.put("fee_fixed", "0");
            fee.put("fee_rate", "0");
            data.put("fee", fee);
            Map<String, Object> quota = new LinkedHashMap<String, Object>();
            quota.put("arrive_type", "0");
            quota.put("single_limit", String.valueOf(SINGLE_LIMIT));
            quota.put("day_limit", String.valueOf(DAY_LIMIT));
            data.put("quota_info", new Object[]{quota});
            Map<String, Object> left = new LinkedHashMap<String, Object>();
            left.put("day_left", String.valueOf(DAY_LIMIT));
            left.put("month_left", String.valueOf(MONTH_LIMIT));
            data.put("user_quota", left);
            return server.ok(data);
        });
        route(server, "identifybank", (call, user) -> {
            String[] bank = bankOf(call.param("card_no", ""));
            String code = call.param("bank_code", "");
            if (!code.isEmpty()) {
                bank = null;
                for (String[] b : BANKS) {
                    if (b[1].equals(code)) {
                        bank = b;
                    }
                }
                if (bank == null) {
                    return server.error(38602, "暂不支持转账到这家银行的卡");
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            if (bank != null) {
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("bank_name", bank[0]);
                info.put("bank_code", bank[1]);
                info.put("bank_code_url", "");
                info.put("expected_time", "预计2小时内到账");
                info.put("expected_time_hl", "2小时");
                data.put("card_info", info);
            }
            return server.ok(data);
        });
        route(server, "cardcheck", (call, user) -> {
            String name = call.param("payee_name", "").trim();
            String card = call.param("card_no", "").replace(" ", "");
            String code = call.param("bank_code", "");
            Map<String, Object> kept = payee(server, user, call.param("id_tpl", ""));
            if (kept != null) {
                card = (String) kept.get("recv_card_num");
            }
            if (name.length() < 2) {
                return server.error(28572, "请输入收款人的姓名");
            }
            if (!luhn(card)) {
                return server.error(28577, "卡号有误，请核对");
            }
            String[] bank = bankOf(card);
            if (bank != null && !code.isEmpty() && !bank[1].equals(code)) {
                return server.error(28577, "卡号与所选银行不符，请核对");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("bind_card_mobile", "");
            data.put("payee_mobike_back", "");
            data.put("amount_default_hint", "单笔最多" + SINGLE_LIMIT / 100 + "元");
            data.put("receive_time", "预计2小时内到账");
            return server.ok(data);
        });
        route(server, "paymethod", (call, user) -> {
            long balance = balance(server, user);
            Map<String, Object> sp = new LinkedHashMap<String, Object>();
            sp.put("sp_no", "transfer");
            sp.put("serial_num", Long.toHexString(System.nanoTime()));
            Map<String, Object> cashdesk = new LinkedHashMap<String, Object>();
            cashdesk.put("session_no", "s" + Long.toHexString(System.nanoTime()));
            Map<String, Object> pay = new LinkedHashMap<String, Object>();
            Map<String, Object> bal = new LinkedHashMap<String, Object>();
            bal.put("balance_amount", String.valueOf(balance));
            pay.put("balance", bal);
            pay.put("default_pay_type_display", balance > 0 ? "balance" : "");
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("sp", sp);
            content.put("cashdesk", cashdesk);
            content.put("pay", pay);
            Map<String, Object> method = new LinkedHashMap<String, Object>();
            method.put("ret", "0");
            method.put("content", content);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("pay_method", method);
            data.put("single_balance_limit", String.valueOf(SINGLE_LIMIT));
            data.put("day_quota_balance", String.valueOf(DAY_LIMIT));
            data.put("month_balance_limit", String.valueOf(MONTH_LIMIT));
            data.put("is_authed", "1");
            return server.ok(data);
        });
        route(server, "accountorder", (call, user) -> order(server, call, user, "10"));
        route(server, "cardorder", (call, user) -> order(server, call, user, "1"));
        route(server, "banks", (call, user) -> {
            List<Object> banks = new ArrayList<Object>();
            for (String[] b : BANKS) {
                Map<String, Object> bank = new LinkedHashMap<String, Object>();
                bank.put("bank_name", b[0]);
                bank.put("bank_code", b[1]);
                bank.put("bank_url", "");
                banks.add(bank);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("banks", banks);
            return server.ok(data);
        });
        route(server, "namecheck", (call, user) -> {
            if (payeeUser(server, call.param("account", "")) == null) {
                return server.error(28574, "对方还没有开通钱包");
            }
            if (call.param("true_name", "").trim().isEmpty()) {
                return server.error(28572, "请输入收款人的姓名");
            }
            return server.error(28578, "对方未实名认证，无法核对姓名");
        });
        route(server, "result", (call, user) -> {
            for (Map<String, Object> t : transfers(server, user)) {
                if (t.get("order_no").equals(call.param("order_no"))) {
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    for (String key : new String[] {"order_no", "goods_name", "goods_amount", "state", "state_name",
                            "create_time", "reason"}) {
                        data.put(key, t.get(key));
                    }
                    data.put("recv_type", t.get("recv_type"));
                    return server.ok(data);
                }
            }
            return server.error(5104, "没有这笔转账");
        });
        route(server, "records", (call, user) -> {
            String type = call.param("type", "0");
            String account = call.param("account", "");
            Map<String, List<Object>> months = new LinkedHashMap<String, List<Object>>();
            List<Map<String, Object>> mine = transfers(server, user);
            for (int i = mine.size() - 1; i >= 0; i--) {
                Map<String, Object> t = mine.get(i);
                if (("0".equals(type) || type.equals(t.get("recv_type")))
                        && (account.isEmpty() || account.equals(t.get("recv_card_num")))) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>(t);
                    row.remove("recv_card_num");
                    months.computeIfAbsent((String) t.get("month"), m -> new ArrayList<Object>()).add(row);
                }
            }
            List<Object> groups = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> m : months.entrySet()) {
                Map<String, Object> g = new LinkedHashMap<String, Object>();
                g.put("desc", m.getKey());
                g.put("trans", m.getValue());
                groups.add(g);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("trans_record", groups);
            data.put("user_tip", groups.isEmpty() ? "" : "仅显示近一年的转账记录");
            return server.ok(data);
        });
    }

    /** Money comes into a user's wallet balance (the pay platform's notice; only tests call it). */
    public static void credit(ShopServer server, String phone, long fen) {
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) server.store("users").get(phone);
        server.store("walletbalance").merge(String.valueOf(user.get("uid")), fen, (a, b) -> (Long) a + (Long) b);
    }

    private interface UserRoute {
        Object answer(ShopServer.Call call, Map<String, Object> user) throws Exception;
    }

    private static void route(ShopServer server, String name, UserRoute route) {
        server.route("/wallet/transfer/" + name, call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            return user == null ? server.error(5003, "请先登录") : route.answer(call, user);
        });
    }

    private static Object order(ShopServer server, ShopServer.Call call, Map<String, Object> user, String recvType) {
        long fen;
        try {
            fen = new java.math.BigDecimal(call.param("pay_amount", "0")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return server.error(5101, "请输入正确的金额");
        }
        if (fen <= 0) {
            return server.error(5101, "请输入正确的金额");
        }
        if (fen > SINGLE_LIMIT) {
            return server.error(5102, "超过单笔限额" + SINGLE_LIMIT / 100 + "元");
        }
        String account = call.param("payee_account", "");
        String name = call.param("payee_name", "");
        if ("1".equals(recvType) && (!luhn(account) || name.trim().length() < 2)) {
            return server.error(28577, "收款人信息有误，请核对");
        }
        if ("10".equals(recvType) && payeeUser(server, account) == null) {
            return server.error(28574, "对方还没有开通钱包");
        }
        Map<String, Object> payee = keepPayee(server, user, recvType, account, name, call.param("payee_bank_name", ""),
                call.param("payee_bank_code", ""));
        Date now = new Date();
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        String orderNo = "T" + now.getTime() + (transfers(server, user).size() + 1);
        t.put("order_no", orderNo);
        t.put("recv_type", recvType);
        t.put("recv_card_num", account);
        t.put("goods_name", "转账给" + mask(name.isEmpty() ? (String) payee.get("recv_card_num_display") : name));
        t.put("goods_amount", String.format("%d.%02d", fen / 100, fen % 100));
        t.put("fen", fen);
        t.put("reason", call.param("reason", ""));
        t.put("state", 1);
        t.put("state_name", "等待付款");
        t.put("time", now.getTime());
        t.put("jump_url", server.baseUrl() + "/wallet/transfer/pay?order_no=" + orderNo);
        t.put("create_time", new SimpleDateFormat("MM-dd HH:mm").format(now));
        t.put("month", new SimpleDateFormat("yyyy年MM月").format(now));
        t.put("sp_url", "");
        synchronized (server) {
            transfers(server, user).add(t);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_no", orderNo);
        data.put("jump_url", t.get("jump_url"));
        data.put("goto_result_page", "1");
        return server.ok(data);
    }

    /** The payee goes to the top of the user's list (the same account once). */
    private static synchronized Map<String, Object> keepPayee(ShopServer server, Map<String, Object> user, String type,
            String account, String name, String bankName, String bankCode) {
        List<Map<String, Object>> list = payees(server, user);
        list.removeIf(p -> account.equals(p.get("recv_card_num")));
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("recv_type", type);
        p.put("recv_name", name);
        p.put("recv_card_num", account);
        if ("1".equals(type)) {
            p.put("recv_card_num_display", account.substring(0, 4) + " **** **** " + account.substring(account.length() - 4));
            p.put("recv_bank_name", bankName);
            p.put("recv_bank_code", bankCode);
        } else {
            p.put("recv_card_num_display", payeeUser(server, account).get("displayname"));
        }
        p.put("id_tpl", "p" + Integer.toHexString((type + account).hashCode()));
        p.put("is_offline", "0");
        p.put("is_able_transfer", "1");
        list.add(0, p);
        return p;
    }

    private static Map<String, Object> payee(ShopServer server, Map<String, Object> user, String idTpl) {
        for (Map<String, Object> p : payees(server, user)) {
            if (idTpl.equals(p.get("id_tpl"))) {
                return p;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> payees(ShopServer server, Map<String, Object> user) {
        return (List<Map<String, Object>>) server.store("transferpayees")
                .computeIfAbsent(String.valueOf(user.get("uid")), u -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> transfers(ShopServer server, Map<String, Object> user) {
        return (List<Map<String, Object>>) server.store("transfers")
                .computeIfAbsent(String.valueOf(user.get("uid")), u -> new ArrayList<Map<String, Object>>());
    }

    private static long balance(ShopServer server, Map<String, Object> user) {
        Object b = server.store("walletbalance").get(String.valueOf(user.get("uid")));
        return b == null ? 0 : (Long) b;
    }

    /** The user of a phone (or of the e-mail kept as a user's name). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> payeeUser(ShopServer server, String account) {
        for (Object o : server.store("users").values()) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (account.equals(u.get("phone")) || account.equals(u.get("username"))) {
                return u;
            }
        }
        return null;
    }

    private static String[] bankOf(String card) {
        for (String[] b : BANKS) {
            for (int i = 2; i < b.length; i++) {
                if (card.startsWith(b[i])) {
                    return b;
                }
            }
        }
        return null;
    }

    /** 15 to 19 digits passing the Luhn check. */
    static boolean luhn(String card) {
        if (card == null || !card.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = card.charAt(i) - '0';
            if (n % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String mask(String name) {
        if (name == null || name.length() < 2 || name.contains("*")) {
            return name == null ? "" : name;
        }
        return "*".repeat(name.length() - 1) + name.charAt(name.length() - 1);
    }

    private static Map<String, Object> arriveType(String name, String value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("type_name", name);
        m.put("type_value", value);
        return m;
    }
}
