package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part account's endpoints of the shop server replacement: the phone sign-in with a dynamic password
 * (the pass SDK stand-in asks for the password, the account service signs in with it), the password
 * written after it, the signed-in user's address book and notify-center messages (sent to a user by
 * sendMessage; listed, read and deleted by the app), the favourites list (the deals kept on the deal
 * page), the about page's links and the update check (from the
 * data file's "app"). Users, sessions, addresses and messages are what
 * the app and the sender gave, kept while the server runs.
 */
public final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The favourites list's page: the app asks later pages by id, FAVORITE_PAGE at a time. */
    private static final int FAVORITE_PAGE = 15;

    private AccountRoutes() {
    }

    public static void register(ShopServer server) {
        server.route("/naserver/user/dynamicpwd", call -> dynamicPwd(server, call));
        server.route("/naserver/user/dynamicpwdlogin", call -> login(server, call));
        server.route("/naserver/user/captcha", call -> captchaImage(server, call));
        server.route("/naserver/user/writepass", call -> writePass(server, call));
        server.route("/naserver/user/addresslist", call -> addresses(server, call));
        server.route("/naserver/user/addressadd", call -> saveAddress(server, call, false));
        server.route("/naserver/user/addressmod", call -> saveAddress(server, call, true));
        server.route("/naserver/user/addressdel", call -> deleteAddress(server, call));
        server.route("/naserver/user/msglist", call -> messages(server, call));
        server.route("/naserver/user/updatenickname", call -> updateNickname(server, call));
        server.route("/naserver/common/registerbind", call -> registerBind(server, call));
        server.route("/naserver/user/feedback", call -> feedback(server, call));
        server.route("/naserver/common/userfback", call -> feedback(server, call));
        server.route("/naserver/user/msgcount", call -> messageCount(server, call));
        server.route("/naserver/user/msgread", call -> markMessages(server, call, false));
        server.route("/naserver/user/msgdel", call -> markMessages(server, call, true));
        server.route("/naserver/user/aboutus", call -> aboutUs(server));
        server.route("/naserver/user/appupdate", call -> appUpdate(server, call));
        server.route("/naserver/common/fenjiRelease", call -> stagedRelease(server, call));
        server.route("/naserver/user/favoritelist", call -> favorites(server, call));
        server.route("/naserver/user/favoriteinfo", call -> favoriteInfo(server, call));
        server.route("/naserver/user/couponlist", call -> vouchers(server, call));
        server.route("/naserver/secure/getsecureinfo", call -> secureInfo(server, call));
        server.route("/naserver/secure/sendsmscode", call -> sendSmsCode(server, call));
        server.route("/naserver/secure/checksmscode", call -> checkSmsCode(server, call));
        server.route("/naserver/secure/setprosecure", call -> setProSecure(server, call));
        server.route("/naserver/redbag/HbPage", call -> balancePage(server, call));
        server.route("/naserver/redbag/HbDetail", call -> balanceDetail(server, call));
        server.route("/naserver/redbag/Hbdeallist", call -> topUpDeals(server, call));
        server.route("/naserver/user/faq", call -> faq(server));
        server.route("/naserver/user/getdiscovery", call -> portrait(server, call));
        server.route("/naserver/user/redpoint", call -> redPoint(server));
        server.route("/naserver/user/querySocialSetting", call -> socialSetting(server, call));
        server.route("/naserver/user/voucherhelp", call -> voucherHelp(server));
    }

    /** The data file's top-up deals ("app.recharge": a balance of their face value, market_price, in fen). */
    private static JsonObject recharge(ShopServer server) {
        return server.data().getAsJsonObject("app").getAsJsonObject("recharge");
    }

    /** The top-up deal of that id, or null (TradeRoutes.deal takes orders for them too). */
    static JsonObject topUp(ShopServer server, String id) {
        for (JsonElement e : recharge(server).getAsJsonArray("deals")) {
            if (e.getAsJsonObject().get("deal_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The user's balance records, newest first: each paid order of a top-up deal (of any session of
     * the user) adds its face value (type 1). Nothing pays here but a test's own call (the billing stand-in
     * answers unpaid), so a new user has none.
     */
    private static List<Map<String, Object>> balanceRecords(ShopServer server, Map<String, Object> user) {
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
            JsonObject topUp = topUp(server, (String) order.get("dealId"));
            if (topUp != null && (Integer) order.get("status") == TradeRoutes.PAID
                    && server.store("sessions").get(order.get("user")) == user) {
                Map<String, Object> record = new LinkedHashMap<String, Object>();
                record.put("type", 1);
                record.put("time", String.valueOf(order.getOrDefault("payTime", order.get("createTime"))));
                record.put("dealName", order.get("title"));
                record.put("money", topUp.get("market_price").getAsLong() * (Integer) order.get("count"));
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("time")), Long.parseLong((String) a.get("time"))));
        return records;
    }

    /** The user's bound phone and whether a pay password is set (the balance pages' userInfo). */
    private static Map<String, Object> bindInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("bindPhone", user.get("phone"));
        info.put("hasPwd", user.containsKey("paypwd") ? 1 : 0);
        return info;
    }

    /** The balance page: the user's balance (the sum of the records), the bound phone and the pay password. */
    private static Object balancePage(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        List<Map<String, Object>> records = balanceRecords(server, user);
        long remain = 0;
        for (Map<String, Object> record : records) {
            remain += (Long) record.get("money");
        }
        Map<String, Object> balance = new LinkedHashMap<String, Object>();
        balance.put("remain", remain);
        Map<String, Object> secureInfo = new LinkedHashMap<String, Object>();
        secureInfo.put("secureSwitch", 1);
        secureInfo.put("userInfo", bindInfo(user));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("isnew", records.isEmpty() ? 1 : 0);
        data.put("remainUrl", server.baseUrl() + recharge(server).get("help").getAsString());
        data.put("balance", balance);
        data.put("bindPhoneStatus", 1);
        data.put("wrongmsg", "");
        data.put("secureInfo", secureInfo);
        return server.ok(data);
    }

    /** The balance details: the user's records from "index", BALANCE_PAGE at a time. */
    private static Object balanceDetail(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        List<Map<String, Object>> records = balanceRecords(server, user);
        int from = Math.min(Math.max(0, call.intParam("index", 0)), records.size());
        int to = Math.min(from + BALANCE_PAGE, records.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("detaillist", records.subList(from, to));
        data.put("have_more", to < records.size() ? 1 : 0);
        return server.ok(data);
    }

    private static final int BALANCE_PAGE = 20;

    /** The top-up deals (for oneself and the cards for a friend) and the most one top-up may be, in yuan. */
    private static Object topUpDeals(ShopServer server, ShopServer.Call call) {
        if (user(server, call) == null) {
            return server.error(1103, "请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonElement e : recharge(server).getAsJsonArray("deals")) {
            JsonObject deal = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("deal_id", deal.get("deal_id").getAsString());
            item.put("deal_name", deal.get("title").getAsString());
            item.put("current_price", deal.get("current_price").getAsInt());
            item.put("market_price", deal.get("market_price").getAsInt());
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        data.put("hblimit", recharge(server).get("hblimit").getAsString());
        return server.ok(data);
    }

    /** Help and feedback's questions (the data file's "app.faq"), their pages on this server. */
    private static Object faq(ShopServer server) {
        JsonObject faq = server.data().getAsJsonObject("app").getAsJsonObject("faq").deepCopy();
        for (JsonElement item : faq.getAsJsonArray("list")) {
            item.getAsJsonObject().addProperty("schema", server.baseUrl() + item.getAsJsonObject().get("schema").getAsString());
            for (JsonElement qa : item.getAsJsonObject().getAsJsonArray("issueList")) {
                qa.getAsJsonObject().addProperty("schema", server.baseUrl() + qa.getAsJsonObject().get("schema").getAsString());
            }
        }
        return server.ok(faq);
    }

    /** The signed-in user's picture (none is uploaded here: "") and nickname. */
    private static Object portrait(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("headurl", "");
        data.put("nickname", user.getOrDefault("nickname", ""));
        return server.ok(data);
    }

    /**
     * When the red-pointed things last changed, in seconds (the fields the mine tab reads): the data file has
     * no top-10 list, featured tab, lottery or sign-in that changes, so none did (0).
     */
    private static Object redPoint(ShopServer server) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"toptenTime", "toptabTime", "choujiangTime", "signpointTime"}) {
            data.put(key, 0);
        }
        return server.ok(data);
    }

    /** The signed-in user's social switch (1 on); nothing here turns it on, so 0. */
    private static Object socialSetting(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("socialSwitch", user.getOrDefault("socialSwitch", 0));
        return server.ok(data);
    }

    /** The vouchers' help page on this server (the data file's "app.voucherhelp"). */
    private static Object voucherHelp(ShopServer server) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("wapurl", server.baseUrl() + server.data().getAsJsonObject("app").get("voucherhelp").getAsString());
        return server.ok(data);
    }

    /** The balance's default no-password limit and its large-amount SMS notice, in fen. */
    private static final long NO_PASS_THRESHOLD = 10000;
    private static final long SMS_THRESHOLD = 50000;
    /** How long the tokens of a checked SMS code hold, in seconds, and how many a multiTokens check gives. */
    private static final long TOKEN_SECONDS = 600;
    private static final int MULTI_TOKENS = 3;

    /** The signed-in user's balance protection: bound phone, pay password, no-password limit, SMS notice. */
    private static Object secureInfo(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> pro = new LinkedHashMap<String, Object>();
        pro.put("type", 2);
        pro.put("isSmsNotify", user.getOrDefault("isSmsNotify", 0));
        pro.put("smsThreshold", SMS_THRESHOLD);
        pro.put("noPassThreshold", user.getOrDefault("noPassThreshold", 0L));
        pro.put("isFrozen", 0);
        Map<String, Object> threshold = new LinkedHashMap<String, Object>();
        threshold.put("type", 2);
        threshold.put("threshold", NO_PASS_THRESHOLD);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("showType", 1);
        data.put("isSecureStart", 1);
        data.put("needSecure", 0);
        data.put("userInfo", bindInfo(user));
        data.put("proInfo", new Object[] {pro});
        data.put("defaultThreshold", new Object[] {threshold});
        return server.ok(data);
    }

    /** Makes a four-digit code for the signed-in user's bound phone; the answer stands in for the text message and carries it. */
    private static Object sendSmsCode(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        server.store("smscode").put((String) user.get("uid"), code);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("bindPhone", user.get("phone"));
        data.put("smscode", code);
        return server.ok(data);
    }

    /** A right code (used up) gives tokens for the protection changes that follow, good for TOKEN_SECONDS. */
    private static Object checkSmsCode(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        if (!server.store("smscode").remove(user.get("uid"), call.param("code", ""))) {
            return server.error(7017101106L, "验证码错误");
        }
        long expire = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        List<String> tokens = new ArrayList<String>();
        for (int i = "1".equals(call.param("multiTokens")) ? MULTI_TOKENS : 1; i > 0; i--) {
            String token = Long.toHexString(RANDOM.nextLong());
            server.store("securetokens").put(token, new Object[] {user.get("uid"), expire});
            tokens.add(token);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", tokens);
        data.put("expireTime", expire);
        return server.ok(data);
    }

    /** With a token of the user's checked code (used up): actionType 3 sets the no-password limit, 4 the SMS notice. */
    private static Object setProSecure(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Object[] token = (Object[]) server.store("securetokens").remove(call.param("token", ""));
        if (token == null || !token[0].equals(user.get("uid")) || (Long) token[1] < System.currentTimeMillis() / 1000) {
            return server.error(7017101050L, "验证已失效，请重新验证");
        }
        synchronized (server) {
            if (call.intParam("actionType", 0) == 3) {
                user.put("noPassThreshold", Math.max(0L, Long.parseLong(call.param("noPassThreshold", "0"))));
            } else if (call.intParam("actionType", 0) == 4) {
                user.put("isSmsNotify", call.intParam("isSmsNotify", 0) == 1 ? 1 : 0);
            }
        }
        return server.ok(new LinkedHashMap<String, Object>());
    }

    /**
     * The signed-in user's favourite deals (kept on the deal page: DealPageRoutes.favorites), the latest first:
     * the numeric ids of those the data file holds (online; none goes offline) and the first page
     * (FAVORITE_PAGE of them) as the lists show deals.
     */
    private static Object favorites(ShopServer server, ShopServer.Call call) {
        if (user(server, call) == null) {
            return server.error(1103, "请先登录");
        }
        List<Long> online = new ArrayList<Long>();
        DealPageRoutes.favorites(server, call.user()).entrySet().stream()
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .filter(e -> DealsRoutes.byId(server, "deals", "deal_id", e.getKey()) != null)
                .forEach(e -> online.add(Long.parseLong(e.getKey())));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("deal_ids_online", online);
        data.put("deal_ids_offline", new ArrayList<Object>());
        data.put("firstpage", favoriteDeals(server, online.subList(0, Math.min(FAVORITE_PAGE, online.size()))));
        return server.ok(data);
    }

    /** The favourites list's later pages: the deals of the ids "deal_id" (comma separated). */
    private static Object favoriteInfo(ShopServer server, ShopServer.Call call) {
        if (user(server, call) == null) {
            return server.error(1103, "请先登录");
        }
        List<Object> ids = new ArrayList<Object>();
        for (String id : call.param("deal_id", "").split(",")) {
            ids.add(id.trim());
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("infolist", favoriteDeals(server, ids));
        return server.ok(data);
    }

    private static List<Map<String, Object>> favoriteDeals(ShopServer server, List<?> ids) {
        List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
        for (Object id : ids) {
            JsonObject deal = DealsRoutes.byId(server, "deals", "deal_id", String.valueOf(id));
            if (deal != null) {
                Map<String, Object> g = DealsRoutes.groupon(server, deal);
                g.put("is_online", 1);
                deals.add(g);
            }
        }
        return deals;
    }

    /** The signed-in user's vouchers: the data file holds none, so both lists are empty. */
    private static Object vouchers(ShopServer server, ShopServer.Call call) {
        if (user(server, call) == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("valid", new ArrayList<Object>());
        data.put("invalid", new ArrayList<Object>());
        return server.ok(data);
    }

    /** The about page's links (paths of the data file's "app.about" on this server) and promise list. */
    private static Object aboutUs(ShopServer server) {
        JsonObject about = server.data().getAsJsonObject("app").getAsJsonObject("about").deepCopy();
        for (String key : new String[] {"help", "protocol", "secrecy", "weibo"}) {
            about.addProperty(key, server.baseUrl() + about.get(key).getAsString());
        }
        JsonArray promise = about.getAsJsonArray("promise");
        for (JsonElement item : promise) {
            JsonObject row = item.getAsJsonObject();
            row.addProperty("url", server.baseUrl() + row.get("url").getAsString());
        }
        about.addProperty("total", promise.size());
        return server.ok(about);
    }

    /**
     * The data file's release ("app.release") when it is newer than the app's {@code appcode}, with its
     * download address; else the current version with no file (the app is up to date).
     */
    private static Object appUpdate(ShopServer server, ShopServer.Call call) {
        JsonObject release = server.data().getAsJsonObject("app").getAsJsonObject("release").deepCopy();
        if (release.get("versionCode").getAsInt() > call.intParam("appcode", 0)) {
            release.addProperty("file", server.baseUrl() + release.get("file").getAsString());
        } else {
            release.addProperty("file", "");
        }
        release.remove("versionCode");
        return server.ok(release);
    }

    /** A staged release ("app.staged", none in the data file) newer than the app's {@code versioncode}. */
    private static Object stagedRelease(ShopServer server, ShopServer.Call call) {
        JsonObject staged = server.data().getAsJsonObject("app").getAsJsonObject("staged");
        if (staged == null || staged.get("versioncode").getAsInt() <= call.intParam("versioncode", 0)) {
            return server.ok(null);
        }
        return server.ok(staged);
    }

    /** Sends the user of a phone a notify-center message; its id, or null when no such user signed in yet. */
    @SuppressWarnings("unchecked")
    public static String sendMessage(ShopServer server, String phone, String title, String content, String redirect) {
        Map<String, Object> user = (Map<String, Object>) server.store("users").get(phone);
        if (user == null) {
            return null;
        }
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("msgId", String.valueOf(100000 + RANDOM.nextInt(900000)));
        msg.put("title", title);
        msg.put("content", content);
        msg.put("redirect", redirect);
        msg.put("pushTime", System.currentTimeMillis() / 1000);
        msg.put("pid", 0);
        msg.put("readed", false);
        synchronized (server) {
            inbox(server, user).add(0, msg);
        }
        return (String) msg.get("msgId");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> inbox(ShopServer server, Map<String, Object> user) {
        return (List<Map<String, Object>>) server.store("messages")
                .computeIfAbsent((String) user.get("uid"), uid -> new ArrayList<Map<String, Object>>());
    }

    /** The user's messages, newest first, as one tab with its unread count. */
    private static Object messages(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        synchronized (server) {
            List<Map<String, Object>> inbox = inbox(server, user);
            int unread = 0;
            for (Map<String, Object> msg : inbox) {
                unread += Boolean.TRUE.equals(msg.get("readed")) ? 0 : 1;
            }
            info.put("unReadCount", unread);
            info.put("total", inbox.size());
            info.put("messages", new ArrayList<Map<String, Object>>(inbox));
        }
        Map<String, Object> tab = new LinkedHashMap<String, Object>();
        tab.put("selected", true);
        tab.put("name", "通知");
        tab.put("order", 0);
        tab.put("messageInfo", info);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("tabs", new Object[] {tab});
        return server.ok(data);
    }

    /** Sets the signed-in user's nickname (4 to 20 display characters, a CJK character counting two). */
    private static Object updateNickname(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String nickname = call.param("nickname", "").trim();
        int length = 0;
        for (char c : nickname.toCharArray()) {
            length += c >= '\u4e00' && c <= '\u9fbb' ? 2 : 1;
        }
        if (length < 4 || length > 20) {
            return server.error(2, "昵称要在4-20个字符之间哦");
        }
        synchronized (server) {
            user.put("nickname", nickname);
        }
        return server.ok(new LinkedHashMap<String, Object>());
    }

    /** Binds a device's push ids to the user (or none, -1) with the notices it wants (pushremind flags); kept by pushuid. */
    private static Object registerBind(ShopServer server, ShopServer.Call call) {
        String pushUid = call.param("pushuid", "");
        if (pushUid.isEmpty()) {
            return server.error(1, "pushuid missing");
        }
        Map<String, Object> bind = new LinkedHashMap<String, Object>();
        bind.put("userid", call.param("userid", "-1"));
        bind.put("channelid", call.param("channelid", ""));
        bind.put("pushremind", call.intParam("pushremind", 0));
        bind.put("cityid", call.param("cityid", "-1"));
        bind.put("status", call.intParam("status", 0));
        server.store("pushbinds").put(pushUid, bind);
        return server.ok(new LinkedHashMap<String, Object>());
    }

    /** Keeps a feedback message (msg, contact, the sender when signed in); an empty message is refused. */
    private static Object feedback(ShopServer server, ShopServer.Call call) {
        String msg = call.param("msg", "").trim();
        if (msg.isEmpty()) {
            return server.error(1, "请输入反馈内容");
        }
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("msg", msg);
        entry.put("contact", call.param("contact", ""));
        Map<String, Object> user = user(server, call);
        entry.put("uid", user == null ? null : user.get("uid"));
        synchronized (server) {
            server.store("feedback").put(String.valueOf(server.store("feedback").size() + 1), entry);
        }
        return server.ok(new LinkedHashMap<String, Object>());
    }

    /** The user's unread count and the push time of the newest message (0 without any). */
    private static Object messageCount(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        int unread = 0;
        long lately = 0;
        synchronized (server) {
            for (Map<String, Object> msg : inbox(server, user)) {
                unread += Boolean.TRUE.equals(msg.get("readed")) ? 0 : 1;
                lately = Math.max(lately, ((Number) msg.get("pushTime")).longValue());
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("unReadnum", unread);
        data.put("latelyTime", lately);
        return server.ok(data);
    }

    /** Marks the messages of msgids (comma separated) read, or deletes them. */
    private static Object markMessages(ShopServer server, ShopServer.Call call, boolean delete) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        List<String> ids = java.util.Arrays.asList(call.param("msgids", "").split(","));
        synchronized (server) {
            for (java.util.Iterator<Map<String, Object>> it = inbox(server, user).iterator(); it.hasNext(); ) {
                Map<String, Object> msg = it.next();
                if (ids.contains(msg.get("msgId"))) {
                    if (delete) {
                        it.remove();
                    } else {
                        msg.put("readed", true);
                    }
                }
            }
        }
        return delete ? messages(server, call) : server.ok(new LinkedHashMap<String, Object>());
    }

    /** Makes a phone's six-digit dynamic password; the answer stands in for the text message and carries it. */
    private static Object dynamicPwd(ShopServer server, ShopServer.Call call) {
        String phone = call.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return server.error(1, "请输入正确的手机号");
        }
        Object captchaNeeded = captchaCheck(server, call, phone);
        if (captchaNeeded != null) {
            return captchaNeeded;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.store("dynamicpwd").put(phone, code);
        Map<String, Object> sms = new LinkedHashMap<String, Object>();
        sms.put("phone", phone);
        sms.put("dynamicpwd", code);
        return server.ok(sms);
    }

    /** Codes a phone may ask for before each further one needs a captcha. */
    static final int CODES_WITHOUT_CAPTCHA = 3;

    /**
     * From the fourth code a phone asks for, the request carries the answer to a captcha that this
     * server drew (vcodestr names it, /naserver/user/captcha draws it). None: errno 257 with a new
     * vcodestr; a wrong answer: errno 6, and the captcha is used up. Null when the code may be sent.
     */
    private static Object captchaCheck(ShopServer server, ShopServer.Call call, String phone) {
        Map<String, Object> counts = server.store("dynamicpwdcount");
        int asked;
        synchronized (counts) {
            asked = (Integer) counts.merge(phone, 1, (a, b) -> (Integer) a + (Integer) b);
        }
        if (asked <= CODES_WITHOUT_CAPTCHA) {
            return null;
        }
        String key = call.param("vcodestr", "");
        String answer = call.param("captcha", "");
        if (key.isEmpty() || answer.isEmpty() || !server.store("captchakey").containsKey(key)) {
            key = Long.toHexString(RANDOM.nextLong());
            server.store("captchakey").put(key, phone);
            Map<String, Object> needed = server.error(257, "请输入图片验证码");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("vcodestr", key);
            needed.put("data", data);
            return needed;
        }
        Object drawn = server.store("captcha").remove(key);
        Object owner = server.store("captchakey").remove(key);
        if (drawn == null || !drawn.equals(answer) || !phone.equals(owner)) {
            return server.error(6, "图片验证码错误");
        }
        return null;
    }

    /** Draws a new four-digit answer for a captcha key as a PNG (bars of seven-segment digits). */
    private static Object captchaImage(ShopServer server, ShopServer.Call call) {
        String key = call.param("vcodestr", "");
        if (!server.store("captchakey").containsKey(key)) {
            return server.error(257, "验证码已失效");
        }
        String answer = String.format("%04d", RANDOM.nextInt(10000));
        server.store("captcha").put(key, answer);
        return CaptchaPng.draw(answer);
    }

    /** Signs the phone in when its dynamic password matches: its user (made on the first sign-in) and a new session. */
    private static Object login(ShopServer server, ShopServer.Call call) {
        String phone = call.param("phone", "");
        String code = call.param("dynamicpwd", "");
        if (phone.isEmpty() || code.isEmpty()) {
            return server.error(2, "手机号和验证码不能为空");
        }
        if (!code.equals(server.store("dynamicpwd").get(phone))) {
            return server.error(3, "验证码错误");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) server.store("users").computeIfAbsent(phone, p -> {
            Map<String, Object> u = new LinkedHashMap<String, Object>();
            u.put("uid", String.valueOf(100000 + server.store("users").size()));
            u.put("username", p);
            u.put("displayname", p.substring(0, 3) + "****" + p.substring(7));
            u.put("phone", p);
            return u;
        });
        String bduss = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        server.store("sessions").put(bduss, user);
        Map<String, Object> account = new LinkedHashMap<String, Object>(user);
        account.put("bduss", bduss);
        return server.ok(account);
    }

    /** The password of a phone whose dynamic password still matches. */
    @SuppressWarnings("unchecked")
    private static Object writePass(ShopServer server, ShopServer.Call call) {
        String phone = call.param("phone", "");
        String password = call.param("password", "");
        Map<String, Object> user = (Map<String, Object>) server.store("users").get(phone);
        if (user == null || !call.param("dynamicpwd", "").equals(server.store("dynamicpwd").get(phone))) {
            return server.error(3, "验证码错误");
        }
        if (password.length() < 6) {
            return server.error(4, "密码至少6位");
        }
        user.put("password", password);
        return server.ok(new LinkedHashMap<String, Object>(user));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(ShopServer server, ShopServer.Call call) {
        String bduss = call.user();
        return bduss == null ? null : (Map<String, Object>) server.store("sessions").get(bduss);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> addressBook(ShopServer server, Map<String, Object> user) {
        return (List<Map<String, Object>>) server.store("addresses")
                .computeIfAbsent((String) user.get("uid"), uid -> new ArrayList<Map<String, Object>>());
    }

    private static Object addresses(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        synchronized (server) {
            data.put("addresslist", new ArrayList<Map<String, Object>>(addressBook(server, user)));
        }
        return server.ok(data);
    }

    /** Adds an address (or replaces the one of the given id); the app sends name and address URL-encoded once more. */
    private static Object saveAddress(ShopServer server, ShopServer.Call call, boolean modify) throws Exception {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String name = URLDecoder.decode(call.param("name", ""), StandardCharsets.UTF_8.name());
        String address = URLDecoder.decode(call.param("address", ""), StandardCharsets.UTF_8.name());
        String phone = call.param("phone", "");
        if (name.trim().isEmpty() || address.trim().isEmpty() || phone.isEmpty()) {
            return server.error(5, "请填写收货人、手机号和详细地址");
        }
        synchronized (server) {
            List<Map<String, Object>> book = addressBook(server, user);
            String id = modify ? call.param("id", "") : String.valueOf(100000 + RANDOM.nextInt(900000));
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("id", id);
            entry.put("uid", user.get("uid"));
            entry.put("name", name);
            entry.put("phone", phone);
            entry.put("address", address);
            entry.put("area_id", call.param("areaId", ""));
            entry.put("provinceCityDistrict", cityName(server, call.param("areaId", "")));
            entry.put("post_code", call.param("postCode", ""));
            entry.put("is_default", call.param("isDefault", "0"));
            if ("1".equals(entry.get("is_default"))) {
                for (Map<String, Object> other : book) {
                    other.put("is_default", "0");
                }
            }
            int at = indexOf(book, id);
            if (modify && at < 0) {
                return server.error(6, "地址不存在");
            }
            if (at >= 0) {
                book.set(at, entry);
            } else {
                book.add(entry);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("id", id);
            return server.ok(data);
        }
    }

    private static Object deleteAddress(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        synchronized (server) {
            List<Map<String, Object>> book = addressBook(server, user);
            int at = indexOf(book, call.param("id", ""));
            if (at < 0) {
                return server.error(6, "地址不存在");
            }
            book.remove(at);
        }
        return server.ok(new LinkedHashMap<String, Object>());
    }

    private static int indexOf(List<Map<String, Object>> book, String id) {
        for (int i = 0; i < book.size(); i++) {
            if (id.equals(book.get(i).get("id"))) {
                return i;
            }
        }
        return -1;
    }

    /** The name of the data file's city of that id, or "". */
    private static String cityName(ShopServer server, String areaId) {
        for (com.google.gson.JsonElement city : server.data("cities")) {
            com.google.gson.JsonObject c = city.getAsJsonObject();
            if (c.has("city_code") && c.get("city_code").getAsString().equals(areaId)) {
                return c.get("city_name").getAsString();
            }
        }
        return "";
    }
}
