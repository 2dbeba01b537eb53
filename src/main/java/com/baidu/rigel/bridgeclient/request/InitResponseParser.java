/*
 * Reads the bridgeinit reply's "result" field as one of three states (ok, wait, block) and records
 * it on an InitResult. For ok and wait it copies the returned tid onto the InitRequest's
 * conversation, and for ok also the sub id. For wait it also extracts a waiting hint from the auto
 * response. Unknown results and any parsing failure are reported as error type 2.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class InitResponseParser implements ResponseParser {

        final InitRequest request;

        public InitResponseParser(InitRequest request) {
                this.request = request;
        }

        public BaseResult parse(String content) {
                InitResult result;
                result = new InitResult();
                
                try {
                        JSONObject obj = new JSONObject(content);
                        // getString throws when "result" is missing; the catch then sets error
                        // type 2.
                        String res = obj.getString("result");
                        if (!TextUtils.isEmpty(res) && "ok".equals(res)) {
                                result.setCode(200);
                                // State 0 stands for "ok", 1 for "wait" and 2 for "block".
                                result.state = 0;
                                JSONObject contentJson = obj.optJSONObject("content");
                                if (contentJson != null) {
                                        // The local named tid holds the reply's subid and
                                        // sessionId holds its tid; each goes to the matching
                                        // setter. optString returns "" for a missing key, so an
                                        // absent field stores "" in place of the old value.
                                        String tid = contentJson.optString("subid");
                                        String sessionId = contentJson.optString("tid");
                                        if (sessionId != null) {
                                                request.conversation.setTid(sessionId);
                                        }
                                        if (tid != null) {
                                                request.conversation.setSubId(tid);
                                        }

                                }
                        } else if (!TextUtils.isEmpty(res) && "wait".equals(res)) {
                                // A fresh InitResult replaces the one created above, with state 1
                                // for the wait case.
                                result = new InitResult();
                                result.setCode(200);
                                result.state = 1;
                                JSONObject contentJson = obj.optJSONObject("content");
                                if (contentJson != null) {
                                        String sessionId = contentJson.optString("tid");
                                        if (sessionId != null) {
                                                request.conversation.setTid(sessionId);
                                        }
                                        /** 设置提示文字*/
                                        JSONArray autoResponse = contentJson.optJSONArray("autoResponse");
                                        // Only an autoResponse array of exactly two entries is
                                        // used, and the text comes from the second entry's "c"
                                        // field. If that entry is not an object, getJSONObject
                                        // throws and the catch adds error type 2 to a result whose
                                        // code is already 200.
                                        if (autoResponse != null && autoResponse.length() == 2) {
                                                JSONObject ad = autoResponse.getJSONObject(1);
                                                if (ad != null) {
                                                        String message = ad.optString("c");
                                                        if (message != null) {
                                                                // Paragraph tags and image markup are removed so the
                                                                // hint can be shown as plain text.
                                                                message = message.replace("<p>", "");
                                                                message = message.replace("</p>", "");
                                                                message = message.replaceAll(
                                                                                "<img.*src\\s*=\\s*(.*?)[^>]*?>", "");
                                                                result.message = message;
                                                        }
                                                }
                                        }
                                        // Falls back to a fixed welcome-and-please-wait message
                                        // when no hint was found; this runs only when the reply
                                        // had a content object.
                                        if (TextUtils.isEmpty(result.message)) {
                                                result.message = "欢迎光临！您已经进入服务队列请您稍后，马上为您转接您的在线咨询顾问。";
                                        }
                                }
                        } else if (!TextUtils.isEmpty(res) && "block".equals(res)) {
                                // Block case: code 200 with state 2, and the conversation is not
                                // updated.
                                result = new InitResult();
                                result.setCode(200);
                                result.state = 2;
                        } else {
                                // Any other result value keeps the original result and marks it
                                // with error type 2 without setting a code.
                                result.setErrorType(2);
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                        result.setErrorType(2);
                } catch (Exception e) {
                        e.printStackTrace();
                        result.setErrorType(2);
                }
                return result;
        }

        @Override
        public Object parseResponse(String content) {
                return parse(content);
        }
}
