package com.baidu.crabsdk.lite.sender;

import android.content.Context;
import android.os.Build;

import com.baidu.crabsdk.lite.collector.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the crash SDK's (not served) native crash record when the catcher left no .crab file. */
final class NativeDumpBuilder {

    private NativeDumpBuilder() {
    }

    static JSONObject build(String appKey, Context context, String dumpBase64, long crashTime) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("dump", dumpBase64);
        object.put("crashTime", crashTime);
        object.put("os", "Android");
        object.put("osVN", Build.VERSION.RELEASE);
        object.put("pkgName", AppInfo.getPackageName());
        object.put("appVN", AppInfo.getVersionName());
        return object;
    }
}
