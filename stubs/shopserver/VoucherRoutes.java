/*
 * Part of the shop server replacement (see ShopServer): the user's vouchers (part trade, registered by
 * TradeRoutes). A voucher is got by its code: each of the data file's push_coupons events has one
 * ("code"). Added once by an account, it holds expire_days from then and takes "money" (fen) off an
 * order of at least "threshold" of a deal of its category. Kept in store("vouchers") by id while the
 * server runs; an order that uses one (TradeRoutes' ordercreate, giftCardId) uses it up.
 *   /naserver/user/addvoucher     the voucher of "code" for the signed-in account (unknown code: errno
 *                                 NO_SUCH_CODE; added before: ADDED_ALREADY); with "dealId": voucher_type 1
 *                                 when it fits that deal, else 3
 *   /naserver/user/voucherselect  the account's usable vouchers for "deal_id": those that fit its category
 *                                 and "threshold" (the order's money) first (voucher_type 1), the others after (3)
 *   /naserver/user/vouchershare   whether the account's voucher "couponId" may be shared: while usable (else
 *                                 errno NOT_SHAREABLE; not the account's: NO_SUCH_VOUCHER)
 * and the lists of the account's voucher page (lists(): valid, invalid; AccountRoutes' couponlist).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class VoucherRoutes {

    static final long NO_SUCH_CODE = 96001;
    static final long ADDED_ALREADY = 96002;
    static final long NO_SUCH_VOUCHER = 96003;
    static final long NOT_SHAREABLE = 96099;

    private static final AtomicLong IDS = new AtomicLong(70000);

    private VoucherRoutes() {
    }

    static void register(ShopServer server) {
        server.route("/naserver/user/addvoucher", call -> add(server, call));
        server.route("/naserver/user/voucherselect", call -> {
            String uid = uid(server, call);
            if (uid == null) {
                return server.error(1003, "please sign in");
            }
            JsonObject deal = TradeRoutes.deal(server, call.param("deal_id", call.param("dealId", "")));
            long money = parse(call.param("threshold", ""), Long.MAX_VALUE);
            List<Map<String, Object>> fit = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> other = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : mine(server, uid)) {
                if (state(v) == 0) {
                    boolean fits = fits(server, v, deal, money);
                    (fits ? fit : other).add(voucher(v, fits ? 1 : 3));
                }
            }
            fit.addAll(other);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", fit);
            return server.ok(data);
        });
        server.route("/naserver/user/vouchershare", call -> {
            String uid = uid(server, call);
            Map<String, Object> v = cast(server.store("vouchers").get(call.param("couponId", "")));
            if (uid == null || v == null || !uid.equals(v.get("uid"))) {
                return server.error(NO_SUCH_VOUCHER, "没有这张代金券");
            }
            if (state(v) != 0) {
                return server.error(NOT_SHAREABLE, "这张代金券已使用或已过期，不能分享");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("canShare", 1);
            data.put("userId", Integer.parseInt(uid));
            data.put("trackId", Integer.parseInt((String) v.get("event")));
            return server.ok(data);
        });
    }

    /** The account (uid) of the signed-in user, null when signed out. */
    static String uid(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = WalletRoutes.user(server, call);
        return user == null ? null : (String) user.get("uid");
    }

    private static Object add(ShopServer server, ShopServer.Call call) {
        String uid = uid(server, call);
        if (uid == null) {
            return server.error(1003, "please sign in");
        }
        JsonObject event = null;
        for (JsonElement e : server.data("push_coupons")) {
            if (DealsRoutes.str(e.getAsJsonObject(), "code").equalsIgnoreCase(call.param("code", "").trim())) {
                event = e.getAsJsonObject();
            }
        }
        if (event == null) {
            return server.error(NO_SUCH_CODE, "优惠券号码不存在，请核对后再输入");
        }
        for (Map<String, Object> v : mine(server, uid)) {
            if (v.get("event").equals(DealsRoutes.str(event, "event_id"))) {
                return server.error(ADDED_ALREADY, "您已添加过这张优惠券");
            }
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        v.put("id", IDS.incrementAndGet());
        v.put("uid", uid);
        v.put("event", DealsRoutes.str(event, "event_id"));
        v.put("name", DealsRoutes.str(event, "name"));
        v.put("money", event.get("money").getAsInt());
        v.put("threshold", event.get("threshold").getAsInt());
        v.put("category", DealsRoutes.str(event, "category_id"));
        v.put("descript", DealsRoutes.str(event, "descript"));
        v.put("created", now);
        v.put("expire", now + event.get("expire_days").getAsInt() * 86400L);
        v.put("used", false);
        server.store("vouchers").put(String.valueOf(v.get("id")), v);
        JsonObject deal = TradeRoutes.deal(server, call.param("dealId", ""));
        Map<String, Object> answer = voucher(v, deal == null || fits(server, v, deal, Long.MAX_VALUE) ? 1 : 3);
        answer.put("voucher_status", 1);
        return server.ok(answer);
    }

    /** The account's vouchers, the latest first. */
    static List<Map<String, Object>> mine(ShopServer server, String uid) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Object o : server.store("vouchers").values()) {
            if (uid.equals(cast(o).get("uid"))) {
                mine.add(cast(o));
            }
        }
        mine.sort((a, b) -> Long.compare((Long) b.get("id"), (Long) a.get("id")));
        return mine;
    }

    /** 0 usable, 1 used, 2 expired. */
    static int state(Map<String, Object> v) {
        return (Boolean) v.get("used") ? 1 : System.currentTimeMillis() / 1000 > (Long) v.get("expire") ? 2 : 0;
    }

    /** Whether the voucher takes money off an order of money (fen) of the deal: the deal's category is its own. */
    static boolean fits(ShopServer server, Map<String, Object> v, JsonObject deal, long money) {
        return deal != null && DealsRoutes.inCategory(server, DealsRoutes.str(deal, "category_id"), (String) v.get("category"))
                && (Integer) v.get("threshold") <= money;
    }

    /** The account's usable voucher "id" for an order of total (fen) of the deal; null when it is none or doesn't fit. */
    static Map<String, Object> usable(ShopServer server, String uid, String id, JsonObject deal, long total) {
        Map<String, Object> v = cast(server.store("vouchers").get(id));
        return v != null && v.get("uid").equals(uid) && state(v) == 0 && fits(server, v, deal, total) ? v : null;
    }

    /** A voucher as the voucher pick, the submit page and the added answer read it (VoucherModel.Voucher). */
    static Map<String, Object> voucher(Map<String, Object> v, int type) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("coupon_id", v.get("id"));
        m.put("user_id", Long.parseLong((String) v.get("uid")));
        m.put("name", v.get("name"));
        m.put("status", state(v));
        m.put("voucher_type", type);
        m.put("money", v.get("money"));
        m.put("used_money", 0);
        m.put("threshold", v.get("threshold"));
        m.put("create_time", day((Long) v.get("created")));
        m.put("start_time", day((Long) v.get("created")));
        m.put("expire_time", day((Long) v.get("expire")));
        m.put("expireTime", v.get("expire"));
        m.put("track_id", Integer.parseInt((String) v.get("event")));
        m.put("track_descript", v.get("descript"));
        m.put("track_categoryIds", new int[] {Integer.parseInt((String) v.get("category"))});
        m.put("schema_url", "cyvoto://categorylist?fst_cattag_id=" + v.get("category"));
        m.put("share", state(v) == 0 ? "1" : "0");
        m.put("shareUrl", "cyvoto://recommendvoucher?eventid=" + v.get("event"));
        return m;
    }

    /** The account's voucher page (VoucherModel.MergeData): usable ones, then used or expired ones. */
    static Map<String, Object> lists(ShopServer server, String uid) {
        List<Map<String, Object>> valid = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> invalid = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : mine(server, uid)) {
            Map<String, Object> snake = voucher(v, 1);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("couponId", v.get("id"));
            m.put("userId", snake.get("user_id"));
            m.put("name", v.get("name"));
            m.put("status", state(v));
            m.put("trackId", snake.get("track_id"));
            m.put("trackDescript", v.get("descript"));
            m.put("trackCategoryIds", snake.get("track_categoryIds"));
            m.put("money", v.get("money"));
            m.put("threshold", v.get("threshold"));
            m.put("createTime", v.get("created"));
            m.put("startTime", snake.get("start_time"));
            m.put("expireTime", snake.get("expire_time"));
            m.put("expireTimeUnix", v.get("expire"));
            m.put("schemaUrl", snake.get("schema_url"));
            m.put("share", snake.get("share"));
            m.put("shareUrl", snake.get("shareUrl"));
            (state(v) == 0 ? valid : invalid).add(m);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("valid", valid);
        data.put("invalid", invalid);
        data.put("validNum", valid.size());
        data.put("invalidNum", invalid.size());
        return data;
    }

    private static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atOffset(ZoneOffset.ofHours(8)).toLocalDate().toString();
    }

    private static long parse(String value, long none) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return none;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }
}
