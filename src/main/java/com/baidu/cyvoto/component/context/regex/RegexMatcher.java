/*
 * Tests whether a whole string matches a case-insensitive regular expression, keeping up to 50
 * compiled patterns in a least-recently-used cache keyed by the pattern text.
 */
package com.baidu.cyvoto.component.context.regex;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegexMatcher {
    private static LruCache<String, Pattern> patternCache = new LruCache<String, Pattern>(50);

    public static boolean matches(String pattern, String path) {
        boolean matches = false;

        // An empty or null pattern never matches.
        if (TextUtils.isEmpty(pattern)) {
            return matches;
        }

        try {
            Pattern compiledPattern = patternCache.get(pattern);
            if (null == compiledPattern) {
                compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                patternCache.put(pattern, compiledPattern);
            }

            matches = compiledPattern.matcher(path).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return matches;
    }
}
