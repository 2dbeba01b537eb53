/*
 * Turns an image upload reply into an ImageUrlResult with code 200 and the url taken from the data
 * object.
 */
package com.baidu.rigel.bridgeclient.message;

import android.text.TextUtils;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片返回得数据解析器
 * 
 * status 为 0 时返回图片地址，其他返回 null
 * 
 */
public class ImageUrlParser implements ResultParser {

    @Override
    public ApiResponse parse(String result) {

        ApiResponse imageUrlResult = null;

        try {
            JSONObject response = new JSONObject(result);
            // On Android, getString turns a numeric status into text, so both 0 and "0" match.
            String status = response.getString("status");
            if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                imageUrlResult = new ImageUrlResult();
                imageUrlResult.setCode(200);

                // If data or url is missing, this throws after the result was created. The method
                // then returns it with code 200 and a null url.
                JSONObject content = response.getJSONObject("data");
                String url = content.getString("url");
                ((ImageUrlResult) imageUrlResult).url = url;
            } else {
                imageUrlResult = null;
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing status gives null.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageUrlResult;
    }

}
