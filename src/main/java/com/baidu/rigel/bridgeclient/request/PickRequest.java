/*
 * Builds the POST "pick" request that fetches pending commands for one chat session, and supplies
 * PickResponseParser with the helpers it calls back into. The parser reads and mutates the
 * package-visible session field, so a request and its parser share that session state.
 */
package com.baidu.rigel.bridgeclient.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Utils;

public class PickRequest extends AbstractRequester {

    ChatSession session = null;
    private String ack = "";

    public PickRequest(ChatSession s, String ack) {
        session = s;
        this.ack = ack;
    }

    // merges consecutive text fragments into the last text item, otherwise adds a new item
    final void appendText(PickMessage items, ChatInformation template, String msg) {
        // Null, empty text, or text containing the fixed marker string is dropped without adding
        // anything.
        if (msg != null && !"".equals(msg) && !msg.contains("\u53d1\u9001\u4e86\u5730\u7406\u4f4d\u7f6e\uff1a")) {
            ArrayList<ChatInformation> list = items.items;
            // New items copy the template; outgoing ones (msgInOut) get display type 2 with status
            // 1, incoming ones type 0.
            if (list.size() == 0) {
                ChatInformation item = template.copy();
                if (item.msgInOut) {
                    item.setDisplayMsgType(2);
                    item.setStatus(1);
                } else {
                    item.setDisplayMsgType(0);
                }
                item.setDisplayMsg(msg);
                list.add(item);
            } else {
                ChatInformation item = list.get(list.size() - 1);
                // Only a trailing text item (type 0 or 2) absorbs the fragment: "Hi" then
                // "[smile]" yields one item "Hi[smile]", while text after an image starts a new
                // item.
                if (item != null
                        && (item.getDisplayMsgType() == 0 || item
                                .getDisplayMsgType() == 2)) {
                    item.setDisplayMsg(item.getDisplayMsgHtml() + msg);
                } else {
                    ChatInformation r = template.copy();
                    if (r.msgInOut) {
                        r.setDisplayMsgType(2);
                        r.setStatus(1);
                    } else {
                        r.setDisplayMsgType(0);
                    }
                    r.setDisplayMsg(msg);
                    list.add(r);
                }
            }
        }
    }

    /**
     * Reads content.body[0]: its type becomes messageType, and for types 105 and 108 the msg
     * object is kept as raw JSON text. If content or body is absent the call throws, and the
     * caller's catch marks the whole result -3.
     */
    void parseBody(PickMessage message, JSONObject object) {
        JSONObject content = object.optJSONObject("content");
        JSONArray array = content.optJSONArray("body");
        JSONObject first = array.optJSONObject(0);
        if (first != null) {
            int type = first.optInt("type");
            message.messageType = String.valueOf(type);
            if (type == 105) {
                JSONObject msg = first.optJSONObject("msg");
                message.rawMessage = msg.toString();
            } else if (type == 108) {
                JSONObject msg = first.optJSONObject("msg");
                message.rawMessage = msg.toString();
            }
        }
    }

    @Override
    protected ResponseParser createParser() {
        return new PickResponseParser(this);
    }

    @Override
    protected HttpRequest createRequest() {
        // Sends the session name, the site ids, the ack string the caller passed in and a
        // millisecond seq; the parser records the server's ack in PickResult.ack.
        ParamRequest request = new ParamRequest(ParamRequest.baseUrl + "pick");
        request.setRetryPolicy(new RetryPolicy(30000, 0, 0.2f));
        request.setPost(true);
        request.setKeepAlive(false);
        request.setShouldCache(false);
        request.addParam("ack", this.ack);
        request.addParam("session", session.chatName);
        request.addParam("imuss", session.site.getBid());
        request.addParam("siteid", session.site.getSiteId());
        request.addParam("seq", System.currentTimeMillis() + "");
        request.addParam("_t", Utils.getTimestamp());
        request.addParam("ucid", session.site.getUcid());
        request.addParam("version", "1.6");
        request.addParam("app_type", "na");
        return request;
    }

}
