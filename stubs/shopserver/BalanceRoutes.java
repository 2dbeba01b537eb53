/*
 * Part of the shop server replacement (see ShopServer): paying from the balance, and its pay password
 * (part trade, registered by TradeRoutes). The balance is what the user's balance records gave
 * (AccountRoutes: paid top-ups, exchanged cards) less what orders took of it (an order's balanceMoney). The pay
 * password comes as the app sends it, md5 of it RSA-encrypted with the app's key
 * (src/main/assets/rsa_public_key.pem); this server holds the other half (KEY, made for this replacement).
 *   /naserver/secure/checkpro      what taking prolist {"2": fen} from the balance needs: nothing (showType 0) up
 *                                  to the user's no-password limit (AccountRoutes' setprosecure, 0 at first),
 *                                  else the pay password (1) when one is set, else a text-message code (2)
 *   /naserver/secure/getsalt       a salt for the next password check (used once)
 *   /naserver/secure/checkpwdsalt  pwd = RSA(md5(password) + salt): right: a token for the order, good for
 *                                  TOKEN_SECONDS; wrong: errno WRONG_PASSWORD with the tries left today
 *                                  (TRIES_A_DAY), none left: errno TOO_MANY_TRIES
 *   /naserver/secure/setusersecure sets the pay password (pwd = RSA(md5(password))) with a token of a checked
 *                                  text-message code (AccountRoutes' checksmscode); answers the protection, hasPwd 1
 * Tokens are kept with the text-message ones, store("securetokens"): token -> {uid, expiry}. An order that
 * takes more of the balance than the no-password limit uses one up (its secureToken: take()).
 */
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

public final class BalanceRoutes {

    static final long WRONG_PASSWORD = 7017101110L;
    static final long TOO_MANY_TRIES = 7017101102L;
    static final long NOT_VERIFIED = 7017101050L;
    /** The submit page's refusal of an order whose check is missing or spent (SubmitView: tokens cleared). */
    static final long ORDER_NOT_VERIFIED = 12030920L;
    static final int TRIES_A_DAY = 5;
    static final long TOKEN_SECONDS = 600;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The private half of the app's rsa_public_key.pem (PKCS#8). */
    private static final String KEY = ""
            + "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAK07RcqFtih/iYABbxBFF7KRaTmaZfZjYx5g5jJkllGgcWrO"
            + "9H/ctPhzuJufj/axQqVFWMJUl3+8D9ja/UY43aO2pbO1o80rZzrjyPQsSHPinWf0uqsEXkQKUGuhyCOg7/4Y7o+Pc6rRmQQp"
            + "pzBc1vHZWteKBQ/G1Sezexlnqt1HAgMBAAECgYBhAU8MoKGnvftmZecmqjoh8ZGGAzLTrUYE7egaEf+nB/xa/jcmHpZshoi7"
            + "BLgeQZb7a4DPmYUYr1wEaGTp3NAnf6Rw7pvLiNJrKTqU1WUvF8S0x5EQnneVkBth8ssleq7gnAebtExLqoJ1GA1zAMdfELcL"
            + "MJzJ3KQpRdXu8M258QJBAOHJpMDCgwU3pOPg8mjIPpDylxA6O3bv1RfC9E5qIlvyUoaS4hwnwYEuDhuzYY3tcy7PCSqDozfF"
            + "ODxzbVHShBkCQQDEaVGS5tdeAzFilDGd7gQM2ovxdOPFNRfbwaomLZzkDfacD0u8YzejZkTwUqtnt+t41/67FQ+MnRawbKAo"
            + "pZhfAkBYcCkOL6IuOvtlHskUbcrD76FoA8ci8RHgesZCqKPIrAPTHlleedv7g1SXWQ3PD8DcBtAqTOFziNZcJ0IcmH6RAkEA"
            + "sxeNaDPRAUpMB6U1MNpNGyNUI5D/91wYKyuF6FYDDvekfFx+JIMbwoSIK9JVtLdBoOjivtfPW9oJTElgKHAGZQJBAOFeXq9Z"
            + "Ptulvx6AZL78H+ezUcN0np/UtUUecV35Nll0FPSdc5zdmSiR5NDE1L2EG9QxmzNCcin2fUbJuksoLJg=";

    private BalanceRoutes() {
    }

