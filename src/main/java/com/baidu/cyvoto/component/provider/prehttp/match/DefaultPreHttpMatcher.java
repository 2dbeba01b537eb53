/*
 * Compares a pre-sent request JSON with a later actual one field by field: url, cacheType,
 * headers, params, body, respType and sidFlag, returning false at the first mismatch. Keys listed
 * in the pre-sent JSON's prehttpExclude array form a set that loosens the url, query, header,
 * param and body checks, so their values may differ. Any exception, such as a missing url, yields
 * no match.
 */
package com.baidu.cyvoto.component.provider.prehttp.match;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预发请求匹配相应的处理类
 */
public class DefaultPreHttpMatcher implements PreHttpMatcher {

    static final String KEY_URL = "url";
    static final String KEY_PARAMS = "params";
    static final String KEY_CACHE_TYPE = "cacheType";
    static final String KEY_HEADERS = "headers";
    private static final String KEY_BODY = "body";
    static final String KEY_PREHTTP_EXCLUDE = "prehttpExclude";
    static final String KEY_SID_FLAG = "sidFlag";
    static final String KEY_RESPONSE_TYPE = "respType";

    @Override
    public boolean matches(JSONObject preJSON, JSONObject actualJSON) {
        if (preJSON == null || actualJSON == null) return false;
        try {
            // Excludes come only from the pre-sent JSON; an actual request's own prehttpExclude is
            // not consulted.
            Map<String, Object> map = parseExcludes(preJSON);
            if (!matchUrl(preJSON, actualJSON, map)) {
                return false;
            }

            if (!matchCacheType(preJSON, actualJSON, map)) {
                return false;
            }

            if (!matchHeaders(preJSON, actualJSON, map)) {
                return false;
            }

            if (!matchParams(preJSON, actualJSON, map)) {
                return false;
            }

            if (!matchBody(preJSON, actualJSON, map)) {
                return false;
            }

            if (!matchRespType(preJSON, actualJSON)) {
                return false;
            }

            if (!matchSidFlag(preJSON, actualJSON)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // getString on a missing url throws JSONException, which ends up here and counts as a
            // mismatch.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the array is absent or empty, which every check treats as having no
     * excludes. The map serves as a set, with placeholder values.
     */
    private Map<String, Object> parseExcludes(JSONObject preJSON) throws JSONException {
        Map<String, Object> map = null;
        JSONArray array = preJSON.optJSONArray(KEY_PREHTTP_EXCLUDE);
        if (array != null && array.length() > 0) {
            int length = array.length();
            map = new ArrayMap<String, Object>(length);
            for (int i = 0; i < length; i++) {
                map.put(array.getString(i), new Object());
            }
        }
        return map;
    }

    private boolean matchUrl(JSONObject preJSON, JSONObject actualJSON, Map<String, Object> excludes)
            throws JSONException, URISyntaxException {
        // Both sides must carry a url string, or getString throws.
        String pre = preJSON.getString(KEY_URL);
        String actual = actualJSON.getString(KEY_URL);

        // Without excludes, the whole url must be identical, including parameter order.
        if (excludes != null && !excludes.isEmpty()) {
            Uri uriPre = Uri.parse(pre);
            Uri uriActual = Uri.parse(actual);

            String hostPre = uriPre.getHost();
            String hostActual = uriActual.getHost();
            // 判断 urlPre 和 urlActual 的 host 是否匹配
            if (TextUtils.isEmpty(hostPre) || TextUtils.isEmpty(hostActual)
                || !hostPre.equals(hostActual))
                return false;

            // TextUtils.equals treats two null schemes or two null paths as equal.
            if (!TextUtils.equals(uriPre.getScheme(), uriActual.getScheme())
                || !TextUtils.equals(uriPre.getPath(), uriActual.getPath()))
                return false;

            // 判断 urlPre 和 urlActual 的 query 是否匹配
            String queryPre = uriPre.getQuery();
            String queryActual = uriActual.getQuery();
            // Example with excludes {t}: query x=1&t=5 matches x=1&t=9, but x=2&t=5 does not.
            return matchQuery(queryPre, queryActual, excludes);
        }
        else return pre.equals(actual);
    }

    /**
     * Compares query or form strings. With excludes, pairs are compared by position, so the same
     * parameters in a different order fail, and the parameter counts must be equal.
     */
    private boolean matchQuery(String pre, String actual, Map<String, Object> excludes) {
        if (TextUtils.isEmpty(pre) && TextUtils.isEmpty(actual)) return true;
        if (TextUtils.isEmpty(pre) || TextUtils.isEmpty(actual)) return false;

        if (excludes != null && !excludes.isEmpty()) {
            String[] preParams = pre.split("&");
            String[] actualParams = actual.split("&");

            int lenPre = preParams.length;
            int lenActual = actualParams.length;

            if (lenPre == lenActual) {
                for (int i = 0; i < lenPre; i++) {
                    String preParam = preParams[i];
                    String actualParam = actualParams[i];

                    // String.split drops trailing empty strings, so "k=" and "k" both give one
                    // part and count as valueless.
                    String[] preTwo = preParam.split("=");
                    String[] actualTwo = actualParam.split("=");

                    // preTwo.length < 1 代表有参数丢失
                    if (preTwo.length < 1 || actualTwo.length < 1 || !preTwo[0].equals(actualTwo[0]))
                        return false;

                    // keyPre 和 keyActual 都没有值
                    if (preTwo.length == 1 && actualTwo.length == 1) {
                        continue;
                    }

                    // keyPre 在 excludes 集合中，代表忽略 urlPre 和 urlActual 的 key 对应的值
                    if (excludes.containsKey(preTwo[0]))
                        continue;
                    else {
                        // A key with a value on one side and none on the other fails here on the
                        // length check.
                        if (preTwo.length == actualTwo.length && preTwo[1].equals(actualTwo[1]))
                            continue;
                        else
                            return false;
                    }
                }
                return true;
            }
        }
        else {
            return pre.equals(actual);
        }
        // Reached when the two parameter counts differ.
        return false;
    }

    private boolean matchCacheType(JSONObject preJSON, JSONObject actualJSON,
                                   @SuppressWarnings("unused") Map<String, Object> excludes) {
        // A missing cacheType counts as "disable" on both sides, so an absent value and an
        // explicit "disable" match.
        return preJSON.optString(KEY_CACHE_TYPE, "disable")
            .equals(actualJSON.optString(KEY_CACHE_TYPE, "disable"));
    }

    private boolean matchHeaders(JSONObject preJSON, JSONObject actualJSON,
                                 Map<String, Object> excludes) {
        // optJSONObject yields null when headers are absent or not an object, and two nulls match.
        return matchJsonObject(preJSON.optJSONObject(KEY_HEADERS), actualJSON.optJSONObject(KEY_HEADERS),
                excludes, true);
    }

    private boolean matchParams(JSONObject preJSON, JSONObject actualJSON,
                                Map<String, Object> excludes) {
        return matchJsonObject(preJSON.optJSONObject(KEY_PARAMS), actualJSON.optJSONObject(KEY_PARAMS),
                excludes, true);
    }

    private boolean matchBody(JSONObject preJSON, JSONObject actualJSON, Map<String, Object> excludes) {
        Object preBody = preJSON.opt(KEY_BODY);
        Object actualBody = actualJSON.opt(KEY_BODY);

        // 两个都不存在 body
        if (preBody == null && actualBody == null) {
            return true;
        }
        // 一个存在 body 另外一个不存在 body
        else if (preBody == null || actualBody == null) return false;

        // Only the actual request's headers decide JSON handling. A Content-Type containing "json"
        // in any letter case selects it, for example application/json;charset=utf-8.
        if (isJsonContent(actualJSON)) {
            try {
                if (actualBody instanceof String) {
                    // String bodies are parsed into objects. Any other body type, such as a
                    // JSONArray, is a mismatch, and so is unparsable text.
                    actualBody = new JSONObject((String) actualBody);
                }
                else if (!(actualBody instanceof JSONObject)) return false;

                if (preBody instanceof String) {
                    preBody = new JSONObject((String) preBody);
                }
                else if (!(preBody instanceof JSONObject)) return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return matchJsonObject((JSONObject) preBody, (JSONObject) actualBody, excludes, true);
        }
        else {
            if (excludes != null && !excludes.isEmpty()) {
                // With excludes, a non-JSON body is compared like a query string; without them, as
                // plain text.
                return matchQuery(preBody.toString(), actualBody.toString(), excludes);
            }
            else return preBody.toString().equals(actualBody.toString());
        }
    }

    private boolean isJsonContent(JSONObject actualJSON) {
        // The header is looked up under the exact key Content-Type, so other capitalisations are
        // not found.
        JSONObject actualHeaders = actualJSON.optJSONObject("headers");
        if (null != actualHeaders) {
            String contentType = actualHeaders.optString("Content-Type");
            if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("json"))
                return true;
        }
        return false;
    }

    private boolean matchSidFlag(JSONObject preJSON, JSONObject actualJSON) {
        // An absent sidFlag counts as false on either side.
        boolean preSidFlag = preJSON.optBoolean(KEY_SID_FLAG, false);
        boolean actualSidFlag = actualJSON.optBoolean(KEY_SID_FLAG, false);
        return preSidFlag == actualSidFlag;
    }

    private boolean matchRespType(JSONObject preJSON,
                                  JSONObject actualJSON) {
        // An absent respType counts as "json" on either side.
        String type1 = preJSON.optString(KEY_RESPONSE_TYPE, "json");
        String type2 = actualJSON.optString(KEY_RESPONSE_TYPE, "json");
        return type1.equals(type2);
    }

    /**
     * Nested objects recurse with the same excludes, so an excluded key is ignored at any depth.
     * Arrays go to matchJsonArray, and scalars use equals, so Integer 1 and String "1" differ.
     */
    private boolean matchValue(Object preValue, Object actualValue, Map<String, Object> excludes) {
        if (preValue == null && actualValue == null) return true;
        if (preValue == null || actualValue == null) return false;
        if (preValue instanceof JSONObject && actualValue instanceof JSONObject) {
            return matchJsonObject((JSONObject) preValue, (JSONObject) actualValue, excludes, true);
        }
        else if (preValue instanceof JSONArray && actualValue instanceof JSONArray) {
            return matchJsonArray((JSONArray) preValue, (JSONArray) actualValue, excludes);
        }
        else {
            return preValue.equals(actualValue);
        }
    }

    /**
     * Excludes are not applied inside arrays. After the length check, the arrays are compared with
     * JSONArray.equals.
     */
    private boolean matchJsonArray(JSONArray preArray, JSONArray actualArray,
                                   @SuppressWarnings("unused") Map<String, Object> excludes) {
        if (preArray == null && actualArray == null) return true;
        if (preArray == null || actualArray == null) return false;
        if (preArray.length() == actualArray.length()) {
            return preArray.equals(actualArray);
        }
        return false;
    }

    /**
     * Walks only the actual object's keys, counting down both sizes for each key it accounts for;
     * final equality shows the pre-sent object has no leftover keys. A size difference is
     * tolerated up front only when excludes exist. Example: pre {a:1,b:2,t:5}, actual {a:1,t:9},
     * excludes {t}. The counts start at 3 and 2, key a gives 2 and 1, key t gives 1 and 0, so b is
     * left over and the result is false.
     */
    private boolean matchJsonObject(JSONObject preJSON, JSONObject actualJSON,
                                    Map<String, Object> excludes, boolean compareLen) {
        if (preJSON == null && actualJSON == null) return true;
        if (preJSON == null || actualJSON == null) return false;

        int preLen = preJSON.length();
        int actualLen = actualJSON.length();
        if (compareLen && preLen != actualLen) {
            if (excludes == null || excludes.isEmpty())
                return false;
        }

        Iterator<String> iterator = actualJSON.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();

            // 判断当前 key 是否在需过滤的集合中
            if (excludes != null && excludes.containsKey(key)) {
                if (compareLen) {
                    if (preJSON.opt(key) != null) preLen--;
                    if (actualJSON.opt(key) != null) actualLen--;
                }
                continue;
            }
            else {
                // opt returns null for a key that pre lacks, so a key present only in actual fails
                // in matchValue.
                Object preValue = preJSON.opt(key);
                Object actualValue = actualJSON.opt(key);
                // 不存在不匹配的情况
                if (!matchValue(preValue, actualValue, excludes)) {
                    return false;
                }
                // 减少比较长度，表示 key 已经匹配过，不用再去匹配
                if (compareLen) {
                    preLen--;
                    actualLen--;
                }
            }
        }
        // 执行两次长度比较，preLen 和 actualLen 将不满足相等，代表有 key 没有被比较过，说明两者不匹配
        return !compareLen || (preLen == actualLen);
    }
}
