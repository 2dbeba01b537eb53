/*
 * Adds the remote download settings to SchemeConfig, taken from the "sqliteUrlData" JSON object of
 * the config service. The raw JSON is also stored in StatsPreferences, and keys missing from it
 * become empty strings.
 */
package com.baidu.schema.dbupdate;

import android.content.Context;

import com.baidu.schema.SchemeEnvironment;
import com.baidu.schema.stats.StatsPreferences;
import com.baidu.tuan.core.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RemoteUrlConfig extends SchemeConfig {
    public RemoteUrlConfig(Context context) {
        super(context);
        try {
            // If this lookup or any later read throws, the catch leaves every field not yet
            // assigned at null rather than "".
            JsonObject jsonObject = SchemeEnvironment.getConfigService().getJsonObject("sqliteUrlData");
            StatsPreferences.getInstance().setIsRedirect(jsonObject.toString());
            fullUrl = getJsonString(jsonObject, "fullurl");
            fullMd5 = getJsonString(jsonObject, "fullmd5");
            fileMd5 = getJsonString(jsonObject, "filemd5");
            patchUrl = getJsonString(jsonObject, "patchurl");
            patchMd5 = getJsonString(jsonObject, "patchmd5");
            sourceMd5 = getJsonString(jsonObject, "sourcemd5");
        } catch (Exception e) {
            Log.d("srcomp_schema", "init defaultConfig failed!");
        }
    }

    private String getJsonString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        // getAsString throws for JSON null, objects and arrays; the constructor's catch handles
        // that.
        return element != null ? element.getAsString() : "";
    }
}
