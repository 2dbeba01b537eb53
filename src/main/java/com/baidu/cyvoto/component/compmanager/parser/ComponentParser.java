/*
 * Turns component JSON, from either org.json or Gson trees, into Component objects, choosing
 * PresetComponent whenever an entry has a non-empty files field. It also reads an Intent's data
 * Uri, plus optional Bundle parameters, to pick a component id and page. resolveComponentPage
 * looks the id up in the local store through the shared ComponentManager. resolveLoadScheme first
 * builds a load URL with extractLoadUrl, then either wraps it as a web page or hands compid and
 * comppage to ComponentLoader.
 */
package com.baidu.cyvoto.component.compmanager.parser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.PresetComponent;
import com.baidu.cyvoto.component.context.ComponentLoader;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件相关相关解析
 *
 */
public class ComponentParser {

    /**
     * Accepts an object with data.comps, an object with comps, or a bare array; for example
     * '[{...}]' fails as an object and is reparsed as an array, and text that is neither throws
     * JSONException.
     */
    public static List<Component> parseComponents(String data) throws JSONException {
        JSONArray topJson;
        List<Component> componentList = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                JSONObject dataObj = obj.optJSONObject("data");
                if (dataObj != null) {
                    topJson = dataObj.optJSONArray("comps");
                } else {
                    topJson = obj.optJSONArray("comps");
                }
            } catch (JSONException e) {
                topJson = new JSONArray(data);
            }
            if (topJson != null) {
                // Empty input, or input without a comps array, returns null rather than an empty
                // list; any element that is not an object makes getJSONObject throw.
                componentList = new ArrayList();
                for (int i = 0; i < topJson.length(); i++) {
                    JSONObject topObj = topJson.getJSONObject(i);
                    Component comp = createComponent(topObj, null);
                    if (comp != null) {
                        componentList.add(comp);
                    }
                }
            }
        }
        return componentList;
    }

    public static List<Component> parseJsonComponents(JsonArray topArray) throws JsonParseException {
        List<Component> componentList = null;
        if (topArray != null) {
            componentList = new ArrayList();
            int size = topArray.size();
            for (int i = 0; i < size; i++) {
                JsonObject topObj = topArray.get(i).getAsJsonObject();
                Component comp = createComponent(topObj, null);
                if (comp != null) {
                    componentList.add(comp);
                }
            }
        }
        return componentList;
    }

    /**
     * An entry is a PresetComponent when optString("files") is non-empty, so a missing files key
     * or an empty string yields a plain Component.
     */
    public static Component createComponent(JSONObject topJson, String logTag) throws JSONException {
        if (!TextUtils.isEmpty(topJson.optString("files"))) {
            return new PresetComponent(topJson, logTag);
        } else {
            return new Component(topJson, logTag);
        }
    }

    /**
     * Same rule as the org.json overload, reading files with JsonHelper.getStringOrEmpty.
     */
    public static Component createComponent(JsonObject topObj, String logTag) throws JsonParseException {
        if (!TextUtils.isEmpty(JsonHelper.getStringOrEmpty(topObj, "files"))) {
            return new PresetComponent(topObj, logTag);
        } else {
            return new Component(topObj, logTag);
        }
    }


    /**
     * 从Intent中解析组件信息
     *
     * @param intent     Intent实例
     * @param parameters 参数集
     * @return 解析成功的组件
     */
    public static Pair<Component, CompPage> resolveComponentPage(Intent intent, Bundle parameters) {
        // Returns null without an Intent or data Uri, and also when anything below throws;
        // otherwise the pair may still hold a null component and page.
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        Pair<Component, CompPage> pair = null;
        try {
            // 首先，尝试从Uri中获取
            String compId, compPage;

            // When the Uri carries a url parameter, the component id comes from the _fromComp
            // extra and the page is left empty, so parameters, if given, supply both.
            if (!TextUtils.isEmpty(uri.getQueryParameter("url"))) { //Scheme which like: http:  remove the comid and comppage
                compId = intent.getStringExtra("_fromComp");
                compPage = null;
            } else {
                compId = uri.getQueryParameter("compid");
                compPage = uri.getQueryParameter("comppage");
            }

            // 如果这两个字段不存在，则尝试从parameters中提取
            if ((TextUtils.isEmpty(compId) || TextUtils.isEmpty(compPage))
                    && parameters != null) {
                // Both values are replaced together; a compid found in the URI is kept only when
                // parameters carries no compid.
                compId = parameters.getString("compid", compId);
                // Becomes null when parameters has no comppage, even if the Uri had one, and
                // comp.getPage then receives null.
                compPage = parameters.getString("comppage");
            }
            // Looks in the local repository through the shared ComponentManager, not in its
            // registry.
            Component comp = ServiceManager2.getInstance().getComponentManager().findLocal(compId);
            CompPage page = comp != null ? comp.getPage(compPage) : null;
            pair = new Pair<Component, CompPage>(comp, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pair;
    }

    public static String extractLoadUrl(Intent intent, Bundle parameters) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();

        if (uri == null) {
            return null;
        }

        // A url parameter is returned unchanged and parameters are not appended; only without it
        // is the whole Uri extended.
        String urlStr = uri.getQueryParameter("url");
        // 如果为空，则取整个Uri字符串值
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = uri.toString();

            StringBuilder sb = new StringBuilder(urlStr);
            if (!urlStr.contains("?")) {
                sb.append("?");
            }

            // 完善参数信息
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    Object value = parameters.get(key);
                    // Null values are written as empty and each value goes through Uri.encode,
                    // while keys are appended as they are.
                    sb.append("&").append(key).append("=").append(Uri.encode(value == null ? "" : value.toString()));
                }
            }

            return sb.toString();
        }

        return urlStr;
    }

    public static Pair<Component, CompPage> resolveLoadScheme(Intent intent, Bundle parameters) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        CompPage page = null;
        Component component = null;
        String loadScheme = extractLoadUrl(intent, parameters);
        if (TextUtils.isEmpty(loadScheme)) {
            throw new IllegalArgumentException("loadScheme is null");
        }
        String lowerScheme = loadScheme.toLowerCase();
        // The prefix test ignores case and also matches https; the WebPage below keeps the
        // original casing.
        if (!lowerScheme.startsWith("http")) { // other c://etc
            Uri uri = Uri.parse(loadScheme);
            if (uri.isHierarchical()) { // 兼容第三方业务的带http?c或者http?没有域名的URL
                // getQueryParameter returns the first match, so a compid already in the Uri wins
                // over one appended from parameters.
                String compId = uri.getQueryParameter("compid");
                String compPage = uri.getQueryParameter("comppage");

                //如果load c://...
                try {
                    Pair<? extends Component, CompPage> pair = new ComponentLoader().loadComponent(compId, compPage, null, null, null);
                    if (pair != null) {
                        component = pair.first;
                        page = pair.second;
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from the loader is printed and leaves component
                    // and page null.
                    e.printStackTrace();
                }
            }
        } else {
            page = new CompPage.WebPage(loadScheme);
        }
        // A string that is neither hierarchical nor http, such as an opaque mailto: Uri, ends with
        // both fields null.
        return new Pair<Component, CompPage>(component, page);
    }

}
