/*
 * Provides two launch helpers: one reads a fast-home flag from remote config, the other turns an
 * Intent's URI query into a JSON string.
 */
package com.baidu.bainuolib.util;

import android.content.Intent;
import android.net.Uri;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.util.Log;

import java.net.URLDecoder;

import org.json.JSONObject;

public class SchemaUtils {

    // 从配置表中获取标记位决定是否快速进入首页
    public static int getFastHomeFlag() {
        // Defaults to 1 when the config, the component object or the fasthome value is missing or
        // can't be read as an int.
        int fasthome = 1;
        try {
            fasthome = BDApplication.instance().configService().getJsonObject("component").get("fasthome").getAsInt();
        } catch (Exception e) {
            // empty
        }
        return fasthome;
    }

    public static String getSchemaParams(Intent intent) {
        String parames = null;
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                JSONObject params = new JSONObject();
                try {
                    if (data != null) {
                        String query = data.getEncodedQuery();
                        if (query != null) {
                            // Splits pairs on & and =. A pair without exactly one = (such as
                            // a=b=c, or a bare flag) is dropped. Keys stay encoded while values
                            // are decoded, and a repeated key keeps its last value.
                            String[] querys = query.split("&");
                            for (String str : querys) {
                                String[] kv = str.split("=");
                                if (kv.length == 2) {
                                    params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                                }
                            }
                        }
                    }
                    parames = params.toString();
                } catch (Exception ex) {
                    Log.d("getSchemaParams", ex.getMessage());
                }
            }
        }
        // Returns null when there is no intent or data, or when parsing threw. A URI without a
        // query gives "{}".
        return parames;
    }
}
