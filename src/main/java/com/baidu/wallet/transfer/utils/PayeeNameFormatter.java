package com.baidu.wallet.transfer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.transfer.datamodel.Payee;

/**
 * How the transfer screens show payees and amounts: a payee's name masked but for its last
 * character ("张三丰" is "**丰"), a card's tail, and the quotas and limits of a payment in fen.
 */
public final class PayeeNameFormatter {
    private PayeeNameFormatter() {
    }

    /** The payee's masked name, or its account's display form when it has no name. */
    public static String getDisplayName(Context context, Payee payee) {
        if (payee == null) {
            return "";
        }
        String name = payee.recv_name == null ? "" : payee.recv_name.trim();
        if (TextUtils.isEmpty(name)) {
            return payee.recv_card_num_display == null ? "" : payee.recv_card_num_display;
        }
        return maskName(name);
    }

    /** All characters of a name but the last as "*"; a one-character name stays. */
    public static String maskName(String name) {
        if (name == null || name.length() < 2) {
            return name == null ? "" : name;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            masked.append('*');
        }
        return masked.append(name.charAt(name.length() - 1)).toString();
    }

    /** The last four digits of a card number in any form ("6222****1234" gives "1234"). */
    public static String formatCardTail(String card) {
        String digits = card == null ? "" : card.replaceAll("\\D", "");
        return digits.length() <= 4 ? digits : digits.substring(digits.length() - 4);
    }

    /** An amount in fen; 0 for none or what is no number. */
    public static int toQuota(String fen) {
        try {
            return TextUtils.isEmpty(fen) ? 0 : Integer.parseInt(fen.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * What may be paid: the available amount (the balance, or the card's single quota), bounded by
     * each further quota above 0 (a quota of 0 or below, as an absent merchant quota, bounds nothing).
     */
    public static int minQuota(int available, int... bounds) {
        int min = available;
        for (int bound : bounds) {
            if (bound > 0 && bound < min) {
                min = bound;
            }
        }
        return min;
    }

    /** A limit in fen; Integer.MAX_VALUE (no limit) for none, 0 or below, or what is no number. */
    public static int toLimit(String fen) {
        int limit = toQuota(fen);
        return limit > 0 ? limit : Integer.MAX_VALUE;
    }

    /** The lower of two limits. */
    public static int minLimit(String first, String second) {
        return Math.min(toLimit(first), toLimit(second));
    }
}
