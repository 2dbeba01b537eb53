/*
 * Parses a JSON array of objects, each with a tpl name and a domainlist array, into a map from
 * template name to its domain strings. toString writes the map back in that array form.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板和域名对应
 */
public class TemplateDomains {
    private Map<String, List<String>> templateDomains;

    public TemplateDomains(String json) throws JSONException{
        this(new JSONArray(json));
    }

    public TemplateDomains(JSONArray jsonArray) throws JSONException {
        // A null or empty array leaves the map null, and getTemplateDomains then returns null
        // rather than an empty map.
        if (jsonArray == null || jsonArray.length() == 0) {
            templateDomains = null;
            return;
        }
        if (templateDomains == null) {
            templateDomains = new ArrayMap<String, List<String>>();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject template = jsonArray.optJSONObject(i);
            if (template == null) {
                continue;
            }
            // Non-object entries and entries without a non-empty domainlist are skipped. A missing
            // tpl is stored under whatever optString returns for it, and a repeated tpl replaces
            // the earlier domains.
            String tpl = template.optString("tpl");
            JSONArray domainArray = template.optJSONArray("domainlist");
            if (domainArray == null || domainArray.length() == 0) {
                continue;
            }
            List<String> domains = new ArrayList<String>();
            for (int j = 0; j < domainArray.length(); j++) {
                domains.add(domainArray.optString(j));
            }
            templateDomains.put(tpl, domains);
        }
    }

    public Map<String, List<String>> getTemplateDomains() {
        return templateDomains;
    }

    @Override
    public String toString() {
        try {
            JSONArray result = new JSONArray();
            // A null map serializes as an empty array; null is returned only if building the JSON
            // fails.
            if (templateDomains != null) {
                Iterator<Map.Entry<String, List<String>>> iterator = templateDomains.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = iterator.next();
                    JSONObject o = new JSONObject();
                    o.put("tpl", entry.getKey());
                    JSONArray domains = new JSONArray(entry.getValue());
                    o.put("domainlist", domains);
                    result.put(o);
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
