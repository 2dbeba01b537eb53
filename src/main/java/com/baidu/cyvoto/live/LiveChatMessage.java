/*
 * Holds one live-room chat message; sender details and message kind live in a nested MessageData
 * that travels as a JSON string. setAdata parses that string into a fresh MessageData, reading
 * every number from a string value, and toAdataJson writes it back with numbers as strings. The
 * helper getters read their answers from that MessageData.
 */
package com.baidu.cyvoto.live;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatMessage implements KeepAttr, Serializable {
    public String imId;
    public String content;
    public int type;
    /**
     * Starts as an empty instance, so the getters work before setAdata has run.
     */
    public MessageData adata = new MessageData();

    /**
     * An empty name is replaced by "Guest" and stored back in adata, so a later toAdataJson writes
     * "Guest" as well.
     */
    public String getNickName() {
        if (TextUtils.isEmpty(adata.nickName)) {
            adata.nickName = "Guest";
        }
        return adata.nickName;
    }

    public boolean isHostMessage() {
        // Type 4 marks a host message, as the field comment in MessageData says.
        return this.adata.type == 4;
    }

    public boolean isPoiOrGroupon() {
        // True for sub-types 1 and 2 only.
        return this.adata.subType == 1 || this.adata.subType == 2;
    }

    public String getMessageId() {
        return this.adata.id;
    }

    public LiveChatMessage() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * The JSONObject constructor throws before adata is replaced, so malformed JSON leaves the
     * previous adata in place. Numeric fields go through string2Integer with a default of 0, or -1
     * for role.
     */
    public void setAdata(String json) {
        try {
            JSONObject ja = new JSONObject(json);
            adata = new MessageData();
            adata.nickName = ja.optString("nickname");
            adata.head = ja.optString("head");
            adata.type = ValueUtil.string2Integer(ja.optString("type"), 0);
            adata.id = ja.optString("id");
            adata.subType = ValueUtil.string2Integer(ja.optString("stype"), 0);
            adata.num = ValueUtil.string2Integer(ja.optString("num"), 0);
            adata.authId = ja.optString("authid");
            adata.nuid = ja.optString("nuid");
            // A default of -1 matches the field's initial value, meaning no role, which
            // toAdataJson then leaves out.
            adata.role = ValueUtil.string2Integer(ja.optString("role"), -1);
            adata.level = ValueUtil.string2Integer(ja.optString("level"), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id is never written. num is written only when above 0 and role only when 0 or more. Example:
     * num 0 and role -1 give a JSON object without either key.
     */
    public String toAdataJson() {
        JSONObject ja = new JSONObject();
        try {
            ja.put("nickname", adata.nickName);
            ja.put("head", adata.head);
            ja.put("type", String.valueOf(adata.type));
            ja.put("stype", String.valueOf(adata.subType));
            ja.put("authid", adata.authId);
            ja.put("nuid", adata.nuid);
            ja.put("level", String.valueOf(adata.level));
            if (adata.num > 0) {
                ja.put("num", String.valueOf(adata.num));
            }
            if (adata.role>=0){
                ja.put("role", String.valueOf(adata.role));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ja.toString();
    }

    public static class MessageData {
        public String nickName;         // 消息发送者姓名
        public String head;             // 消息发送者头像
        public String id;
        public int type;                // 消息类型，4：主播消息
        public int subType;             // 消息子类型
        public int num;                 // 购买数量
        public String authId;           // 认证用户的id
        public String nuid;
        /**
         * -1 means no role, which setAdata and toAdataJson both rely on.
         */
        public int role = -1;              // 用户角色
        public int level;// 用户等级

        public MessageData() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
}
