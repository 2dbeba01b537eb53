/*
 * Reads a reply's result field into a status-only response: code 200 for ok, otherwise code -3
 * with type 2.
 */
package com.baidu.rigel.bridgeclient.message;

import android.text.TextUtils;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回
 * 
 */
public class ApiResultParser implements ResultParser {

    final ApiCallClient owner;

    public ApiResultParser(ApiCallClient owner) {
        this.owner = owner;
    }

    @Override
    public ApiResponse parse(String result) {

        ApiResponse rt = null;
        MessageListResult subResult;
        try {
            // Any parse error is printed and null is returned, so callers must handle a missing
            // response.
            JSONObject response = new JSONObject(result);
            // optString gives an empty string when the field is missing, which leads to the
            // failure branch.
            String status = response.optString("result");
            // Only the code and type of this MessageListResult are set. Its messages stay null.
            subResult = new MessageListResult();

            if (!TextUtils.isEmpty(status) && "ok".equals(status)) {
                subResult.setCode(200);
            } else {
                subResult.setCode(-3);
                subResult.setType(2);
            }
            rt = subResult;
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rt;
    }

}
