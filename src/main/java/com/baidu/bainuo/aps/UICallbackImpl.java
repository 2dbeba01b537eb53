/*
 * Turns a JSON array string from a plugin package into command objects. Each element is read for
 * its name, pkg, method, from and params fields, and elements lacking any of the first three are
 * skipped. parseCmdList builds one CommonCmd with a CommonCmdListener for each valid element.
 * parseDefaultCmd returns only the first valid element, wrapped with a DefaultCmdListener. Both
 * give the listener this callback plus the raw class, method, from and params strings.
 */
package com.baidu.bainuo.aps;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.aps.center.callback.UICallback;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.NoProguard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UICallbackImpl extends UICallback implements NoProguard {
    public static final String TAG = UICallbackImpl.class.getSimpleName();

    public UICallbackImpl() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public List<CommonCmd> parseCmdList(final Context context, final String pkg, final String source) {
        List<CommonCmd> cmdList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(source)) {
                return cmdList;
            }
            // Malformed JSON, or an element that is not an object, throws. The catch then returns
            // the commands parsed so far, e.g. an array whose third element is a number yields the
            // first two.
            JSONArray jsonArray = new JSONArray(source);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // optString gives an empty string for a missing key, so absent fields reach the
                // emptiness check rather than throwing.
                String name = jsonObject.optString("name");
                String className = jsonObject.optString("pkg");
                String function = jsonObject.optString("method");
                String version = jsonObject.optString("from");
                String props = jsonObject.optString("params");

                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(className) || TextUtils.isEmpty(function)) {
                    continue;
                }

                // Each command carries the package argument; the element's own pkg field becomes
                // the listener's class name instead.
                CommonCmd cmd = new CommonCmd(pkg);
                cmd.name = name;
                cmd.listener = new CommonCmdListener(this ,className, function, version, props);
                cmdList.add(cmd);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseCmdList error: \n");
            e.printStackTrace();
        }
        return cmdList;
    }

    @Override
    public CommonCmd parseDefaultCmd(Context context, String pkg, String source) {
        // Null comes back for empty input, for a parse failure before any valid element, or when
        // no element is valid.
        CommonCmd cmd = null;
        try {
            if (TextUtils.isEmpty(source)) {
                return cmd;
            }
            JSONArray jsonArray = new JSONArray(source);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                String name = jsonObject.optString("name");
                String className = jsonObject.optString("pkg");
                String function = jsonObject.optString("method");
                String version = jsonObject.optString("from");
                String props = jsonObject.optString("params");

                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(className) || TextUtils.isEmpty(function)) {
                    continue;
                }

                cmd = new CommonCmd(pkg);
                cmd.name = name;
                cmd.listener = new DefaultCmdListener(this ,className, function, version, props);
                // Returns at the first valid element, so later elements are never read and a
                // malformed tail causes no error.
                return cmd;
            }
        } catch (Exception e) {
            Log.e(TAG, "parseDefaultCmd error: \n");
            e.printStackTrace();
        }
        return cmd;
    }
}
