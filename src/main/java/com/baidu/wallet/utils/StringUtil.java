package com.baidu.wallet.utils;

import java.util.regex.Pattern;

/** Text rules of the wallet's screens. */
public final class StringUtil {
    /** The addresses a wallet screen opens: http or https web pages. */
    public static final Pattern AcceptUrlPat = Pattern.compile("https?://[^\\s]+", Pattern.CASE_INSENSITIVE);

    private StringUtil() {
    }
}
