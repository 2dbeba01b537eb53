/*
 * Part of the shop server replacement (see ShopServer): the wallet's server (part trade), which the
 * wallet SDK stand-in's beans ask (com.baidu.wallet.core.beans.BaseBean). Payments and transfers are
 * the pay platform's, which can't be had: no money moves here, so lists of payments stay empty.
 *   /wallet/outerinterface             the wallet's entries for the app (title and list, ENTRIES)
 *   /wallet/home/config                the wallet home: the entries as one group (errno 5003 signed out)
 *   /wallet/collectioncode/precheck    the signed-in user's collection code (errno 5003 signed out);
 *                                      the first check of a user carries the first-open tip
 *   /wallet/collectioncode/payinglist  the payments to a user's code (store("walletreceipts")): none
 *                                      is made, as payments answer unpaid
 */
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletRoutes {

    /** The wallet's entries: name and the wallet screen (link_addr) that BaiduWallet opens. */
    static final String[][] ENTRIES = {
            {"收款码", "collectioncode", "扫码向我付钱"},
            {"余额充值", "balancecharge", "充值到钱包余额"},
            {"公交卡充值", "buscard", "NFC手机给公交卡充值"},
            {"交易记录", "transrecord", "我的每一笔交易"},
            {"银行卡", "bankcard", "我的银行卡"},
            {"转账", "transfer", "转到钱包账户或银行卡"},
    };

    private WalletRoutes() {
    }

    public static void register(ShopServer server) {
        TransferRoutes.register(server);
        server.route("/wallet/outerinterface", call -> {
            Map<String, Object> title = entry("我的钱包", "home");
            List<Object> list = new ArrayList<Object>();
            for (String[] e : ENTRIES) {
                list.add(entry(e[0], e[1]));
            }
            Map<String, Object> iface = new LinkedHashMap<String, Object>();
            iface.put("title", title);
            iface.put("list", list);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("wallet_interface", iface);
            return server.ok(data);
        });
        server.route("/wallet/home/config", call -> {
            if (user(server, call) == null) {
                return server.error(5003, "请先登录");
            }
            List<Object> list = new ArrayList<Object>();
            for (String[] e : ENTRIES) {
                Map<String, Object> item = entry(e[0], e[1]);
                item.put("value1", e[2]);
                list.add(item);
            }
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("group_name", "钱包服务");
            group.put("list", list);
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("fingerprint", Integer.toHexString(list.toString().hashCode()));
            content.put("data", new Object[]{group});
            Map<String, Object> title = new LinkedHashMap<String, Object>();
            title.put("title", "我的钱包");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("android_prefix", server.baseUrl());
            data.put("is_login", "1");
            data.put("layout_title", title);
            data.put("layout_content", content);
            return server.ok(data);
        });
        server.route("/wallet/collectioncode/precheck", call -> {
            Map<String, Object> user = user(server, call);
            if (user == null) {
                return server.error(5003, "请先登录");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            Map<String, Object> title = new LinkedHashMap<String, Object>();
            title.put("desc", "收款码");
            title.put("tip", "保存图片");
            data.put("qrcode_title", title);
            Map<String, Object> code = new LinkedHashMap<String, Object>();
            code.put("recv_name", user.get("displayname"));
            code.put("content", server.baseUrl() + "/wallet/pay?payee=" + user.get("uid"));
            code.put("desc", "扫二维码，向" + user.get("displayname") + "付款");
            data.put("qrcode", code);
            Map<String, Object> balance = new LinkedHashMap<String, Object>();
            balance.put("balance_desc", "收到的钱进入余额，去充值");
            balance.put("balance_type", "1");
            balance.put("balance_linkaddr", "balancecharge");
            data.put("balance", balance);
            if (server.store("walletcodes").put(String.valueOf(user.get("uid")), Boolean.TRUE) == null) {
                data.put("firstopen_desc", "把收款码给付款人扫一扫，钱就进入你的余额");
            }
            return server.ok(data);
        });
        server.route("/wallet/collectioncode/payinglist", call -> {
            Map<String, Object> user = user(server, call);
            if (user == null) {
                return server.error(5003, "请先登录");
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> paid = (List<Map<String, Object>>) server.store("walletreceipts")
                    .getOrDefault(String.valueOf(user.get("uid")), new ArrayList<Map<String, Object>>());
            long total = 0;
            for (Map<String, Object> p : paid) {
                total += ((Number) p.get("fen")).longValue();
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("total_amount", paid.isEmpty() ? "" : String.format("%d.%02d", total / 100, total % 100));
            data.put("total_count", String.valueOf(paid.size()));
            data.put("list", paid);
            return server.ok(data);
        });
    }

    private static Map<String, Object> entry(String name, String link) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("name", name);
        e.put("type", "1");
        e.put("link_addr", link);
        return e;
    }

    static Map<String, Object> user(ShopServer server, ShopServer.Call call) {
        return server.account(call.user());
    }
}
