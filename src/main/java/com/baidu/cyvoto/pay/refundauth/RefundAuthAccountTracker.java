/*
 * Remembers MD5 keys of an account's BDUSS and tests whether a given account hashes to one of
 * them. There are two keys: a per-instance current key, and a static login key shared by every
 * tracker in the process. The save methods ignore accounts with no BDUSS and keep the previous
 * key. The match methods return false for such accounts and for a key that was never saved.
 */
package com.baidu.cyvoto.pay.refundauth;

import android.content.Context;

import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.util.MD5Tool;

public class RefundAuthAccountTracker {

    private String currentKey;

    /**
     * Static, so a key saved by one tracker is seen by every other tracker in the same process.
     */
    private static String loginKey;

    RefundAuthAccountTracker(Context context) {

    }

    void saveLoginKey(BDAccount account) {
        if (account != null && account.getBduss() != null) {
            loginKey = computeAccountKey(account);
        }
    }

    boolean matchesLoginKey(BDAccount account) {
        // A local copy of the static key, so the null check and the equals call see the same
        // value.
        String tempKey = loginKey;
        return (account != null && account.getBduss() != null && tempKey != null && tempKey
                .equals(computeAccountKey(account)));
    }

    void saveCurrentKey(BDAccount account) {
        if (account != null && account.getBduss() != null) {
            currentKey = computeAccountKey(account);
        }
    }

    boolean matchesCurrentKey(BDAccount account) {
        return (account != null && account.getBduss() != null && currentKey != null && currentKey
                .equals(computeAccountKey(account)));
    }

    /**
     * Hashes the BDUSS bytes with MD5 and returns an empty string rather than null when there is
     * no BDUSS or no hash.
     */
    private String computeAccountKey(BDAccount account) {
        String accountKey = null;
        if (account != null && account.getBduss() != null) {
            accountKey = MD5Tool.md5(account.getBduss().getBytes());
        }
        if (accountKey == null) {
            accountKey = "";
        }
        return accountKey;
    }

}
