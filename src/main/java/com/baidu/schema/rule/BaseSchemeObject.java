/*
 * Parses a scheme URL once, in the constructor, into its scheme, host and URL-decoded query
 * parameters, and decides whether the host can be used for rule lookup. The query list is filled
 * only when the host is non-empty and the noredirect parameter is not true. A "component" host is
 * combined with its compid and comppage values into one lookup host. hostValid ends true only when
 * that lookup host was set and noredirect is false, and any exception while parsing leaves it
 * false. Subclasses implement checkScheme and read the results through the getters.
 */
package com.baidu.schema.rule;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.tuan.core.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSchemeObject {

    /**
     * The raw string given to the constructor, kept exactly as passed.
     */
    protected String url;

    protected String[] ruleKeys;

    /**
     * Lookup key for rules: equal to uriHost, except for "component", where it becomes
     * "component?compid=X&comppage=Y"; it stays null when those values are missing or noredirect
     * is set.
     */
    protected String host;

    protected String uriHost;

    protected String scheme;

    /**
     * Never set by the constructor, so it starts false until a caller writes it through
     * setBridgeFlag.
     */
    private boolean bridgeFlag;

    protected boolean hostValid;

    private List<QueryParam> queryParams;

    public boolean getBridgeFlag() {
        return bridgeFlag;
    }

    public void setBridgeFlag(boolean bridgeFlag) {
        this.bridgeFlag = bridgeFlag;
    }

    /**
     * An absent key gives defaultValue; "false" or "0" in any letter case gives false; every other
     * value, including an empty one, gives true. Example: noredirect=FALSE gives false and
     * noredirect=yes gives true.
     */
    public boolean parseBooleanParam(Uri uri, String key, boolean defaultValue) {
        String value = uri.getQueryParameter(key);
        if (value != null) {
            String lower = value.toLowerCase();
            if ("false".equals(lower) || "0".equals(lower)) {
                return false;
            }
            return true;
        }
        return defaultValue;
    }

    public BaseSchemeObject(String scheme) {
        this.url = scheme;
        hostValid = false;
        queryParams = new ArrayList<BaseSchemeObject.QueryParam>();

        try {
            Uri uri = Uri.parse(scheme);
            // Stays false when parsing yields no Uri, so such input is rejected only through the
            // empty host.
            boolean mNoRedirect = false;
            if (uri != null) {
                uriHost = uri.getHost();
                this.scheme = uri.getScheme();
                String compId = uri.getQueryParameter("compid");
                String compPage = uri.getQueryParameter("comppage");
                // getBooleanQueryParameter exists only from API 11, so older releases use
                // parseBooleanParam, which applies the same false/"0" rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mNoRedirect = uri.getBooleanQueryParameter("noredirect", false);
                } else {
                    mNoRedirect = parseBooleanParam(uri, "noredirect", false);
                }
                if (!TextUtils.isEmpty(uriHost) && !mNoRedirect) {
                    String queryString = uri.getEncodedQuery();
                    if (queryString != null) {
                        // Splits the still-encoded query, so an encoded "&" or "=" inside a value
                        // does not split it. A pair is kept only when it has exactly one "=" with
                        // text after it: "a=b" is kept, while "a=" and "a=b=c" are skipped. Keys
                        // stay encoded and only values are decoded, for example "id=a%20b" gives
                        // the key id and the value "a b".
                        String[] paramsSps = queryString.split("&");
                        for (String param : paramsSps) {
                            String[] keyValue = param.split("=");
                            if (keyValue != null && keyValue.length == 2) {
                                try {
                                    queryParams.add(new QueryParam(keyValue[0], URLDecoder.decode(
                                            keyValue[1], "UTF-8")));
                                } catch (UnsupportedEncodingException e) {
                                    // A failed decode drops only this pair; the others are still
                                    // added.
                                    Log.d("srcomp_schema", "BaseSchemeObject init error : " + e);
                                }
                            }
                        }
                    }
                    if (uriHost.equals("component")) {
                        if (!TextUtils.isEmpty(compId) && !TextUtils.isEmpty(compPage)) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(uriHost).append("?").append("compid=").append(compId)
                                    .append("&").append("comppage=").append(compPage);
                            host = builder.toString();
                        }
                    } else {
                        host = uriHost;
                    }
                }
            } else {
                mNoRedirect = false;
            }
            // One test covers a null host, an empty host and a set noredirect.
            if (TextUtils.isEmpty(host) || mNoRedirect) {
                hostValid = false;
            } else {
                hostValid = true;
            }
        } catch (Exception e) {
            hostValid = false;
            Log.d("srcomp_schema", "BaseSchemeObject init error " + e);
        }
    }

    protected abstract boolean checkScheme();

    public List<QueryParam> getQueryParams() {
        return queryParams;
    }

    /**
     * Null is ignored, so getQueryParams never returns null.
     */
    public void setQueryParams(List<QueryParam> queryParams) {
        if (queryParams != null) {
            this.queryParams = queryParams;
        }
    }

    /**
     * A key and value pair with a valid flag that the constructor sets to true; no code here reads
     * that flag.
     */
    public static class QueryParam {

        private String key;

        private String value;

        private boolean valid;

        public QueryParam(String k, String v) {
            this.key = k;
            this.value = v;
            valid = true;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public void setRuleKeys(String[] keys) {
        this.ruleKeys = keys;
    }

    public boolean isHostValid() {
        return hostValid;
    }

}
