/*
 * Carries an action's outcome as an error code, a message and optional data, and serialises it to
 * JSON text for the caller. toString builds the text with org.json, turning data whose text parses
 * as an object or array into nested JSON unless dataMode is 1, and falls back to the hand-built
 * toJsonString on a JSONException. With caching enabled, the first successful text is reused by
 * later toString calls.
 */
package com.baidu.cyvoto.component.provider;

import android.text.TextUtils;

import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;
import com.baidu.tuan.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an {@link Action}: error number, error message and data.
 */
public class ActionResult implements KeepAttr {

    private long errno;
    /**
     * Only 1 changes toString; toJsonString treats every value other than 0 like 1.
     */
    private int dataMode = 0;

    private String errmsg;

    private boolean cacheEnabled = false;

    private String cachedJson;

    /**
     * Any call clears the cached text, so the next toString rebuilds it.
     */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        this.cachedJson = null;
    }

    /**
     * 如果设置为1，表示data字段不转换为JSONObject/JSONArray/其他类型对象
     */
    public int getDataMode() {
        return dataMode;
    }	// 数据类型，1为原始字符串

    public long getErrno() {
        return errno;
    }

    private Object data;

    public ActionResult(long e, String erm) {
        this.errno = e;
        this.errmsg = erm;
    }

    public ActionResult(long e, String erm, Object d) {
        this.errno = e;
        this.errmsg = erm;
        this.data = d;
    }

    public ActionResult(long e, String erm, Object d, int dataMode) {
        this.errno = e;
        this.errmsg = erm;
        this.data = d;
        this.dataMode = dataMode;
    }


    /**
     * return the errmsg of the result
     */
    public String getErrmsg() {
        return errmsg;
    }

    /**
     * return data object of the result
     */
    public Object getData() {
        return this.data;
    }

    public static ActionResult success() {
        return new ActionResult(0, "success");
    }

    public static ActionResult successWithData(Object data) {
        return new ActionResult(0, "success", data);
    }

    public static ActionResult successWithDataMode(Object data, int dataMode) {
        return new ActionResult(0, "success", data, dataMode);
    }

    public static ActionResult fail() {
        // Also what ActionManager and VersionedAction return when no action is found.
        return new ActionResult((long) -1, "fail");
    }

    public static ActionResult createError(long errno, String msg) {
        return new ActionResult(errno, msg);
    }

    public static ActionResult createWithData(long errno, String msg, Object data) {
        return new ActionResult(errno, msg, data);
    }

    /**
     * return a JSON serialization of the ActionResult bean.
     *
     * @return the the JSON serialization
     * @throws JSONException the JSON exception
     */
    public JSONObject toJson() throws JSONException {
        // The code goes under "error" here but under "errno" in toString. org.json's put with a
        // null value removes the key, so null data leaves "data" absent.
        JSONObject json = new JSONObject();
        json.put("error", errno);
        json.put("errmsg", errmsg);
        json.put("data", data);

        return json;
    }

    @Override
    public String toString() {
        // An empty cached string counts as no cache and is rebuilt.
        if (cacheEnabled && !TextUtils.isEmpty(cachedJson)) {
            return cachedJson;
        }
        String json = null;
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("errno", errno);
            jsonResult.put("errmsg", errmsg);
            // Null data becomes an empty string in every branch rather than JSON null.
            if (dataMode == 1) {
                jsonResult.put("data", data == null ? "" : data.toString());
            } else if (data == null) {
                jsonResult.put("data", "");
            } else if (data instanceof JSONObject || data instanceof JSONArray) {
                jsonResult.put("data", data);
            } else {
                // Other data is reparsed from its toString: the text {"a":1} nests as an object,
                // [1] as an array, and abc stays a plain string.
                Object json_node = data;
                String node = data.toString();
                try {
                    json_node = new JSONObject(node);
                } catch (Exception e2) {
                    try {
                        json_node = new JSONArray(node);
                    } catch (Exception e3) {
                        json_node = node;
                    }
                }
                jsonResult.put("data", json_node);
            }
            json = jsonResult.toString();
            // Only a successful build is cached; the fallback text below is never stored.
            if (cacheEnabled) {
                this.cachedJson = json;
            }
        } catch (JSONException je) {
            Log.e("---parseResponseError---" + je.getMessage());
            json = toJsonString();
        }
        return json;
    }

    /**
     * Absent or empty data becomes an empty string, and otherwise the builder gets a capacity hint
     * of 20 plus the data length.
     */
    private String toJsonString() {
        String dataStr = null;
        if (String.class.isInstance(this.data)) {
            dataStr = (String) this.data;
        } else if (JSONObject.class.isInstance(this.data)
                || JSONArray.class.isInstance(this.data)) {
            dataStr = this.data.toString();
        } else if (this.data != null) {
            dataStr = this.data.toString();
        }

        JsonUtils.JsonObjectBuilder builder;
        if (TextUtils.isEmpty(dataStr)) {
            dataStr = "";
            builder = new JsonUtils.JsonObjectBuilder();
        } else {
            int size = 20 + dataStr.length();
            builder = new JsonUtils.JsonObjectBuilder(size);
        }

        builder.put("errno", this.errno);
        try {
            // Parsing only chooses the builder call: an errmsg that parses as a JSON object goes
            // through putString, any other through put, and the parsed object is discarded.
            new JSONObject(this.errmsg);
            builder.putString("errmsg", this.errmsg);
        } catch (Exception e2) {
            builder.put("errmsg", this.errmsg);
        }
        // dataMode 0 passes data through put, any other mode through putString.
        if (dataMode == 0) {
            builder.put("data", dataStr);
        } else {
            builder.putString("data", dataStr);
        }

        return builder.build();
    }
}
