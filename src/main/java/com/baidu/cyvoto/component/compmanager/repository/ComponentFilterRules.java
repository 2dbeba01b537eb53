/*
 * Holds an enable flag plus include and exclude regular-expression lists read from a JSON object,
 * and turns them into compiled Pattern lists when first asked. Either constructor fills the fields
 * once. The two getters compile lazily under the object lock and cache what they build, and
 * toString writes the same three keys back out as JSON.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentFilterRules {
    private boolean enabled;
    private String[] includes;
    private String[] excludes;
    private ArrayList<Pattern> excludePatterns;
    private ArrayList<Pattern> includePatterns;

    public ComponentFilterRules(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * The arrays are read only when "enable" is true, so a disabled rule set keeps both of them
     * null. When it is enabled, a missing "include" or "exclude" key makes getJSONArray throw
     * JSONException, so both keys are required.
     */
    public ComponentFilterRules(JSONObject json) throws JSONException {
        this.enabled = json.optBoolean("enable", false);
        if (this.enabled) {
            this.includes = parseStringArray(json.getJSONArray("include"));
            this.excludes = parseStringArray(json.getJSONArray("exclude"));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized ArrayList<Pattern> getExcludePatterns() {
        // Returns null when no non-empty exclude string was parsed. Otherwise it compiles every
        // string once and returns the same cached list on later calls. A malformed expression
        // throws PatternSyntaxException here, not in the constructor.
        if (excludes != null && excludes.length > 0 && excludePatterns == null) {
            excludePatterns = new ArrayList<Pattern>();
            for (String exclude : excludes) {
                excludePatterns.add(Pattern.compile(exclude));
            }
        }
        return excludePatterns;
    }

    public synchronized ArrayList<Pattern> getIncludePatterns() {
        if (includes != null && includes.length > 0 && includePatterns == null) {
            includePatterns = new ArrayList<Pattern>();
            for (String include : includes) {
                includePatterns.add(Pattern.compile(include));
            }
        }
        return includePatterns;
    }

    /**
     * Drops empty entries and returns null instead of an empty array. For example, ["a", "", "b"]
     * becomes {"a", "b"} and [""] becomes null, so callers test for null rather than for length
     * zero.
     */
    private String[] parseStringArray(JSONArray json) throws JSONException {
        if (json != null) {
            int length = json.length();
            if (length > 0) {
                ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    String item = json.getString(i);
                    if (!TextUtils.isEmpty(item)) {
                        result.add(item);
                    }
                }
                if (result.size() > 0) {
                    return result.toArray(new String[0]);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("enable", enabled);
            if (includes != null && includes.length > 0) {
                JSONArray j = new JSONArray();
                for (String include : includes) {
                    j.put(include);
                }
                json.put("include", j);
            }
            if (excludes != null && excludes.length > 0) {
                JSONArray j = new JSONArray();
                for (String exclude : excludes) {
                    j.put(exclude);
                }
                json.put("exclude", j);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON threw; it falls back to Object's default text.
        return super.toString();
    }
}
