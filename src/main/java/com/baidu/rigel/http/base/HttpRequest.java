/*
 * Collects what one HTTP call needs and turns it into the forms fetch uses. getFullUrl appends
 * urlParams as a query, getBody builds the posted bytes, and getBodyContentType labels them. All
 * param maps are TreeMaps, so every encoded query or form lists its keys in sorted order. setPost
 * sets paramsInUrl to the opposite of post, and getBody adds params to the form only when posting
 * with paramsInUrl false.
 */
package com.baidu.rigel.http.base;

import com.baidu.rigel.http.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What one call sends: the URL, the params (in the query for GET, as a form body for POST), the
 * params that always go into the query, headers, an explicit body, and the retry policy.
 */
public class HttpRequest {
    /**
     * Set by setUrl or a subclass. getFullUrl builds on it.
     */
    protected String url;
    /**
     * Used for URL-encoding, for body bytes, and by RequestManager to decode the reply.
     */
    protected String charset = "UTF-8";
    /** Params go into the query unless the request is posted. */
    protected boolean paramsInUrl = true;

    /**
     * Sorted by key. The add methods store a null value as an empty string.
     */
    private final TreeMap<String, String> params = new TreeMap<String, String>();
    private final TreeMap<String, String> urlParams = new TreeMap<String, String>();
    private final TreeMap<String, String> formParams = new TreeMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private RetryPolicy retryPolicy;
    private boolean post;
    private boolean keepAlive = true;
    private boolean shouldCache;
    private boolean needCookie = true;
    private boolean addCommonParams = true;
    private boolean binary;
    private boolean ignoreResult;
    private boolean retryOnFailure;
    private int priority;
    private byte[] body;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** getUrl plus the query params that it does not hold yet. */
    public String getFullUrl() {
        String full = getUrl();
        if (urlParams.isEmpty()) {
            return full;
        }
        String query = buildQuery(urlParams);
        // If the whole encoded query already appears in the url, the url is returned unchanged.
        if (full.contains(query)) {
            return full;
        }
        if (full.indexOf('?') < 0) {
            return full + "?" + query;
        }
        if (full.endsWith("?") || full.endsWith("&")) {
            return full + query;
        }
        return full + "&" + query;
    }

    public String buildQuery(TreeMap<String, String> map) {
        return encode(map);
    }

    private String encode(TreeMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Keys and values are URL-encoded in the request charset, and URLEncoder turns a
                // space into '+'.
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
            } catch (UnsupportedEncodingException e) {
                // If the charset is unknown, the key goes in raw with an empty value.
                sb.append(entry.getKey()).append('=');
            }
        }
        return sb.toString();
    }

    public TreeMap<String, String> getParams() {
        return params;
    }

    public TreeMap<String, String> getUrlParams() {
        return urlParams;
    }

    public void addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void addUrlParam(String key, String value) {
        urlParams.put(key, value == null ? "" : value);
    }

    public void addFormParam(String key, String value) {
        formParams.put(key, value == null ? "" : value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The bytes posted: the explicit body, else the posted params and form params form-encoded;
     * null for a GET.
     */
    public byte[] getBody() {
        if (body != null) {
            return body;
        }
        // A copy, so merging params never changes formParams. A param with the same key as a form
        // param overwrites it in the body.
        TreeMap<String, String> form = new TreeMap<String, String>(formParams);
        if (post && !paramsInUrl) {
            form.putAll(params);
        }
        // A GET with no form params has no body. A POST with nothing to send still returns an
        // empty array rather than null, so it stays a POST.
        if (!post && form.isEmpty()) {
            return null;
        }
        try {
            return encode(form).getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset yields an empty body.
            return new byte[0];
        }
    }

    public String getBodyContentType() {
        // Binary takes precedence. Otherwise an explicit body is labelled JSON and a built form is
        // labelled urlencoded.
        if (binary) {
            return "application/octet-stream";
        }
        if (body != null) {
            return "application/json; charset=" + charset;
        }
        return "application/x-www-form-urlencoded; charset=" + charset;
    }

    public String getCharset() {
        return charset;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setPost(boolean post) {
        this.post = post;
        // setUsePost, setUseGet, setMethod and setPostData all go through here, so post and
        // paramsInUrl always change together.
        this.paramsInUrl = !post;
    }

    public void setUsePost(boolean usePost) {
        setPost(usePost);
    }

    public void setUseGet(boolean useGet) {
        setPost(!useGet);
    }

    /** 1 is POST, anything else GET. */
    public void setMethod(int method) {
        setPost(method == 1);
    }

    public void setBody(String body) {
        try {
            // A null string clears the body.
            setBody(body == null ? null : body.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when charset is unknown.
            setBody(body.getBytes());
        }
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setPostData(String data) {
        // Makes the request a POST. The string body then takes the place of any params and form
        // params in getBody.
        setPost(true);
        setBody(data);
    }

    public void setBinary(boolean binary) {
        this.binary = binary;
    }

    public void setBinaryData(byte[] data) {
        // Marks the body as binary, so it is labelled application/octet-stream.
        setBinary(true);
        setBody(data);
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }

    public void setAddCommonParams(boolean addCommonParams) {
        this.addCommonParams = addCommonParams;
    }

    public void setIgnoreResult(boolean ignoreResult) {
        this.ignoreResult = ignoreResult;
    }

    public boolean isIgnoreResult() {
        return ignoreResult;
    }

    public void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
