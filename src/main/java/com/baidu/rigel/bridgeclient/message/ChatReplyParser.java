/*
 * Parses the reply to sending a chat message into a ChatReplyResult, and copies the session and
 * sub ids it carries into the owning client's session. The result field picks the case: ok gives
 * status 0, wait gives status 1 with an automatic reply text, and block gives status 2. All three
 * of these set code 200. Any other value, or any parse error, sets type 2 and leaves the code as
 * it was.
 */
package com.baidu.rigel.bridgeclient.message;

import android.text.TextUtils;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息返回
 * 
 */
public class ChatReplyParser implements ResultParser {

    final SendMessageClient owner;

    public ChatReplyParser(SendMessageClient owner) {
        this.owner = owner;
    }

    @Override
    public ApiResponse parse(String result) {
        ChatReplyResult rt = new ChatReplyResult();
        try {
            JSONObject response = new JSONObject(result);
            // getString throws when the result field is missing. The catch below then marks the
            // result as type 2.
            String status = response.getString("result");
            if (!TextUtils.isEmpty(status) && "ok".equals(status)) {
                rt.setCode(200);
                rt.status = 0;

                JSONObject content = response.optJSONObject("content");
                if (content != null) {

                    // The owner's session object is updated in place before the result is
                    // returned.
                    String subId = content.optString("subid");
                    String sessionId = content.optString("tid");

                    if (sessionId != null) {
                        this.owner.session.setSessionId(sessionId);
                    }
                    if (subId != null) {
                        this.owner.session.setSubId(subId);
                    }
                }
            } else if (!TextUtils.isEmpty(status) && "wait".equals(status)) {
                // A fresh result replaces the first one, which had nothing set on it yet.
                rt = new ChatReplyResult();
                rt.setCode(200);

                rt.status = 1;

                JSONObject content = response.optJSONObject("content");
                if (content != null) {
                    String sessionId = content.optString("tid");
                    if (sessionId != null) {
                        this.owner.session.setSessionId(sessionId);
                    }

                    JSONArray datas = content.optJSONArray("autoResponse");
                    // Only an array with exactly two elements is read, and the text comes from key
                    // c of the second element.
                    if(datas != null && datas.length() == 2){//  固定结构
                        JSONObject nodeALert = datas.getJSONObject(1);
                        if(nodeALert != null){
                            String rep = nodeALert.optString("c");
                            if(rep != null){
                                // Removes paragraph tags and image tags. For example, <p>Hi<img
                                // src=x></p> becomes Hi.
                                rt.reply = rep.replace("<p>","")
                                        .replace("</p>","")
                                        .replaceAll("<img.*src\\s*=\\s*(.*?)[^>]*?>","");
                            }
                        }
                    }
                    // When no text survives, a fixed default reply is used. A wait reply that has
                    // a content object therefore always carries text.
                    if (TextUtils.isEmpty(rt.reply)) {
                        rt.reply = "欢迎光临！您已经进入服务队列请您稍后，马上为您转接您的在线咨询顾问。";
                    }
                }
            } else if (!TextUtils.isEmpty(status) && "block".equals(status)) {
                rt = new ChatReplyResult();
                rt.setCode(200);
                rt.status = 2;
            } else {
                // 返回码为非ok，表示发消息出错
                rt.setType(2);
            }

        } catch (JSONException e) {
            // An error thrown after setCode, for example while reading the reply array, keeps code
            // 200 alongside type 2.
            e.printStackTrace();
            rt.setType(2);
        } catch (Exception e) {
            e.printStackTrace();
            rt.setType(2);
        }
        return rt;
    }

}