    static void register(ShopServer server) {
        server.route("/naserver/secure/checkpro", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(1103, "请先登录");
            }
            long amount = 0;
            try {
                amount = JsonParser.parseString(call.param("prolist", "{}")).getAsJsonObject().get("2").getAsLong();
            } catch (RuntimeException e) {
                // nothing of the balance
            }
            int showType = amount <= limit(user) ? 0 : user.containsKey("paypwd") ? 1 : 2;
            return server.ok(protection(user, showType));
        });
        server.route("/naserver/secure/getsalt", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(1103, "请先登录");
            }
            String salt = Long.toHexString(RANDOM.nextLong());
            user.put("salt", salt);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("salt", salt);
            return server.ok(data);
        });
        server.route("/naserver/secure/checkpwdsalt", call -> checkPassword(server, call));
        server.route("/naserver/secure/setusersecure", call -> {
            Map<String, Object> user = WalletRoutes.user(server, call);
            if (user == null) {
                return server.error(1103, "请先登录");
            }
            String md5 = decrypt(call.param("pwd", ""));
            if (!spend(server, user, call.param("token", ""))) {
                return server.error(NOT_VERIFIED, "验证已失效，请重新验证");
            }
            if (md5 == null || !md5.matches("[0-9a-fA-F]{32}")) {
                return server.error(4, "支付密码设置失败");
            }
            user.put("paypwd", md5.toLowerCase());
            return server.ok(protection(user, 1));
        });
    }

    /** The user's limit of what the balance pays without a check (fen). */
    private static long limit(Map<String, Object> user) {
        return ((Number) user.getOrDefault("noPassThreshold", 0L)).longValue();
    }

    /** The balance protection as the submit page reads it (RemainSecurityData). */
    private static Map<String, Object> protection(Map<String, Object> user, int showType) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("bindPhone", user.get("phone"));
        info.put("hasPwd", user.containsKey("paypwd") ? 1 : 0);
        Map<String, Object> pro = new LinkedHashMap<String, Object>();
        pro.put("type", 2);
        pro.put("noPassThreshold", limit(user));
        pro.put("isSmsNotify", user.getOrDefault("isSmsNotify", 0));
        pro.put("isFrozen", 0);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("showType", showType);
        data.put("isSecureStart", 1);
        data.put("needSecure", showType == 0 ? 0 : 1);
        data.put("userInfo", info);
        data.put("proInfo", new Object[] {pro});
        return data;
    }

    /** The password with the salt that getsalt gave (used up); today's wrong tries are counted. */
    private static Object checkPassword(ShopServer server, ShopServer.Call call) {
        Map<String, Object> user = WalletRoutes.user(server, call);
        if (user == null) {
            return server.error(1103, "请先登录");
        }
        String salt = (String) user.remove("salt");
        String today = "pwderrors" + LocalDate.now(ZoneOffset.ofHours(8));
        int errors = (Integer) user.getOrDefault(today, 0);
        if (errors >= TRIES_A_DAY) {
            return server.error(TOO_MANY_TRIES, "支付密码错误次数过多，请明天再试");
        }
        if (salt == null || !user.containsKey("paypwd")) {
            return server.error(NOT_VERIFIED, "验证已失效，请重新验证");
        }
        String given = decrypt(call.param("pwd", ""));
        if (given == null || !given.equalsIgnoreCase(user.get("paypwd") + salt)) {
            user.put(today, errors + 1);
            Map<String, Object> tries = new LinkedHashMap<String, Object>();
            tries.put("todayErrtimes", errors + 1);
            tries.put("leftDaytimes", TRIES_A_DAY - errors - 1);
            Map<String, Object> wrong = server.error(WRONG_PASSWORD, "支付密码错误");
            wrong.put("data", tries);
            return wrong;
        }
        long expire = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        String token = Long.toHexString(RANDOM.nextLong());
        server.store("securetokens").put(token, new Object[] {user.get("uid"), expire});
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", token);
        data.put("expireTime", expire);
        return server.ok(data);
    }

    /** Uses up a token of the user's checks: false when it is none of them or ran out. */
    private static boolean spend(ShopServer server, Map<String, Object> user, String token) {
        Object[] held = (Object[]) server.store("securetokens").remove(token);
        return held != null && held[0].equals(user.get("uid")) && (Long) held[1] >= System.currentTimeMillis() / 1000;
    }

    /** What the RSA text decrypts to, null when it doesn't. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The balance of the user (a session's user map): what the balance records gave (AccountRoutes) less what orders took. */
    static long balance(ShopServer server, Map<String, Object> user) {
        long balance = AccountRoutes.balance(server, user);
        for (Map<String, Object> order : TradeRoutes.orders(server).values()) {
            if (user.get("uid").equals(order.get("user"))) {
                balance -= (Long) order.getOrDefault("balanceMoney", 0L);
            }
        }
        return balance;
    }

    /**
     * Whether an order of the deal may take amount (fen) of the signed-in user's balance, of the rest
     * to pay: null when it may (a token of a check used up when more than the no-password limit), else
     * the refusal.
     */
    static Object take(ShopServer server, ShopServer.Call call, JsonObject deal, long amount, long rest) {
        Map<String, Object> user = WalletRoutes.user(server, call);
        if (AccountRoutes.topUp(server, DealsRoutes.str(deal, "deal_id")) != null) {
            return server.error(2013, "该团购不可使用余额");
        }
        if (amount > balance(server, user) || amount > rest) {
            return server.error(2012, "余额不足");
        }
        if (amount > limit(user) && !spend(server, user, call.param("secureToken", ""))) {
            return server.error(ORDER_NOT_VERIFIED, "支付安全验证已失效，请重新验证");
        }
        return null;
    }
}
