/*
 * Extends the parsed scheme URL with a list of sid values and rewrites it by host-mapping rules.
 * parseSidList fills the sids and matchesSidList checks whether a rule's required sids are all
 * present. checkScheme applies the JSON rule strings set by the mapping lookup to the host and
 * query parameters, and buildSchemeUrl calls it to produce the rewritten URL, so rule keys must be
 * set before building for any rewrite to occur.
 */
package com.baidu.schema;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.schema.rule.BaseSchemeObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeMatchRule extends BaseSchemeObject {
    /**
     * Accumulates across parseSidList calls; duplicates are kept.
     */
    private List<String> sidList = new ArrayList<String>();

    public SchemeMatchRule(String url) {
        super(url);
    }

    public SchemeMatchRule parseSidList(String sidList) {
        if (!TextUtils.isEmpty(sidList)) {
            // Entries are split on underscores without trimming; "a__b" yields an empty entry
            // between a and b.
            String[] sidArray = sidList.split("_");
            for (String sid : sidArray) {
                this.sidList.add(sid);
            }
        }
        return this;
    }

    /**
     * Every comma-separated entry of the argument must be among the parsed sids, and an empty
     * argument matches. Example: sids a_b, argument "a,b" matches, "a,c" does not. Only the whole
     * string is trimmed, so " b" after a comma never matches b.
     */
    public boolean matchesSidList(final String sidList) {
        boolean match = false;
        if (!TextUtils.isEmpty(sidList)) {
            String[] sidsArray = sidList.trim().split(",");
            for (String sid : sidsArray) {
                if (this.sidList.contains(sid)) {
                    match = true;
                } else {
                    match = false;
                    break;
                }
            }
        } else {
            match = true;
        }
        return match;
    }


    /**
     * 返回scheme字符串
     *
     * @return String
     */
    public String buildSchemeUrl() {
        String url;
        // checkScheme runs here and mutates host and parameters as it goes, so repeated calls
        // apply the rules again to already rewritten parameters; with no rules or a rule that
        // fails to parse, the original url comes back.
        if (!hostValid || !checkScheme()) {//没有替换规则，直接输出原url
            url = this.url;
        } else {//输出处理后的url
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(this.scheme).append("://").append(this.uriHost);
            boolean firstParam = true;
            for (QueryParam queryParam : getQueryParams()) {
                // Parameters removed by a rule stay in the list but are skipped here; keys and
                // values are appended as stored, with no encoding.
                if (queryParam != null && queryParam.isValid()) {
                    if (firstParam) {
                        urlBuilder.append("?");
                        firstParam = false;
                    } else {
                        urlBuilder.append("&");
                    }
                    urlBuilder.append(queryParam.getKey()).append("=")
                            .append(queryParam.getValue());
                }
            }
            url = urlBuilder.toString();
        }
        return url;
    }

    @Override
    protected boolean checkScheme() {
        // Rules apply in array order, each on the parameters left by the previous one. Within one
        // rule every parameter is first renamed by "k", then given a new value by "u" matched on
        // the new key, then marked removed by "r"; afterwards "u" entries whose key no parameter
        // has are appended. Example: a=1&b=2 with k a to x, u x=9 and c=3, r b gives ?x=9&c=3.
        boolean success = false;
        if (ruleKeys != null && ruleKeys.length != 0) {
            for (String rule : ruleKeys) {
                List<QueryParam> params = new ArrayList<QueryParam>();
                // Empty rule strings are skipped without changing the parameters.
                if (!TextUtils.isEmpty(rule)) {
                    try {
                        JSONObject ruleObject = new JSONObject(rule);
                        String host = ruleObject.optString("h");
                        // An "h" value replaces the host, and a later rule's "h" wins.
                        if (!TextUtils.isEmpty(host)) {
                            this.uriHost = host;
                        }
                        for (QueryParam param : getQueryParams()) {
                            JSONArray keyArray = ruleObject.optJSONArray("k");//替换键
                            if (keyArray != null && keyArray.length() > 0) {
                                for (int i = 0; i < keyArray.length(); i++) {
                                    JSONObject object = keyArray.getJSONObject(i);
                                    if (param.getKey().equals(object.optString("k"))) {
                                        param.setKey(object.optString("v"));
                                    }
                                }
                            }
                            JSONArray updValueArray = ruleObject.optJSONArray("u");//替换值
                            if (updValueArray != null && updValueArray.length() > 0) {
                                for (int i = 0; i < updValueArray.length(); i++) {
                                    JSONObject object = updValueArray.getJSONObject(i);
                                    if (param.getKey().equals(object.optString("k"))) {
                                        param.setValue(object.optString("v"));
                                    }
                                }
                            }
                            JSONArray removeArray = ruleObject.optJSONArray("r");//移除
                            if (removeArray != null && removeArray.length() > 0) {
                                for (int i = 0; i < removeArray.length(); i++) {
                                    JSONObject object = removeArray.getJSONObject(i);
                                    if (param.getKey().equals(object.optString("k"))) {
                                        param.setValid(false);
                                    }
                                }
                            }
                            params.add(param);
                        }
                        JSONArray updValueArray = ruleObject.optJSONArray("u");//更新
                        if (updValueArray != null && updValueArray.length() > 0) {//追加
                            for (int i = 0; i < updValueArray.length(); i++) {
                                JSONObject object = updValueArray.getJSONObject(i);
                                String key = object.optString("k");
                                String value = object.optString("v");
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    boolean exists = false;
                                    // Removed parameters still count as existing here, so a "u"
                                    // entry cannot re-add a key that "r" removed.
                                    for (QueryParam param : params) {
                                        if (key.equals(param.getKey())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        params.add(new QueryParam(key, value));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("srcomp_schema", "doConvertScheme: " + e);
                        // A malformed rule stops processing and reports failure, leaving host and
                        // parameter changes from earlier rules in place.
                        return false;
                    }
                    setQueryParams(params);
                }
            }
            // True once every rule has parsed, even if none changed anything.
            success = true;
        }
        return success;
    }
}
