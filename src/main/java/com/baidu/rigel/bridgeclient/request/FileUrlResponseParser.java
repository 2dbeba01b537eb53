package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

/**
 * Reads the download URL from the reply's data.url when status is "0".
 */
public class FileUrlResponseParser implements ResponseParser {
        /**
         * Returns null when the reply is not JSON, lacks status, or has a status other than "0".
         * When status is "0" but data or url is missing, the code is already 200 when the
         * exception is caught, so a result with a null url is returned.
         */
        public BaseResult parse(String content) {
                FileUrlResult result = null;
                try {
                        JSONObject obj = new JSONObject(content);
                        String res = obj.getString("status");
                        if (!TextUtils.isEmpty(res) && "0".equals(res)) {
                                result = new FileUrlResult();
                                result.setCode(200);
                                JSONObject data = obj.getJSONObject("data");
                                String url = data.getString("url");
                                result.url = url;
                        } else {
                                result = null;
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return result;
        }

        @Override
        public Object parseResponse(String content) {
                return parse(content);
        }
}
