/* Stand-in for the wallet SDK's string helpers (com.baidu.wallet.core, not served): amounts in fen and yuan, phone and e-mail forms. */
package com.baidu.wallet.core.utils;

import com.baidu.apollon.utils.CheckUtils;

import java.math.BigDecimal;

public final class StringUtils {
    private StringUtils() {
    }

    /** The text without any white space; "" for null. */
    public static String trimAll(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    public static boolean isPhoneNumber(String s) {
        return CheckUtils.isMobileAvailable(s);
    }

    public static boolean isEmail(String s) {
        return CheckUtils.checkEmailAddr(s);
    }

    /** Fen to yuan with two places: "1250" gives "12.50"; "" for what is no number. */
    public static String fen2Yuan(String fen) {
        try {
            return new BigDecimal(trimAll(fen)).movePointLeft(2).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** An amount in yuan written with two places: "12.5" gives "12.50". */
    public static String formatMoneyAmount(String yuan) {
        try {
            return new BigDecimal(trimAll(yuan)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The number typed, 0 when it is none. */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** Yuan as typed ("12.34") to fen ("1234"); "0" when it is no amount. */
    public static String yuan2Fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
