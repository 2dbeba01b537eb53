/*
 * Represents one mapi request on top of BasicHttpRequest. The factories put GET parameters into
 * the url query, or POST parameters into a MApiFormInputStream body. The cache url is fixed at
 * construction, so the common parameters and sign that appendBasicParams adds later do not change
 * the cache key. params() lists the request's own parameters; appendBasicParams uses them to skip
 * common parameters the request already sets and to build the sign. DefaultMApiService sets the
 * session when the request starts.
 */
package com.baidu.tuan.core.dataservice.mapi.impl;

import android.net.Uri;

import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResultParser;
import com.baidu.tuan.core.util.SignTool;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A mapi request: url (GET parameters in its query) or form body (POST), the cache type, the
 * class that the JSON answer is read into (null: the answer stays a String) and an optional
 * parser. Its cache url is the url with the request's own parameters, without the common ones
 * that appendBasicParams adds.
 */
public class BasicMApiRequest extends BasicHttpRequest implements MApiRequest {

    private final CacheType cacheType;
    private Class<?> resultClazz;
    private String cacheUrl;
    private MApiResultParser parser;
    private DefaultMApiService.Session session;
    /**
     * Set once appendBasicParams has run, so a request that is executed again, for example by a
     * retrying service, does not get the common parameters and sign a second time.
     */
    private boolean basicParamsAppended;

