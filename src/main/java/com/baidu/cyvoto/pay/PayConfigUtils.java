/*
 * Reads payment feature switches from the application config service and finds the first non-empty
 * query parameter of a URI. Both switches count as on only when their value is the integer 1.
 */
package com.baidu.cyvoto.pay;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PayConfigUtils {

    public static boolean isTradeComponentEnabled() {
        boolean enable = false;
        try {
            JsonObject component = BNApplication.getInstance().configService().getJsonObject("component");
            if (component != null) {
                JsonElement jsonElement = component.get("tradeComponent");
                if (jsonElement != null) {
                    // A non-numeric value makes getAsInt throw, and the catch below leaves the
                    // switch off.
                    enable = jsonElement.getAsInt() == 1;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return enable;
    }

    public static boolean isMutiOptionEnabled() {
        return BNApplication.instance().configService().getInt("mutiOption", 0) == 1;
    }


    public static String getFirstQueryParameter(Uri uri, String... keys) {
        String result = null;
        int count = keys.length;
        int i = 0;
        boolean findResult = false;
        // Keys are tried in order. With no match, the last key's value is returned, which may be
        // empty. With no keys at all, the result is null.
        while (i < count) {
            String key = keys[i];
            synchronized (key) {
                result = uri.getQueryParameter(key);
                findResult = !TextUtils.isEmpty(result);
            }
            if (findResult) {
                break;
            }
            i++;
        }
        return result;
    }
}
