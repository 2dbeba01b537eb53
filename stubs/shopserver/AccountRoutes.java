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
 * the app and the sender gave, kept while the server runs. Also:
 *   /naserver/redbag/HbPage, HbDetail, Hbdeallist   the balance, its records, the top-up deals
 *   /naserver/redbag/HbCard              the user's top-up cards bought for a friend (status 2 not
 *                                        exchanged, 3 exchanged), made once their order is paid
 *   /naserver/redbag/Cardexchange, cardexchange   a card's code into the user's balance
 *   /naserver/redbag/HbNotice            after a paid top-up: what was bought, the balance
 *   /naserver/user/Checkpnphone, Syncpassphone   the phone for coupons; take the sign-in phone
 *   /naserver/user/Sendverifycode, Checkverifycode   verify that phone by a code (carried in the answer)
 *   /naserver/user/updateavatar, /naserver/common/uploadpic   a portrait, a feedback photo (part picData)
 *   /naserver/user/checkbduss, getinfobyid (and under /dcpsserver/common/), tpuserinfo
 *                                        the account actions of component pages: session, token,
 *                                        a partner's user data (AES)
 *   /naserver/user/downloadurl           invite's download link (the data file's release)
 *   /naserver/user/upgradetips           the member grade reached by the paid sum (data file's "app.vip")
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
        server.route("/naserver/redbag/HbCard", call -> topUpCards(server, call));
        server.route("/naserver/redbag/Cardexchange", call -> exchangeCard(server, call));
        server.route("/naserver/redbag/cardexchange", call -> exchangeCard(server, call));
        server.route("/naserver/redbag/HbNotice", call -> topUpNotice(server, call));
        server.route("/naserver/user/Checkpnphone", call -> checkPassPhone(server, call));
        server.route("/naserver/user/Syncpassphone", call -> syncPassPhone(server, call));
        server.route("/naserver/user/Sendverifycode", call -> sendVerifyCode(server, call));
        server.route("/naserver/user/Checkverifycode", call -> checkVerifyCode(server, call));
        server.route("/naserver/user/updateavatar", call -> updateAvatar(server, call));
        server.route("/naserver/common/uploadpic", call -> {
            String url = keepPicture(server, call);
            return url == null ? server.error(1004, "请选择图片") : server.ok(java.util.Collections.singletonMap("picUrl", url));
        });
        for (String prefix : new String[] {"/naserver/user/", "/dcpsserver/common/"}) {
            server.route(prefix + "checkbduss", call -> checkBduss(server, call));
            server.route(prefix + "getinfobyid", call -> accountToken(server, call));
        }
        server.route("/naserver/user/tpuserinfo", call -> partnerUserInfo(server, call));
        server.route("/naserver/user/downloadurl", call -> server.ok(java.util.Collections.singletonMap("download_url",
                server.baseUrl() + server.data().getAsJsonObject("app").getAsJsonObject("release").get("file").getAsString())));
        server.route("/naserver/user/upgradetips", call -> upgradeTips(server, call));
    }

    /**
     * Whether the signed-in user's phone for coupons (the one bound here, TradeRoutes' "phones") needs
     * binding: status 0 with it when one is bound (the page to change it opens), else 2 with the phone
     * the user signed in with (pass_phone), which the user may take over (Syncpassphone).
     */
    private static Object checkPassPhone(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Object bound = server.store("phones").get(call.user());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("status", bound != null ? 0 : 2);
        data.put("pass_phone", user.get("phone"));
        data.put("phone", bound);
        return server.ok(data);
    }

    /** Binds the phone the user signed in with as the phone for coupons. */
    private static Object syncPassPhone(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        server.store("phones").put(call.user(), user.get("phone"));
        return checkPassPhone(server, call);
    }

    /** A six-digit code for the user's phone (bound, else signed in with) under a new transId; the answer carries it. */
    private static Object sendVerifyCode(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String transId = Long.toHexString(RANDOM.nextLong());
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.store("verifycodes").put(transId, new String[] {call.user(), code});
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("transId", transId);
        data.put("phone", TradeRoutes.phoneOf(server, call.user()));
        data.put("code", code);
        return server.ok(data);
    }

    /** The code of a transId sent to this user: right, the phone counts as verified (the code is used up); a wrong or unknown one is refused. */
    private static Object checkVerifyCode(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String[] sent = (String[]) server.store("verifycodes").get(call.param("transId", "").trim());
        if (sent == null || !sent[0].equals(call.user())) {
            return server.error(9510321, "验证码已失效，请重新获取");
        }
        if (!sent[1].equals(call.param("code", "").trim())) {
            return server.error(9510313, "您输入的验证码不正确，请重试");
        }
        server.store("verifycodes").remove(call.param("transId", "").trim());
        user.put("verifiedPhone", TradeRoutes.phoneOf(server, call.user()));
        return server.ok(new LinkedHashMap<String, Object>());
    }

    /** Keeps the multipart part picData as a picture (MerchantSocialRoutes' /naserver/ugc/pic serves it); its address, or null without one. */
    private static String keepPicture(ShopServer server, ShopServer.Call call) {
        byte[] picture = MerchantSocialRoutes.formFile(call.body, "picData");
        if (picture == null || picture.length == 0) {
            return null;
        }
        String picId;
        synchronized (server.store("pictures")) {
            picId = String.valueOf(server.store("pictures").size() + 1);
            server.store("pictures").put(picId, picture);
        }
        return server.baseUrl() + "/naserver/ugc/pic?picId=" + picId;
    }

    /** The signed-in user's new portrait (part picData): its address, which getdiscovery gives from now on. */
    private static Object updateAvatar(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String url = keepPicture(server, call);
        if (url == null) {
            return server.error(1004, "请选择图片");
        }
        user.put("headurl", url);
        return server.ok(java.util.Collections.singletonMap("avatarUrl", url));
    }

    /** Whether the bduss is a session of this server. */
    private static Object checkBduss(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        return user == null ? server.error(1103, "bduss invalid") : server.ok(java.util.Collections.singletonMap("uid", user.get("uid")));
    }

    /** A new token of the signed-in user for component pages, when passUid is that user's uid. */
    private static Object accountToken(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null || !user.get("uid").equals(call.param("passUid"))) {
            return server.error(1103, "bduss invalid");
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        server.store("accounttokens").put(token, user.get("uid"));
        return server.ok(java.util.Collections.singletonMap("token", token));
    }

    /**
     * The signed-in user's data for a partner (tpFlag) with what it asked (requestData): the user's uid,
     * name and phone as JSON, AES-encrypted (Base64) under a new key that comes with it.
     */
    private static Object partnerUserInfo(ShopServer server, ShopServer.Call call) throws Exception {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        if (call.param("tpFlag", "").isEmpty() || call.param("requestData", "").isEmpty()) {
            return server.error(60011, "tpFlag and requestData are needed");
        }
        JsonObject info = new JsonObject();
        info.addProperty("uid", (String) user.get("uid"));
        info.addProperty("displayname", (String) user.get("displayname"));
        info.addProperty("phone", (String) user.get("phone"));
        info.addProperty("tpFlag", call.param("tpFlag"));
        info.addProperty("requestData", call.param("requestData"));
        String key = String.format("%016x", RANDOM.nextLong());
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("userData", java.util.Base64.getEncoder().encodeToString(aes.doFinal(info.toString().getBytes(StandardCharsets.UTF_8))));
        data.put("aesKey", key);
        return server.ok(data);
    }

    /**
     * The signed-in user's member grade (the data file's "app.vip": the paid sum, in fen, each grade
     * needs, and its gift in yuan) from what the user paid, and the grade last told: from and to
     * differ once the user reached a new grade, then the new grade counts as told.
     */
    private static Object upgradeTips(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        long paid = 0;
        for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
            if ((Integer) order.get("status") == TradeRoutes.PAID && user.get("uid").equals(order.get("user"))) {
                paid += ((Number) order.get("payMoney")).longValue();
            }
        }
        JsonObject vip = server.data().getAsJsonObject("app").getAsJsonObject("vip");
        int grade = 0;
        while (grade + 1 < vip.getAsJsonArray("spend").size() && paid >= vip.getAsJsonArray("spend").get(grade + 1).getAsLong()) {
            grade++;
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        synchronized (user) {
            data.put("from", user.getOrDefault("vipGrade", 0));
            user.put("vipGrade", grade);
        }
        data.put("to", grade);
        data.put("money", vip.getAsJsonArray("gift").get(grade).getAsInt());
        data.put("giftcard", grade > 0 ? "会员" + grade + "级礼包" : "");
        return server.ok(data);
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
     * The user's balance records, newest first: each paid order of a top-up deal for oneself (of any
     * session of the user) adds its face value (type 1), and so does each top-up card the user
     * exchanged. Nothing pays here but a test's own call (the billing stand-in answers unpaid), so a
     * new user has none.
     */
    private static List<Map<String, Object>> balanceRecords(ShopServer server, Map<String, Object> user) {
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
            JsonObject topUp = topUp(server, (String) order.get("dealId"));
            if (topUp != null && !isCardOrder(order) && (Integer) order.get("status") == TradeRoutes.PAID
                    && user.get("uid").equals(order.get("user"))) {
                records.add(record(String.valueOf(order.getOrDefault("payTime", order.get("createTime"))),
                        (String) order.get("title"), topUp.get("market_price").getAsLong() * (Integer) order.get("count")));
            }
        }
        for (Map<String, Object> card : cards(server)) {
            if (user.get("uid").equals(card.get("usedBy"))) {
                records.add(record((String) card.get("useTime"), "充值卡 " + card.get("cardId"), (Long) card.get("money")));
            }
        }
        records.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("time")), Long.parseLong((String) a.get("time"))));
        return records;
    }

    private static Map<String, Object> record(String time, String dealName, long money) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("type", 1);
        record.put("time", time);
        record.put("dealName", dealName);
        record.put("money", money);
        return record;
    }

    /** What the user's records gave in fen: their sum (BalanceRoutes.balance takes off what orders took of it). */
    static long balance(ShopServer server, Map<String, Object> user) {
        long remain = 0;
        for (Map<String, Object> record : balanceRecords(server, user)) {
            remain += (Long) record.get("money");
        }
        return remain;
    }

    /** An order of a top-up deal bought as cards for a friend (the card buy page's benefitUserId "0"), not for one's own balance. */
    private static boolean isCardOrder(Map<String, Object> order) {
        return "0".equals(order.get("benefitUserId"));
    }

    /**
     * The top-up cards, oldest first: each paid card order gives count cards of the deal's face value
     * (made on the first look after the pay notice, each with its own 16-digit code), owned by the buyer's
     * account; an exchanged card names its user (usedBy, a uid) and time.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cards(ShopServer server) {
        Map<String, Object> store = server.store("cards");
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        synchronized (store) {
            for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
                JsonObject topUp = topUp(server, (String) order.get("dealId"));
                if (topUp == null || !isCardOrder(order) || (Integer) order.get("status") != TradeRoutes.PAID) {
                    continue;
                }
                for (int i = 1; i <= (Integer) order.get("count"); i++) {
                    cards.add((Map<String, Object>) store.computeIfAbsent(order.get("orderId") + "-" + i, cardId -> {
                        Map<String, Object> card = new LinkedHashMap<String, Object>();
                        card.put("cardId", cardId);
                        card.put("code", String.format("%08d%08d", RANDOM.nextInt(100000000), RANDOM.nextInt(100000000)));
                        card.put("money", topUp.get("market_price").getAsLong());
                        card.put("owner", order.get("user"));
                        card.put("createTime", String.valueOf(order.get("payTime")));
                        return card;
                    }));
                }
            }
        }
        cards.sort((a, b) -> ((String) a.get("createTime")).compareTo((String) b.get("createTime")));
        return cards;
    }

    private static final int CARD_PAGE = 20;

    /**
     * The user's top-up cards (of any session): status 2 those not exchanged (primarycard), 3 those
     * exchanged (exchange), newest first, page "index" (from 0) of CARD_PAGE.
     */
    private static Object topUpCards(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        boolean used = call.intParam("status", 2) == 3;
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> card : cards(server)) {
            if (user.get("uid").equals(card.get("owner")) && card.containsKey("usedBy") == used) {
                Map<String, Object> item = new LinkedHashMap<String, Object>(card);
                item.remove("owner");
                item.put("codeUrl", card.get("code"));
                item.put("hblimit", recharge(server).get("hblimit").getAsString());
                mine.add(0, item);
            }
        }
        int from = Math.min(Math.max(0, call.intParam("index", 0)) * CARD_PAGE, mine.size());
        int to = Math.min(from + CARD_PAGE, mine.size());
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("have_more", to < mine.size() ? 1 : 0);
        list.put("list", mine.subList(from, to));
        list.put("total", mine.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put(used ? "exchange" : "primarycard", list);
        return server.ok(data);
    }

    /**
     * Exchanges the top-up card of "code" into the signed-in user's balance (the card page's own cards and
     * the balance page's code field alike): the card's value and the new balance, in fen. An unknown code
     * or a card exchanged before is refused.
     */
    private static Object exchangeCard(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String code = call.param("code", "").replace(" ", "");
        synchronized (server.store("cards")) {
            for (Map<String, Object> card : cards(server)) {
                if (card.get("code").equals(code)) {
                    if (card.containsKey("usedBy")) {
                        return server.error(7017101201L, "该充值卡已被使用");
                    }
                    card.put("usedBy", user.get("uid"));
                    card.put("useTime", String.valueOf(System.currentTimeMillis() / 1000));
                    card.put("useText", "已充入" + user.get("displayname") + "的余额");
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("cardmoney", card.get("money"));
                    data.put("usermoney", BalanceRoutes.balance(server, user));
                    data.put("trackid", card.get("cardId"));
                    return server.ok(data);
                }
            }
        }
        return server.error(7017101200L, "充值卡密码错误，请核对后重新输入");
    }

    /**
     * After a top-up order of the user was paid: what was bought (cards for a friend, or the sum added to
     * the balance) and the balance now, in fen. An order that isn't the user's paid top-up is refused.
     */
    private static Object topUpNotice(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> order = TradeRoutes.orders(server).get(call.param("orderId", ""));
        JsonObject topUp = order == null ? null : topUp(server, (String) order.get("dealId"));
        if (topUp == null || !user.get("uid").equals(order.get("user"))
                || (Integer) order.get("status") != TradeRoutes.PAID) {
            return server.error(2002, "没有这笔已支付的充值订单");
        }
        long face = topUp.get("market_price").getAsLong();
        int count = (Integer) order.get("count");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hbtext", isCardOrder(order)
                ? "已购买" + count + "张" + face / 100 + "元充值卡，可在“我的充值卡”中查看或发送给好友"
                : "已为您的账户充值" + face * count / 100 + "元");
        data.put("remain", BalanceRoutes.balance(server, user));
        return server.ok(data);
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
        Map<String, Object> balance = new LinkedHashMap<String, Object>();
        balance.put("remain", BalanceRoutes.balance(server, user));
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

    /** The signed-in user's picture (the one uploaded by updateavatar, else "") and nickname. */
    private static Object portrait(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("headurl", user.getOrDefault("headurl", ""));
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

    /** The signed-in user's social switch (1 on; MerchantSocialRoutes' socialSwitchSet sets it), 0 until set. */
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

    /** The signed-in user's vouchers, usable and not (VoucherRoutes: the codes the account added). */
    private static Object vouchers(ShopServer server, ShopServer.Call call) {
        if (user(server, call) == null) {
            return server.error(1103, "请先登录");
        }
        return server.ok(VoucherRoutes.lists(server, (String) user(server, call).get("uid")));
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
        entry.put("pics", call.param("pics", ""));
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

    private static Map<String, Object> user(ShopServer server, ShopServer.Call call) {
        return server.account(call.user());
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
