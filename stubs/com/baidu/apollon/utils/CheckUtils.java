/* Stand-in for the wallet SDK base's input checks (com.baidu.apollon, not served): phone, e-mail, card number, name, double taps. */
package com.baidu.apollon.utils;

import android.os.SystemClock;
import android.text.TextUtils;

public final class CheckUtils {
    private static long lastClick;

    private CheckUtils() {
    }

    /** A second tap within half a second of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClick != 0 && now - lastClick >= 0 && now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    /** A mainland mobile number: 11 digits from 1 (spaces and dashes aside). */
    public static boolean isMobileAvailable(String phone) {
        return phone != null && phone.replaceAll("[ -]", "").matches("1\\d{10}");
    }

    public static boolean checkEmailAddr(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** A bank card number: 15 to 19 digits passing the Luhn check. */
    public static boolean isBandCardAvailable(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** A person's name: 2 to 20 Chinese characters (a middle dot allowed) or letters and spaces. */
    public static boolean isUserNameAvailable(String name) {
        return !TextUtils.isEmpty(name)
                && (name.matches("[\\u4e00-\\u9fa5·•]{2,20}") || name.matches("[A-Za-z][A-Za-z .]{1,39}"));
    }
}
