/*
 * Holds one component's configuration. It is parsed from a JSON object and carried between Android
 * components as a Parcelable. The JSON constructor reads the required id, version and pages,
 * turning each page into a CompPage rooted at the given path, plus optional lists and rule
 * objects. The Parcel constructor rebuilds the same fields from the stream that writeToParcel
 * produced. Both must handle fields in the same order, and nested rule objects cross the parcel as
 * strings that are parsed again on read.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompConfig implements Parcelable {
    private String id;
    private String version;
    private String[] https;
    private int useNopProxy;
    private ComponentFilterRules webpProxy;
    private CompPage[] pages;
    private String apiVersion;
    private int canPreload;
    private String[] resources; // resources管控
    private String[] domainList;
    private String tpl; //tpl管控
    private TemplateDomains extTpl;
    private int defaultUa;

    private ComponentEnableFilter publicResource; // 公共资源管控

    /**
     * Throws JSONException when id, version or pages is absent, or when any page fails to parse.
     * Every other key is optional and falls back to a default. rootPath is passed unchanged to
     * every page as its base path.
     */
    public CompConfig(JSONObject compJson, String rootPath) throws JSONException {
        id = compJson.getString("id");
        version = compJson.getString("version");
        apiVersion = compJson.optString("apiVersion", null);
        // Preloading is allowed unless the JSON says otherwise, since a missing canPreload gives
        // 1.
        canPreload = compJson.optInt("canPreload", 1);
        JSONArray pageJsonArray = compJson.getJSONArray("pages");
        List<CompPage> pageList = new ArrayList<CompPage>();
        for (int i = 0; i < pageJsonArray.length(); i++) {
            JSONObject pageJson = pageJsonArray.getJSONObject(i);
            CompPage page = new CompPage(pageJson, rootPath);
            pageList.add(page);
        }
        // An empty pages array yields a zero-length array rather than null, so a JSON-built config
        // never returns null from getPages.
        pages = pageList.toArray(new CompPage[0]);

        // An optional string list stays null when its key is missing, while an empty JSON array
        // gives a zero-length array. The same pattern repeats for resources and domainlist.
        JSONArray httpsJsonArray = compJson.optJSONArray("https");
        if (httpsJsonArray != null) {
            this.https = new String[httpsJsonArray.length()];
            for (int i = 0; i < httpsJsonArray.length(); i++) {
                this.https[i] = httpsJsonArray.getString(i);
            }
        }
        JSONObject webpJson = compJson.optJSONObject("webp_proxy");
        if (webpJson != null) {
            this.webpProxy = new ComponentFilterRules(webpJson);
        }
        useNopProxy = compJson.optInt("useNopProxy", 0);

        JSONArray resourcesJsonArray = compJson.optJSONArray("resources"); // resources管控
        if (resourcesJsonArray != null) {
            this.resources = new String[resourcesJsonArray.length()];
            for (int i = 0; i < resourcesJsonArray.length(); i++) {
                this.resources[i] = resourcesJsonArray.getString(i);
            }
        }

        // The JSON key is all lower case, unlike the field name.
        JSONArray domainJsonArray = compJson.optJSONArray("domainlist");
        if (domainJsonArray != null) {
            this.domainList = new String[domainJsonArray.length()];
            for (int i = 0; i < domainJsonArray.length(); i++) {
                this.domainList[i] = domainJsonArray.getString(i);
            }
        }

        // optString returns an empty string rather than null when tpl is missing.
        this.tpl = compJson.optString("tpl"); // tpl管控
        JSONArray extTplJsonArray = compJson.optJSONArray("ext_tpl");
        if (extTplJsonArray != null) {
            this.extTpl = new TemplateDomains(extTplJsonArray);
        }

        JSONObject publicJson = compJson.optJSONObject("public_resource");
        if (publicJson != null) {
            this.publicResource = new ComponentEnableFilter(publicJson);
        }

        defaultUa = compJson.optInt("default_ua", 0);
    }

    public String[] getDomainList() {
        return domainList;
    }

    public String getTpl() {
        return tpl;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public CompPage[] getPages() {
        return pages;
    }

    public int getCanPreload() {
        return canPreload;
    }

    public String[] getHttps() {
        return https;
    }

    public int getUseNopProxy() {
        return useNopProxy;
    }

    public String[] getResources() {
        return resources;
    }

    public ComponentFilterRules getWebpProxy() {
        return webpProxy;
    }

    public TemplateDomains getExtTpl() {
        return extTpl;
    }
    
    public ComponentEnableFilter getPublicResource() {
        return publicResource;
    }

    public int getDefaultUa() {
        return defaultUa;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{id:").append(id).append(", version:").append(version)
                .append(", canPreload:").append(canPreload).append(", ")
                .append("apiVersion").append(":").append(apiVersion).append(", page:[");
        if (pages != null) {
            for (CompPage page : pages) {
                builder.append(page).append(", ");
            }
        }
        builder.append("]}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(version);
        parcel.writeTypedArray(pages, i);
        parcel.writeString(apiVersion);
        parcel.writeInt(canPreload);
        // Each string array is written as a count followed by the array, and a null or empty array
        // as a lone 0. The reader turns 0 back into null, so an empty https array comes back as
        // null.
        if (https != null && https.length > 0) {
            parcel.writeInt(https.length);
            parcel.writeStringArray(https);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(useNopProxy);
        if (webpProxy != null) {
            // The rule object crosses as its string form, which the Parcel constructor passes to
            // the ComponentFilterRules String constructor.
            parcel.writeString(webpProxy.toString());
        } else {
            parcel.writeString(null);
        }

        if (resources != null && resources.length > 0) {
            parcel.writeInt(resources.length);
            parcel.writeStringArray(resources);
        } else {
            parcel.writeInt(0);
        }

        if (domainList != null && domainList.length > 0) {
            parcel.writeInt(domainList.length);
            parcel.writeStringArray(domainList);
        } else {
            parcel.writeInt(0);
        }

        parcel.writeString(tpl);

        if (extTpl != null) {
            String result = extTpl.toString();
            // An empty string form is written as null, so on read extTpl stays null instead of
            // being built from an empty string.
            if (TextUtils.isEmpty(result)) {
                parcel.writeString(null);
            } else {
                parcel.writeString(result);
            }
        } else {
            parcel.writeString(null);
        }

        if (publicResource != null) {
            parcel.writeString(publicResource.toString());
        } else {
            parcel.writeString(null);
        }
        parcel.writeInt(defaultUa);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and both overrides just forward to
     * the helper methods below.
     */
    public static final Parcelable.Creator<CompConfig> CREATOR = new Parcelable.Creator<CompConfig>() {
        @Override
        public CompConfig createFromParcel(Parcel parcel) {
            return newConfig(parcel);
        }

        @Override
        public CompConfig[] newArray(int i) {
            return newConfigArray(i);
        }

        public CompConfig newConfig(Parcel parcel) {
            return new CompConfig(parcel);
        }

        public CompConfig[] newConfigArray(int size) {
            return new CompConfig[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them, since a mismatch would misalign every
     * later read.
     */
    protected CompConfig(Parcel parcel) {
        id = parcel.readString();
        version = parcel.readString();
        pages = parcel.createTypedArray(CompPage.CREATOR);
        apiVersion = parcel.readString();
        canPreload = parcel.readInt();
        // The count is always present, even when no array follows it. A count of 0 means the
        // writer skipped the array, so https becomes null.
        int size = parcel.readInt();
        if (size <= 0) {
            https = null;
        } else {
            https = new String[size];
            parcel.readStringArray(https);
        }
        useNopProxy = parcel.readInt();

        // If the string fails to parse, the error is caught and logged and webpProxy is left null.
        // The string was already consumed, so later reads stay aligned and one bad rule does not
        // stop the rest of the config. extTpl and publicResource below follow the same pattern.
        try {
            String webpProxyJson = parcel.readString();
            if (!TextUtils.isEmpty(webpProxyJson)) {
                webpProxy = new ComponentFilterRules(webpProxyJson);
            } else {
                webpProxy = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            webpProxy = null;
        }

        // The same count-then-array layout as https, read for resources and then for domainList.
        size = parcel.readInt();
        if (size <= 0) {
            resources = null;
        } else {
            resources = new String[size];
            parcel.readStringArray(resources);
        }

        size = parcel.readInt();
        if (size <= 0) {
            domainList = null;
        } else {
            domainList = new String[size];
            parcel.readStringArray(domainList);
        }
        tpl = parcel.readString();

        try {
            String extTplJson = parcel.readString();
            if (!TextUtils.isEmpty(extTplJson)) {
                extTpl = new TemplateDomains(extTplJson);
            } else {
                extTpl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            extTpl = null;
        }

        try {
            String publicJson = parcel.readString();
            if (!TextUtils.isEmpty(publicJson)) {
                publicResource = new ComponentEnableFilter(publicJson);
            } else {
                publicResource = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            publicResource = null;
        }

        defaultUa = parcel.readInt();
    }
}