    public BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType,
                            Class<?> resultClazz, List<NameValuePair> headers) {
        this(url, method, input, cacheType, resultClazz, headers, null);
    }

    public BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType,
                            Class<?> resultClazz, List<NameValuePair> headers, HttpParams httpParams) {
        super(url, method, input, headers, httpParams);
        // A null cache type is stored as DISABLED, so defaultCacheType never returns null.
        this.cacheType = cacheType == null ? CacheType.DISABLED : cacheType;
        this.resultClazz = resultClazz;
        this.cacheUrl = input instanceof FormInputStream && url != null
                ? url + (url.indexOf('?') < 0 ? '?' : '&') + input : url;
    }

    public static BasicMApiRequest mapiGet(String url, CacheType cacheType, Class<?> resultClazz, String... pairs) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Reads names and values in turn, and a trailing name without a value is dropped. Example:
        // ("a", "1", "b") gives a=1 only.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new BasicMApiRequest(withQuery(url, list), GET, null, cacheType, resultClazz, null);
    }

    public static BasicMApiRequest mapiGet(String url, CacheType cacheType, Class<?> resultClazz, Map<String, ?> params) {
        return mapiGet(url, cacheType, resultClazz, null, params);
    }

    public static BasicMApiRequest mapiGet(String url, CacheType cacheType, Class<?> resultClazz, HttpParams httpParams,
                                           Map<String, ?> params) {
        // The map goes through MApiFormInputStream, so null keys and null values are dropped just
        // as they are in a POST body.
        List<NameValuePair> list = new MApiFormInputStream(params).form();
        return new BasicMApiRequest(withQuery(url, list), GET, null, cacheType, resultClazz, null, httpParams);
    }

    public static BasicMApiRequest mapiPost(String url, Class<?> resultClazz, String... pairs) {
        // POST requests are never cached: the cache type is DISABLED whatever the caller wants.
        return new BasicMApiRequest(url, POST, new MApiFormInputStream(pairs), CacheType.DISABLED, resultClazz, null);
    }

    public static BasicMApiRequest mapiPost(String url, Class<?> resultClazz, Map<String, ?> params) {
        return new BasicMApiRequest(url, POST, new MApiFormInputStream(params), CacheType.DISABLED, resultClazz, null);
    }

    static String withQuery(String url, List<NameValuePair> pairs) {
        // With no pairs the url is returned as it is, so no lone '?' is appended.
        if (url == null || pairs == null || pairs.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&').append(new FormInputStream(pairs));
        return sb.toString();
    }

    @Override
    public String cacheUrl() {
        return cacheUrl;
    }

    @Override
    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    /** The request's parameters as names and values in turn: the url query, then the form. */
    @Override
    public List<String> params() {
        List<String> list = new ArrayList<String>();
        Uri uri = uri();
        // getQueryParameterNames gives each name once and getQueryParameter gives its first value,
        // so a repeated query name yields a single pair. A non-hierarchical uri contributes no
        // query parameters.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                list.add(name);
                list.add(uri.getQueryParameter(name));
            }
        }
        // Form pairs come after the query pairs, so appendBasicParams sees both sources of the
        // request's own parameters.
        if (input instanceof FormInputStream && ((FormInputStream) input).form() != null) {
            for (NameValuePair p : ((FormInputStream) input).form()) {
                list.add(p.getName());
                list.add(p.getValue());
            }
        }
        return list;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setResultClazz(Class<?> resultClazz) {
        this.resultClazz = resultClazz;
    }

    @Override
    public Class<?> resultClazz() {
        return resultClazz;
    }

    @Override
    public CacheType defaultCacheType() {
        return cacheType;
    }

    @Override
    public void setResultParser(MApiResultParser parser) {
        this.parser = parser;
    }

    @Override
    public MApiResultParser parser() {
        return parser;
    }

    @Override
    public void setInput(InputStream input) {
        this.input = input;
    }

    /**
     * Adds the creator's common parameters (to the form of a POST, else to the url), but for those
     * that the request gives itself (its own value stands, such as a map's location), and the sign
     * (SignTool) of all parameters but the creator's excluded ones. Done once per request.
     */
    @Override
    public synchronized void appendBasicParams(BasicParamsCreator creator) {
        // A null creator leaves the request unchanged and does not set the flag, so a later call
        // with a creator still appends.
        if (creator == null || basicParamsAppended) {
            return;
        }
        basicParamsAppended = true;
        List<NameValuePair> all = new ArrayList<NameValuePair>();
        List<String> own = params();
        List<String> names = new ArrayList<String>();
        // The own parameters are collected first and their names are remembered. A common
        // parameter with one of those names is dropped, so the request's value stands. Example:
        // own city=1 with common city=2 and os=android adds only os=android.
        for (int i = 0; i + 1 < own.size(); i += 2) {
            all.add(new BasicNameValuePair(own.get(i), own.get(i + 1)));
            names.add(own.get(i));
        }
        List<NameValuePair> basic = new ArrayList<NameValuePair>();
        List<NameValuePair> common = creator.create(this);
        for (NameValuePair p : common == null ? new ArrayList<NameValuePair>() : common) {
            if (!names.contains(p.getName())) {
                basic.add(p);
            }
        }
        all.addAll(basic);
        // The sign covers the own parameters and the added common ones, except the names the
        // creator excludes and the sign key itself, so an existing parameter named like the sign
        // key is not signed.
        List<String> excluded = creator.excludeParams();
        String signKey = creator.signParamKey(this);
        List<NameValuePair> signed = new ArrayList<NameValuePair>();
        for (NameValuePair p : all) {
            if ((excluded == null || !excluded.contains(p.getName())) && !p.getName().equals(signKey)) {
                signed.add(p);
            }
        }
        // Without a sign key from the creator, only the common parameters are added and no sign is
        // computed.
        if (signKey != null) {
            basic.add(new BasicNameValuePair(signKey, SignTool.value(signed)));
        }
        if (input instanceof FormInputStream) {
            FormInputStream form = (FormInputStream) input;
            // A new list is built and set on the form, so the list the form held before is not
            // modified. A POST gets the parameters in its body; any other request gets them in its
            // url query.
            List<NameValuePair> pairs = form.form() == null ? new ArrayList<NameValuePair>() : new ArrayList<NameValuePair>(form.form());
            pairs.addAll(basic);
            form.setForm(pairs);
        } else {
            // The url changes here, while cacheUrl, fixed in the constructor, keeps only the
            // request's own parameters.
            url = withQuery(url, basic);
        }
    }

    @Override
    public DefaultMApiService.Session session() {
        return session;
    }

    /**
     * Package-private, so it can only be set from this package; DefaultMApiService's startSession
     * sets it.
     */
    void setSession(DefaultMApiService.Session session) {
        this.session = session;
    }
}
