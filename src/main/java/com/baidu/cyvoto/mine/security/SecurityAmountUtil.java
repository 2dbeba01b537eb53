/*
 * Converts between cents and whole yuan and holds the no-password amount in a static field read
 * and written by the security pages. saveSwitch stores an int flag in per-user preferences.
 */
package com.baidu.cyvoto.mine.security;

import android.content.SharedPreferences;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.PreferenceUtils;

/**
 * 处理与账户安全相关的余额数值的地方.
 */
public class SecurityAmountUtil {

    /**
     * Last no-password amount in yuan. It is kept only in memory, so it starts at 0 whenever the
     * class is loaded again.
     */
    private static long amount = 0;

    /**
     * 以分为单位的金额转换为以元为单位的金额，小数取整.
     *
     * @param centsAmount 以分为单位的金额
     * @return 以元为单位的整数值.
     */
    public static long centsToYuan(long centsAmount) {
        // Integer division truncates, so 10050 becomes 100 and 99 becomes 0.
        return centsAmount / 100;
    }

    /**
     * 以元为单位的金额转换为以分为单位的金额
     *
     * @param yuanAmount 以元为单位的金额
     * @return 以分为单位的金额
     */
    public static long yuanToCents(long yuanAmount) {
        // For example, 50 becomes 5000.
        return yuanAmount * 100;
    }

    /**
     * 更新免密额度.
     */
    public static void setAmount(long amount) {
        SecurityAmountUtil.amount = amount;
    }

    /**
     * 获得已经更新好的免密额度.
     *
     * @return 免密额度(单位：元）
     */
    public static long getAmount() {
        return amount;
    }

    /**
     * Writes the value under the key SWITHCH in a preferences file whose name ends with the user's
     * uid, so each account keeps its own flag. Mode 0 is private. Nothing is written when the
     * account service or account is missing.
     */
    public static void saveSwitch(int swithch) {
        if (BNApplication.getInstance().accountService() != null
                && BNApplication.getInstance().accountService().account() != null) {
            String uid = BNApplication.getInstance().accountService().account().getUid();
            SharedPreferences.Editor editor = BNApplication.getInstance().getSharedPreferences("SECURITY_SWITHCH" + uid, 0)
                    .edit();
            editor.putInt("SWITHCH", swithch);
            PreferenceUtils.applyOrCommit(editor);
        }
    }

}
