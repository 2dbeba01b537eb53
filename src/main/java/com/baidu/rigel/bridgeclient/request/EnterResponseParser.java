/*
 * Unwraps the JSONP text returned by Enter.php and parses the JSON inside into an EnterResult. It
 * fills bid, from, auth and peerId and delegates the group array to EnterRequest.parseGroups. Any
 * parsing failure sets error type 2 instead of throwing.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class EnterResponseParser implements ResponseParser {

        final EnterRequest request;

        public EnterResponseParser(EnterRequest request) {
                this.request = request;
        }

        public BaseResult parse(String content) {
                EnterResult result = new EnterResult(request);
                JSONObject obj;
                try {
                        // Empty content returns the fresh result without setting a code or an
                        // error type.
                        if (!TextUtils.isEmpty(content)) {
                                // 去掉 JSONP 回调的包装，取出其中的 JSON
                                content = content.replace("BridgeRcv.handleEnter", "");
                                content = content.trim();
                                // Everything up to and including the first '(' is dropped, which
                                // also discards any text before the wrapper other than the
                                // callback name removed above.
                                int first = content.indexOf("(");
                                content = content.substring(first + 1, content.length());
                                String temp = content;
                                int last = temp.length();

                                // Drops characters from the end until the last one is ';'.
                                // Example: "{\"a\":1});" ends in ';' at once, and the next line
                                // leaves "{\"a\":1})". With no ';' at all, charAt eventually gets
                                // index -1, and the exception is caught below and sets error type
                                // 2.
                                while (true) {
                                        last = last - 1;
                                        char ch = temp.charAt(last);
                                        if (ch != ';')
                                                temp = temp.substring(0, last);
                                        else
                                                break;
                                }

                                content = temp.substring(0, temp.length() - 1);
                                temp = content;
                                last = temp.length();

                                // Applies the same trimming for the closing ')', which leaves
                                // "{\"a\":1}" in the example.
                                while (true) {
                                        last = last - 1;
                                        char ch = temp.charAt(last);
                                        if (ch != ')')
                                                temp = temp.substring(0, last);
                                        else
                                                break;
                                }
                                content = temp.substring(0, temp.length() - 1);
                                content = content.trim();
                                obj = new JSONObject(content);
                                String bid = obj.optString("bid");
                                String from = obj.optString("from");
                                String auth = obj.optString("auth");
                                String peerid = obj.optString("peerid");
                                // Code 200 is set once the object parses; missing fields become ""
                                // through optString.
                                result.setCode(200);
                                result.bid = bid;
                                result.from = from;
                                result.auth = auth;
                                result.peerId = peerid;
                                JSONArray groups = obj.optJSONArray("group");
                                this.request.parseGroups(groups, result);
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
