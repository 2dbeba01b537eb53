/*
 * Turns the JSON body of a pick response into a PickResult: parseResponse checks the top-level
 * result, parseFields builds one PickMessage per entry of content.fields, and parseCommand
 * dispatches each entry by its command name. Chat messages go through parseMessage, which splits
 * the content parts into ChatInformation items and uses PickRequest.appendText to merge runs of
 * text. Several commands write straight into the pick request's shared ChatSession (customer
 * service ids, source, token, chat name), so parsing has side effects beyond the returned result.
 */
package com.baidu.rigel.bridgeclient.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.GtlinkItem;
import com.baidu.rigel.chat2.ImageItem;
import com.baidu.rigel.chat2.MapItem;
import com.baidu.rigel.chat2.VoiceItem;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

public class PickResponseParser implements ResponseParser {

    /**
     * Source of the session that commands update, and of the appendText and parseBody helpers.
     */
    final PickRequest pickRequest;
    public PickResponseParser(PickRequest pickRequest){
        this.pickRequest=pickRequest;
    }

    // timestamps below 10^12 are in seconds
    private long toMillis(long timestamp) {
        // Example: 5 becomes 5000, while 10^12 and above pass through unchanged.
        if (timestamp < 1000000000000L) {
            return timestamp * 1000L;
        }
        return timestamp;
    }
    /**
     * For command names not listed here only the command field is set. JSON exceptions from
     * required keys propagate to parseFields.
     */
    private void parseCommand(PickMessage message, JSONObject command) throws JSONException {
        String cmd = command.getString("command");
        message.command = cmd;
        if ("message".equals(cmd)) {
            parseMessage(message,command);
        } else if ("expoll".equals(cmd)) {
            pickRequest.parseBody(message, command);
        } else if ("sendfilestatusnotify".equals(cmd)) {
            ChatInformation msg = new ChatInformation();
            // The notify's own time replaces the default set by parseFields; server_time is copied
            // without conversion.
            long nowTime = toMillis(command.optLong("time"));
            message.time= nowTime;
            message.serverTime=command.optLong("server_time");
            msg.setServertime(message.serverTime);
            msg.setMsgCtime(nowTime);

            String from = command.optString("from");
            String subId = command.optString("from_sub");
            message.from=from;
            message.subId=subId;
            msg.setBridgeId(from);
            msg.setSubId(subId);
            // getJSONObject and getString throw when their key is missing, which aborts the whole
            // parse with status -3. Only "img" content produces an item; other types return after
            // from and subId are set.
            JSONObject content = command.getJSONObject("content");
            if (content == null) {
                return;
            }
            String type = content.getString("type");
            if ("img".equals(type)) {
                msg.setDisplayMsgType(1);
            } else {
                return;
            }
            String bcsName = content.optString("bcsname");
            String token = content.optString("token");
            try {
                // A malformed percent escape makes URLDecoder throw IllegalArgumentException,
                // which reaches parseFields and yields status -3.
                bcsName = URLDecoder.decode(bcsName, "UTF-8");
                token = URLDecoder.decode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ImageItem imageItem = new ImageItem();

            imageItem.thumbUrl = bcsName;
            imageItem.originUrl = token;
            msg.setImageItem(imageItem);
            message.items.add(msg);
        } else if ("assigntaskacknotify".equals(cmd)) {
            // Assignment acknowledgements only refresh the session's customerService ids; the
            // PickMessage gets nothing beyond its command.
            JSONObject content = command.optJSONObject("content");
            if (content == null) {
                return;
            }
            String from = content.optString("from");
            String subid = content.optString("subid");
            String tid = content.optString("tid");
            pickRequest.session.customerService.setBridgeId(from);
            pickRequest.session.customerService.setSubId(subid);
            pickRequest.session.customerService.setTid(tid);
        } else if ("taskbeginnotify".equals(cmd)) {
            JSONObject content = command.optJSONObject("content");
            if (content == null) {
                return;
            }
            String from = content.optString("from");
            String subid = content.optString("subid");

            String tid = content.optString("tid");
            // optInt and optString give 0 and "" for missing keys, so an absent offline flag
            // counts as 0 and a missing sessionid leaves the token empty.
            int offline = content.optInt("offline");
            String sessionid = content.optString("sessionid");

            pickRequest.session.customerService.setBridgeId(from);
            pickRequest.session.customerService.setSubId(subid);
            pickRequest.session.customerService.setTid(tid);
            pickRequest.session.source = offline;
            pickRequest.session.token = sessionid;
            // For offline == 1 the bridge id just set from content is overwritten by
            // extend.adata.uid when that path exists.
            if(offline == 1)
            {
                JSONObject extend = command.optJSONObject("extend");
                if (extend != null) {
                    JSONObject adata = extend.optJSONObject("adata");
                    if (adata != null) {
                        String uid = adata.optString("uid");
                        pickRequest.session.customerService.setBridgeId(uid);
                    }
                }
            }
        } else if ("communicatetransfernotify".equals(cmd)) {
            // The new subid and tid are written both to the message and to the session's
            // customerService.
            JSONObject content = command.optJSONObject("content");
            if (content != null) {
                String subid = content.optString("new_subid");
                String tid = content.optString("new_tid");
                message.subId=subid;
                message.tid=tid;
                pickRequest.session.customerService.setSubId(subid);
                pickRequest.session.customerService.setTid(tid);
            }
            JSONObject extend=command.optJSONObject("extend");
            if(extend!=null){
                JSONObject adata=extend.optJSONObject("adata");
                if(adata!=null){
                    JSONObject transfer=adata.optJSONObject("transfer");
                    if(transfer!=null){
                        // transferStatus stays 0 when any level of extend.adata.transfer is
                        // missing.
                        message.transferStatus=transfer.optInt("status");
                    }
                }
            }
            // isNull is true for both a missing key and JSON null, so chatName changes only when
            // the server sends a session value; the next pick request then uses it, since
            // createRequest reads session.chatName.
            if(!command.isNull("session")){
                String newSession=command.optString("session");
                if(newSession!=null){
                    pickRequest.session.chatName=newSession;
                }
            }

        }else if ("kicknotify".equals(cmd)) {
            JSONObject content = command.optJSONObject("content");
            if (content == null) {
                return;
            }
            message.messageType=content.optString("type");
        }else if ("msgacknotify".equals(cmd)) {
            JSONObject extend = command.optJSONObject("extend");
            if (extend == null) {
                return;
            }
            JSONObject adata=extend.optJSONObject("adata");
            if(adata!=null){
                // The whole command JSON is kept as rawMessage, but only when extend.adata is
                // present.
                message.rawMessage=command.toString();
            }
        }
    }



    /**
     * Fills ack and messages. Fields that are not objects, or whose result is not "ok", leave null
     * slots in the array, so consumers must skip nulls. A missing "result" key in any field, or
     * any exception from parseCommand, abandons the loop, leaves messages unset and marks the
     * result -3.
     */
    private void parseFields(PickResult result, JSONObject json) {
        try {
            JSONObject content=json.optJSONObject("content");
            if(content==null){
                return;
            }
            // optString returns "" when ack is absent, so a response without one sets result.ack
            // to the empty string.
            String ack=content.optString("ack");
            if (ack != null) {
                result.ack=ack;
            }
            // Each message starts with the envelope time in milliseconds; parseCommand may
            // overwrite it.
            long now=toMillis(json.optLong("time"));
            JSONArray fields = content.optJSONArray("fields");
            // An empty or missing fields list returns early with messages still null and the
            // status unchanged.
            if (fields == null || fields.length() <= 0) {
                return;
            }
            PickMessage[] messages=new PickMessage[fields.length()];
            for (int i = 0; i < fields.length(); ++i) {
                JSONObject field = fields.optJSONObject(i);
                if (field != null && "ok".equals(field.getString("result"))) {
                    messages[i] =new PickMessage();
                    messages[i].time=now;
                    parseCommand(messages[i], field);
                }
            }
            result.messages=messages;
            return ;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught.
        result.setStatusCode(-3);
    }

    /**
     * Builds a template ChatInformation from the sender fields, then walks the content array:
     * text-like parts go through appendText, and each media part is added as its own copy of the
     * template.
     */
    private void parseMessage(PickMessage message,JSONObject msgjson )throws JSONException {
        ChatInformation msg = new ChatInformation();
        message.serverTime=msgjson.optLong("systimestr");
        msg.setServertime(message.serverTime);
        // time is systimestr divided by 1000: a systimestr of 5000000 gives a time of 5000.
        long nowTime =message.serverTime/1000;
        message.time=nowTime;
        msg.setMsgCtime(nowTime);
        // skip messages that are already stored
        if (DbManager.getInstance().existsByServerTime(message.serverTime)) {
            // Returning here leaves items empty while time and serverTime are already filled in.
            return;
        }
        String from = msgjson.optString("from");
        String subId = msgjson.optString("from_sub");
        String nickname = msgjson.optString("nickname");
        message.from=from;
        message.subId=subId;
        msg.setBridgeId(from);
        msg.setSubId(subId);
        msg.setBridgeName(nickname);
        // A sender equal to the site's own bid marks the message outgoing, which selects the
        // outgoing display types below.
        if (from.equals(pickRequest.session.site.getBid())) {
            msg.setMsgInOut(true);
        }

        // getJSONArray throws when content is missing or not an array, failing the whole pick
        // parse.
        JSONArray array = msgjson.getJSONArray("content");
        Logger.info("BridgePickRequest", "parserMessage " + array.toString());
        if (array == null || array.length() <= 0) {
            return;
        }

        for (int j = 0; j < array.length(); ++j) {
            JSONObject item = array.getJSONObject(j);
            if (item == null) {
                continue;
            }
            String type = item.getString("type");

            Logger.info("BridgePickRequest", "type " + type);

            // Media parts each get their own copy of the template, while text parts are merged by
            // appendText, which copies the template itself when it needs a new item.
            ChatInformation m = msg.copy();
            if ("face".equals(type)) {
                String name = item.optString("n");
                // A face named "smile" is rendered as the text "[smile]".
                StringBuffer buffer = new StringBuffer("[").append(name).append("]");
                pickRequest.appendText(message, msg, buffer.toString());
            } else if ("text".equals(type)) {
                String text = item.getString("c");
                pickRequest.appendText(message, msg, text);
            } else if ("html".equals(type)) {
                String text = item.getString("c");
                // strip html tags
                Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
                // e.g. "<b>Hi</b>" becomes "Hi"; entities such as &amp; are left as they are.
                Matcher matcher = pattern.matcher(text);
                text = matcher.replaceAll("");
                pickRequest.appendText(message, msg, text);
            } else if ("url".equals(type)) {
                // optString never returns null, so subtype is "" when t is absent and the part
                // falls through to the plain ref branch.
                String subtype = item.optString("t");
                if (subtype != null && "map".equals(subtype)) {
                    // ref_2 and c are required; a missing key throws and fails the whole parse.
                    String source = item.getString("ref_2");
                    String lat = item.getString("c");
                    String lng = item.getString("n");
                    String height = item.optString("y");
                    String title = item.optString("x");
                    // Display type 11 carries the map item, whose fields are copied from the
                    // part's ref_2, c, n, y and x keys as assigned below.
                    m.setDisplayMsgType(11);
                    m.setDisplayMsg(lat);
                    MapItem mapItem = new MapItem();
                    mapItem.poiName = source;
                    mapItem.poiId = height;
                    mapItem.lng = title;
                    mapItem.lat = lat;
                    mapItem.address = lng;
                    m.setMapItem(mapItem);
                    message.items.add(m);
                    Logger.info("BridgePickRequest", "map " + mapItem);
                } else if (subtype != null && "gtlink".equals(subtype)) {
                    // Display type 12 carries the link item built from the ref, img_ref, brief and
                    // title keys.
                    m.setDisplayMsgType(12);
                    GtlinkItem gtlinkItem = new GtlinkItem();
                    gtlinkItem.gtlinkId = item.optString("ref");
                    gtlinkItem.title = item.optString("img_ref");
                    gtlinkItem.description = item.optString("brief");
                    gtlinkItem.url = item.optString("title");
                    m.setGtlinkItem(gtlinkItem);
                    message.items.add(m);
                    Logger.info("BridgePickRequest", "gtlink: " + gtlinkItem);
                } else {
                    // Any other url subtype contributes its ref as plain text, which merges with
                    // neighbouring text.
                    String ref = item.optString("ref");
                    pickRequest.appendText(message, msg, ref);
                    Logger.info("BridgePickRequest", "url ref: " + ref);
                }
            } else if ("img".equals(type)) {
                // Outgoing images use display type 3 with status 1, incoming ones type 1.
                if (m.msgInOut) {
                    m.setDisplayMsgType(3);
                    m.setStatus(1);
                } else {
                    m.setDisplayMsgType(1);
                }
                // Same percent-decoding as the file status notify; a malformed escape throws and
                // fails the whole parse.
                String bcsName = item.optString("bcsname");
                String token = item.optString("token");
                try {
                    bcsName = URLDecoder.decode(bcsName, "UTF-8");
                    token = URLDecoder.decode(token, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ImageItem imageItem = new ImageItem();

                imageItem.thumbUrl = bcsName;
                imageItem.originUrl = token;
                m.setImageItem(imageItem);
                message.items.add(m);
                Logger.info("BridgePickRequest", "img: " + imageItem);

            } else if ("voice".equals(type)) {
                String bcsName = item.optString("bcsname");
                String value = item.optString("c");
                String token = item.optString("token");
                int duration = item.optInt("voice_length");

                // Outgoing voice uses display type 16, incoming type 9; size is always 0, and
                // voice_length defaults to 0 when absent.
                if (m.msgInOut) {
                    m.setDisplayMsgType(16);
                } else {
                    m.setDisplayMsgType(9);
                }

                VoiceItem voiceItem = new VoiceItem();
                voiceItem.localPath = bcsName;
                voiceItem.url = value;
                voiceItem.fileId = token;
                voiceItem.duration = duration;
                voiceItem.size = 0;

                m.setVoiceItem(voiceItem);
                message.items.add(m);
                Logger.info("BridgePickRequest", "voice: " + voiceItem);
            }
        }
    }
    @Override
    public Object parse(String response) {
        return parseResponse(response);
    }
    /**
     * Returns null for unparseable JSON, a missing result key, or a result other than "ok",
     * "kicked" or "error". "ok" and "kicked" both get status 200 and field parsing; "error" gets
     * status 200 with error type 2 and no messages.
     */
    public Response parseResponse(String response) {
        Logger.info("BridgePickRequest", "PICK response " + response);
        PickResult pickResult = null;
        try {
            JSONObject json = new JSONObject(response);
            String result = json.getString("result");
            if (!TextUtils.isEmpty(result)
                    && ("ok".equals(result) || "kicked".equals(result))) {
                pickResult = new PickResult();
                pickResult.setStatusCode(200);
                pickResult.result=result;
                parseFields(pickResult,json);
            } else if ("error".equals(result)) {
                pickResult = new PickResult();
                pickResult.setStatusCode(200);
                pickResult.setErrorType(2);
                pickResult.result=result;
            }
        } catch (JSONException e) {
            Logger.error("BridgePickRequest", e.toString());
        } catch (Exception e) {
            Logger.error("BridgePickRequest", e.toString());
        }

        return pickResult;
    }

}
