/*
 * Turns the communicate endpoint's JSON reply into a PickResult whose code says whether the
 * message was accepted; only the "result" field is read.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class CommuteResponseParser implements ResponseParser {
        final CommuteRequest request;

        public CommuteResponseParser(CommuteRequest request) {
                this.request = request;
        }

        /**
         * Returns code 200 only when result is exactly "ok". Any other value, including a missing
         * field (optString yields ""), gives code -3 with error type 2. If content is not valid
         * JSON, the exception is printed and null is returned, because the result is created only
         * after parsing succeeds.
         */
        public BaseResult parse(String content) {
                PickResult result = null;
                try {
                        JSONObject obj = new JSONObject(content);
                        String res = obj.optString("result");
                        result = new PickResult();
                        if (!TextUtils.isEmpty(res) && "ok".equals(res)) {
                                result.setCode(200);
                        } else {
                                result.setCode(-3);
                                result.setErrorType(2);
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
