package com.baidu.cyvoto.common.util;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.component.utils.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Value helpers: empty checks, number parsing, money in fen shown in yuan, and the app's
 * cyvoto:// page urls.
 */
public class ValueUtil {

    /**
     * The scheme that createUri puts before a bare route key.
     */
    public static final String SCHEME = "cyvoto";

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(int[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(long[] a) {
        return a == null || a.length == 0;
    }

    public static boolean equals(Object a, Object b) {
        // Two nulls are equal; a null and a non-null value are not.
        return a == null ? b == null : a.equals(b);
    }

    public static int string2Integer(String s, int defaultValue) {
        try {
            // Surrounding spaces are trimmed. A null string throws inside the try, so null, blank,
            // malformed and out-of-range input all give defaultValue; the three parsers below
            // behave the same way.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long string2Long(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float string2Float(String s, float defaultValue) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double string2Double(String s, double defaultValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String int2String(int value) {
        return String.valueOf(value);
    }

    public static String long2String(long value) {
        return String.valueOf(value);
    }

    /** Fen as yuan with two decimals: 1250 gives "12.50". */
    public static String parseMoney(long fen) {
        // A negative amount keeps its sign: -5 gives "-0.05".
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    public static String parseMoney(String fen) {
        return parseMoney(string2Long(fen, 0));
    }

    /** Fen as yuan without trailing zeros: 1250 gives "12.5", 1200 gives "12". */
    public static String removeFloatZero(long fen) {
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    public static String removeFloatZero(String fen) {
        return removeFloatZero(string2Long(fen, 0));
    }

    public static String getMoneyWithoutZero(long fen) {
        return removeFloatZero(fen);
    }

    public static String getMoneyWithoutZero(String fen) {
        return removeFloatZero(fen);
    }

    /** A price in fen as yuan without trailing zeros. */
    public static String formatPrice(long fen) {
        return removeFloatZero(fen);
    }

    /** Like removeFloatZero; a value that is not a number, or negative, gives "". */
    public static String parseMoneyCutZero(String fen, long defaultValue) {
        // An unparsable string becomes defaultValue, so the result is "" only when that default is
        // negative; otherwise the default is formatted like any amount.
        return parseMoneyCutZero(string2Long(fen, defaultValue), defaultValue);
    }

    public static String parseMoneyCutZero(long fen, long defaultValue) {
        // defaultValue plays no part here; only the sign of fen decides between "" and the
        // formatted amount.
        return fen < 0 ? "" : removeFloatZero(fen);
    }

    /** Counts from ten thousand on as "1.2万". */
    public static String parseNumCount(long count) {
        if (count < 10000) {
            // Negative counts show as "0".
            return String.valueOf(Math.max(count, 0));
        }
        // count / 1000 truncates to whole thousands, and scale 1 turns that into ten-thousands.
        // For example 12345 gives 12, shown as "1.2万", and 20000 gives 2.0, stripped to "2万".
        // Truncation never rounds up, so 19999 gives "1.9万".
        return BigDecimal.valueOf(count / 1000, 1).stripTrailingZeros().toPlainString() + "万";
    }

    /** The digits in groups of step, joined by separator: ("12345678", 4, " ") gives "1234 5678". */
    public static String split(String s, int step, String separator) {
        if (s == null || step <= 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i += step) {
            if (i > 0) {
                sb.append(separator);
            }
            // The last group may be shorter: ("12345", 2, "-") gives "12-34-5".
            sb.append(s, i, Math.min(s.length(), i + step));
        }
        return sb.toString();
    }

    /** Full-width form of the text, so that lines of mixed text wrap evenly. */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // A space becomes the ideographic space U+3000. Each printable ASCII char from 33 to
            // 126 moves by 65248 into the full-width block, so 'A' (65) becomes U+FF21. Any other
            // char stays as it is.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static String createDateStringDay(long millis) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; the day is
        // taken in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** The same for a time in seconds, as the comment beans' int update_time hold it. */
    public static String createDateStringDay(int seconds) {
        // The seconds are widened to long before multiplying, so large times do not overflow int.
        return createDateStringDay(seconds * 1000L);
    }

    public static Integer hexString2Color(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        try {
            // A missing '#' is added, so "ff0000" is read as "#ff0000". A string Color cannot
            // parse gives null instead of throwing.
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String[] toStringArray(Object... values) {
        List<String> list = new ArrayList<String>();
        for (Object v : values) {
            // Null values are dropped, so the array can be shorter than the arguments.
            if (v != null) {
                list.add(String.valueOf(v));
            }
        }
        return list.toArray(new String[0]);
    }

    public static JSONObject toJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                try {
                    json.put(e.getKey(), e.getValue());
                } catch (JSONException ignored) {
                    // a key that JSON refuses is left out
                }
            }
        }
        return json;
    }

    /** Adds a copy of each item of src to dst (Copyable items are cloned). */
    @SuppressWarnings("unchecked")
    public static <T> void copy(List<T> dst, List<T> src) {
        if (dst == null || src == null) {
            return;
        }
        for (T item : src) {
            // Items that are not Copyable are added as the same references, so dst shares them
            // with src.
            dst.add(item instanceof Copyable ? (T) ((Copyable) item).clone() : item);
        }
    }

    /** Appends the items as a JSON array of their toString forms. */
    public static void append(StringBuilder sb, List<?> list) {
        sb.append('[');
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        sb.append(']');
    }

    /** The url with the params appended as its query. */
    public static String generateUrl(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator is '&' when the url already has a query: ("a?x=1", {y: 2}) gives
        // "a?x=1&y=2".
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // A pair with a null key or a null value is skipped entirely.
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            // Key and value are form-encoded in UTF-8, so a space becomes '+' and '&' becomes %26.
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    /** The app's page url, e.g. createUri("tuandetail", {"tuanid": "1"}) is "cyvoto://tuandetail?tuanid=1". */
    /** A link of the app: page is a route key ("cityselect") or a whole link ("cyvoto://cityselect"). */
    public static String createUri(String page, Map<String, ?> params) {
        // A page containing "://" is used as given, so full links of any scheme get the params
        // appended.
        return generateUrl(page.contains("://") ? page : SCHEME + "://" + page, params);
    }

    public static String getUriParam(Uri uri, String key, String defaultValue) {
        if (uri == null) {
            return defaultValue;
        }
        // An opaque uri such as mailto:x has no readable query, so it gives defaultValue.
        String v = uri.isHierarchical() ? uri.getQueryParameter(key) : null;
        return v == null ? defaultValue : v;
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return Collections.emptySet();
        }
        return new LinkedHashSet<String>(uri.getQueryParameterNames());
    }

    public static boolean parsePageStyle(Intent intent) {
        return IntentUtils.parsePageStyle(intent);
    }

    public static boolean parseHideTitle(Intent intent) {
        return IntentUtils.parseHideTitle(intent);
    }

    public static String parseTitleName(Intent intent) {
        return IntentUtils.parseTitleName(intent);
    }

    private static String encode(String s) {
        try {
            // Java always supports UTF-8, so the fallback to the raw text is not reached in
            // practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
