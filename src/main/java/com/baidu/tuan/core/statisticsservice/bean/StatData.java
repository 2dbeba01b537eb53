/*
 * Holds one statistics event and converts it to and from a flat JSON object whose keys are the
 * lowercased field names. toJson serves both uploads and the lines of the pending file, and
 * fromJson reads those lines back. toString prints the same JSON. Fields are public and set
 * directly by whoever creates the event.
 */
package com.baidu.tuan.core.statisticsservice.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * One statistics event: what happened (type 1 an event, 0 an elapsed time), where and for whom,
 * and its notes.
 */
public class StatData implements Serializable {
    /**
     * 1 for an event, 0 for an elapsed-time record; fromJson reads a missing type as 0 through
     * optInt's default.
     */
    public int type;
    public String actionID;
    public String actionExt;
    public String category;
    public String targetCity;
    public String bduss;
    public String uid;
    public String stoken;
    public String cuid;
    public String uuid;
    public String network;
    public String timestamp;
    public String operator;
    public Map<String, Object> note;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json removes the key when put gets a null value, so null fields are left out, and
        // fromJson's optString(key, null) turns the missing keys back into null.
        json.put("type", type);
        json.put("actionid", actionID);
        json.put("actionext", actionExt);
        json.put("category", category);
        json.put("targetcity", targetCity);
        json.put("bduss", bduss);
        json.put("uid", uid);
        json.put("stoken", stoken);
        json.put("cuid", cuid);
        json.put("uuid", uuid);
        json.put("network", network);
        json.put("timestamp", timestamp);
        json.put("operator", operator);
        if (note != null) {
            // note is written as a nested object only when set, and its values must be something
            // JSONObject accepts or toJson throws.
            json.put("note", new JSONObject(note));
        }
        return json;
    }

    public static StatData fromJson(JSONObject json) {
        StatData stat = new StatData();
        stat.type = json.optInt("type");
        stat.actionID = json.optString("actionid", null);
        stat.actionExt = json.optString("actionext", null);
        stat.category = json.optString("category", null);
        stat.targetCity = json.optString("targetcity", null);
        stat.bduss = json.optString("bduss", null);
        stat.uid = json.optString("uid", null);
        stat.stoken = json.optString("stoken", null);
        stat.cuid = json.optString("cuid", null);
        stat.uuid = json.optString("uuid", null);
        stat.network = json.optString("network", null);
        stat.timestamp = json.optString("timestamp", null);
        stat.operator = json.optString("operator", null);
        // The note is copied key by key into a LinkedHashMap in the JSON's own key order; values
        // stay as org.json parsed them, so a nested object comes back as a JSONObject, not a Map.
        JSONObject note = json.optJSONObject("note");
        if (note != null) {
            stat.note = new java.util.LinkedHashMap<>();
            for (java.util.Iterator<String> it = note.keys(); it.hasNext(); ) {
                String key = it.next();
                stat.note.put(key, note.opt(key));
            }
        }
        return stat;
    }

    @Override
    public String toString() {
        try {
            // When the JSON cannot be built the text falls back to actionID and actionExt joined
            // by a slash, e.g. "shop/click".
            return toJson().toString();
        } catch (JSONException e) {
            return actionID + "/" + actionExt;
        }
    }
}
