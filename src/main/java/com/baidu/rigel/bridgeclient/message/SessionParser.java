/*
 * Parses a login reply into a SessionResult holding the session and imuss values, and saves the
 * keep time to preferences when one is given. Code 200 is set only for an ok result with a
 * non-empty session. A result that is not ok, or any parse error, sets type 2.
 */
package com.baidu.rigel.bridgeclient.message;

import android.text.TextUtils;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;
import com.baidu.rigel.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录会话结果解析
 * 
 */
public class SessionParser implements ResultParser {

    @Override
    public ApiResponse parse(String result) {
        // The result is created up front, so a non-null object is returned even when parsing
        // fails.
        ApiResponse rt = new SessionResult();

        JSONObject response;
        try {
            response = new JSONObject(result);

            String status = response.getString("result");
            if ("ok".equals(status)) {
                JSONObject content = response.getJSONObject("content");

                // getString throws if session or imuss is missing, and the reply then ends as type
                // 2.
                String session = content.getString("session");
                String imuss = content.getString("imuss");
                // optInt gives 0 when keep is missing or not a number. Zero is never stored, so an
                // earlier saved keep time stays.
                int keeptime = content.optInt("keep");
                if(keeptime != 0){
                    PreferenceUtils.putInt("keep_time", keeptime);
                }
                // An ok reply with an empty session leaves both the code and the type unset.
                if (!TextUtils.isEmpty(session)) {
                    // 获取 session，登陆成功！
                    rt.setCode(200);
                    ((SessionResult) rt).session = session;
                    ((SessionResult) rt).imuss = imuss;
                }
            } else {
                rt.setType(2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            rt.setType(2);
        } catch (Exception e) {
            e.printStackTrace();
            rt.setType(2);
        }

        return rt;
    }

}
