/*
 * Part of the shop server replacement (see ShopServer): what the app asks on every start (part start).
 *   /naserver/common/security     the web pages' link check (SecurityCheck, read by HybridView.checkSecurityLink):
 *                                 validSwitch 0 (the check on), this server's host as the white list (host
 *                                 patterns), no black list
 *   /naserver/trade/refundauth    the home's real-name dialog of refunds (RefundAuthManager): needAuth "1" while
 *                                 the signed-in user has orders in refund (TradeRoutes' orders), with the number
 *                                 of them in pushMessage; else "0"
 */
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StartRoutes {

    private StartRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/common/security", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("validSwitch", 0);
            data.put("whitelist", Collections.singletonList(server.host().replace(".", "\\.")));
            data.put("blacklist", new ArrayList<String>());
            return server.ok(data);
        });
        server.route("/naserver/trade/refundauth", call -> {
            if (call.user() == null) {
                return server.error(1003, "please sign in");
            }
            int refunds = 0;
            for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
                if (call.user().equals(order.get("user")) && (Integer) order.get("status") == TradeRoutes.REFUND) {
                    refunds++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("needAuth", refunds > 0 ? "1" : "0");
            data.put("pushMessage", refunds > 0 ? "您有" + refunds + "笔退款，完成实名认证后退款将退回您的账户" : "");
            return server.ok(data);
        });
    }
}
