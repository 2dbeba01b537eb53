/*
 * Maps a reply's result field to a bare response: code 200 for ok and -3 for anything else.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

import org.json.JSONObject;

/**
 * 简单返回
 * 
 */
public class SimpleResultParser implements ResultParser {

    @Override
    public ApiResponse parse(String result) {
        ApiResponse rt = null;
        try {
            JSONObject response = new JSONObject(result);

            // A missing result field or malformed JSON throws before any response is built, so the
            // method returns null.
            String status = response.getString("result");
            if ("ok".equals(status)) {
                rt = new ApiResponse();
                rt.setCode(200);
            } else {
                rt = new ApiResponse();
                rt.setCode(-3);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rt;
    }

}
