/*
 * Parses a JSON rule that decides whether a component may load for a request. The rule has a
 * global enable flag, a set of component names and a list of regular expressions matched against
 * the request's web URL. The constructor reads the lists once, and isEnabledFor compiles the URL
 * expressions on first use and checks the request. toString writes the rule back in the same JSON
 * form the constructor accepts.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.text.TextUtils;

import com.baidu.cyvoto.component.service.resources.publics.PublicResourceRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component enable filter
 */
public class ComponentEnableFilter {
    private ArrayList<String> enabledUrls;
    private HashSet<String> enabledComps;
    private ArrayList<Pattern> urlPatterns;
    private boolean enable;

    public ComponentEnableFilter(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public ComponentEnableFilter(JSONObject json) throws JSONException {
        // enable defaults to true when the key is absent. When it is false, neither list is read
        // and isEnabledFor always returns false.
        enable = json.optBoolean("enable", true);
        if (!enable) {
            return;
        }
        JSONArray comps = json.optJSONArray("enable_comps");
        if (comps != null) {
            int size = comps.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String comp = comps.optString(i);
                    // Empty strings are skipped, and the set stays null when no usable name
                    // exists, which isEnabledFor treats as no name rule.
                    if (!TextUtils.isEmpty(comp)) {
                        if (enabledComps == null) {
                            enabledComps = new HashSet<String>();
                        }
                        enabledComps.add(comp);
                    }
                }
            }
        }
        JSONArray urls = json.optJSONArray("enable_urls");
        if (urls != null) {
            int size = urls.length();
            if (size > 0) {
                for (int j = 0; j < size; j++) {
                    String url = urls.optString(j);
                    if (!TextUtils.isEmpty(url)) {
                        if (enabledUrls == null) {
                            enabledUrls = new ArrayList<String>();
                        }
                        enabledUrls.add(url);
                    }
                }
            }
        }
    }

    /**
     * 是否允许加载该组件
     */
    public boolean isEnabledFor(PublicResourceRequest request) {
        // A non-empty URL is checked only against enable_urls, and an empty URL only against
        // enable_comps; if the relevant list is missing, the result stays true. For example, with
        // the single expression m.* the URL m1 passes and am1 fails, because matches() needs the
        // whole URL to fit.
        boolean result = enable;
        if (enable && request != null) {
            final String url = request.getWebUrl();
            if (!TextUtils.isEmpty(url)) {
                if (enabledUrls != null && enabledUrls.size() > 0) {
                    // Compiled once and reused, so an invalid expression makes Pattern.compile
                    // throw here on the first call rather than in the constructor.
                    if (urlPatterns == null) {
                        urlPatterns = new ArrayList<Pattern>();
                        for (String u : enabledUrls) {
                            Pattern p = Pattern.compile(u);
                            this.urlPatterns.add(p);
                        }
                    }
                    for (Pattern um : this.urlPatterns) {
                        Matcher m = um.matcher(url);
                        // The assignment inside the condition keeps the last match result, so the
                        // loop ends true at the first matching pattern and false if none match.
                        if (result = m.matches()) {
                            break;
                        }
                    }
                }
            } else if (enabledComps != null && enabledComps.size() > 0) {
                result = request.getComponentName() != null && enabledComps.contains(request.getComponentName());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        try {
            JSONObject result = new JSONObject();
            result.put("enable", enable);
            // Lists are written only when non-empty, so a disabled filter serializes to just the
            // enable flag. Name order follows HashSet iteration.
            if (enabledComps != null && enabledComps.size() > 0) {
                JSONArray comps = new JSONArray();
                Iterator<String> iterator = enabledComps.iterator();
                while (iterator.hasNext()) {
                    final String comp = iterator.next();
                    comps.put(comp);
                }
                result.put("enable_comps", comps);
            }
            if (enabledUrls != null && enabledUrls.size() > 0) {
                JSONArray urls = new JSONArray();
                for (String u : enabledUrls) {
                    urls.put(u);
                }
                result.put("enable_urls", urls);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
