/*
 * Turns a status reply into a response: code 200 when result is ok, otherwise code -3 with type 2.
 */
package com.baidu.rigel.bridgeclient.message;

import android.text.TextUtils;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态返回
 * 
 */
public class StatusResultParser implements ResultParser {

    final StatusCallClient owner;

    public StatusResultParser(StatusCallClient owner) {
        this.owner = owner;
    }

    @Override
    public ApiResponse parse(String result) {

        ApiResponse rt = null;
        MessageListResult subResult;
        try {
            JSONObject response = new JSONObject(result);
            // A missing result gives an empty string and leads to the failure branch instead of
            // throwing.
            String status = response.optString("result");
            // Only the code and type are set. The message, session and token fields stay null.
            subResult = new MessageListResult();

            if (!TextUtils.isEmpty(status) && "ok".equals(status)) {
                subResult.setCode(200);
            } else {
                subResult.setCode(-3);
                subResult.setType(2);
            }
            rt = subResult;
        } catch (JSONException ex) {
            // If the body is not valid JSON, the error is printed and null is returned.
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rt;
    }

}
