/*
 * Reads the home page's fixed-search-box setting from the app's config service, and builds paths
 * inside the app's private files directory.
 */
package com.baidu.cyvoto.home.title;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.util.Log;

import com.google.gson.JsonObject;

public class HomeCommonUtil {

    public static int getFixedSearchBox() {
        // Returns 1 when the component has no fixedSearchBox key, and also on any exception, such
        // as a missing component object or a value that is not an int.
        int fixedSearchBox = 1;
        try {
            JsonObject component = BNApplication.getInstance().configService().getJsonObject("component");
            if (component.has("fixedSearchBox")) {
                fixedSearchBox = component.get("fixedSearchBox").getAsInt();
            }
        } catch (Exception e) {
            Log.i("HomeCommonUtil", e.getMessage());
        }
        return fixedSearchBox;
    }

    public static String getFilePath(String fileName) {
        return BNApplication.getInstance().getFilesDir() + "/" + fileName;
    }
}
