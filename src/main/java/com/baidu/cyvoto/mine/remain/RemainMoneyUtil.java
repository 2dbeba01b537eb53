/*
 * Static helpers that group redeem codes and turn fen amounts into yuan text, plus pass-throughs
 * to RemainMoneyManager for session release and its callback.
 */
package com.baidu.cyvoto.mine.remain;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class RemainMoneyUtil {

    /**
     * 每四位添加空格
     */
    public static String groupByFour(String str) {
        // Adds a space after each full group of four, including the last group: "12345678" gives
        // "1234 5678 ". Null or empty input gives "".
        return !TextUtils.isEmpty(str) ? str.replaceAll("(.{4})", "$1 ") : "";
    }

    /**
     * 将单位为分的金额转换为保留两位小数的元，不足一元补"0"
     *
     * @param money 单位为分
     */
    public static String formatMoneyTwoDecimals(long money) {
        // 不足一元补"0"
        DecimalFormat format = new DecimalFormat("###,##0.00");
        // Always shows two decimals with thousands separators: 5 gives "0.05" and 123456 gives
        // "1,234.56".
        return format.format(money / 100.0);
    }

    /**
     * 将单位为分的金额转换为元，最多保留两位小数，省略末尾的零
     *
     * @param money 单位为分
     */
    public static String formatMoneyTrimmed(long money) {
        DecimalFormat format = new DecimalFormat("###,###.##");
        // Shows at most two decimals and drops trailing zeros: 12300 gives "123" and 12350 gives
        // "123.5".
        return format.format(money / 100.0);
    }

    public static void releaseSession() {
        RemainMoneyManager.getInstance().release();
    }

    public static void setWatcher(RemainCallback callback) {
        RemainMoneyManager.setWatcher(callback);
    }
}
