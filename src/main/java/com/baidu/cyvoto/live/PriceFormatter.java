package com.baidu.cyvoto.live;

import com.baidu.cyvoto.common.util.ValueUtil;

/**
 * A place's price per person (in fen) as the live room's goods row shows it, e.g. 8800 is
 * "¥88/人"; none (0 or less) is an empty text.
 */
public final class PriceFormatter {

    private PriceFormatter() {
    }

    public static String formatPrice(int fen) {
        return fen > 0 ? "¥" + ValueUtil.getMoneyWithoutZero(fen) + "/人" : "";
    }
}
