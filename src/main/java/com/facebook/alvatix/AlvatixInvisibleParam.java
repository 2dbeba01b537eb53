/*
 * Reads a page id and a root view tag from JSON, given either as a string or as the first element
 * of a React Native argument array. Any bad input yields null.
 */
package com.facebook.alvatix;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONObject;

public class AlvatixInvisibleParam {

    public int alvatixPageId;
    public int rootViewTag;

    public AlvatixInvisibleParam() {
    }

    public static AlvatixInvisibleParam from(String json) {

        if (TextUtils.isEmpty(json)) {

            return null;
        }

        // Missing keys, empty values and non-integer text all give null, because getString or
        // Integer.valueOf throws and the catch falls through. Example:
        // {"alvatixPageId":"3","rootViewTag":"12"} gives 3 and 12.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String pageId = jsonObject.getString("alvatixPageId");
            String rootViewTag = jsonObject.getString("rootViewTag");

            if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(rootViewTag)) {

                return null;
            }

            AlvatixInvisibleParam param = new AlvatixInvisibleParam();

            param.alvatixPageId = Integer.valueOf(pageId);
            param.rootViewTag = Integer.valueOf(rootViewTag);

            return param;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static AlvatixInvisibleParam from(ReadableNativeArray args) {

        if (args == null || args.size() < 1) {

            return null;
        }

        if (args.getType(0) != ReadableType.String) {

            return null;
        }

        String json = args.getString(0);

        return from(json);

    }
}
