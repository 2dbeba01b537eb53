/*
 * Reads a reply whose status is 0 into a UrlTokenResult with code 200 and the url and token from
 * the data object. Any other status gives null.
 */
package com.baidu.rigel.bridgeclient.message;

import android.text.TextUtils;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

import org.json.JSONObject;

/**
 * 解析 url 与 token
 * 
 */
public class UrlTokenParser implements ResultParser {


    @Override
    public ApiResponse parse(String result) {

        ApiResponse rt = null;

        JSONObject response;
        try {
            response = new JSONObject(result);

            String status = response.getString("status");
            if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                rt = new UrlTokenResult();
                rt.setCode(200);
                // If data, url or token is missing, the result has already been created with code
                // 200. The exception is caught, so it is returned with both fields still null.
                JSONObject content = response.getJSONObject("data");

                String url = content.getString("url");
                String token = content.getString("token");
                ((UrlTokenResult) rt).token = token;
                ((UrlTokenResult) rt).url = url;
            } else {
                rt = null;
            }

        } catch (Exception e) {
            // Malformed JSON or a missing status returns null.
            e.printStackTrace();
        }

        return rt;
    }

}
