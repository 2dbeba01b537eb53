package com.baidu.wallet.nfc.utils;

import java.math.BigDecimal;

/** Amounts in yuan as the bus card screens show them: two places after the point. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    public static String formatAmount(float yuan) {
        return new BigDecimal(Float.toString(yuan)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
