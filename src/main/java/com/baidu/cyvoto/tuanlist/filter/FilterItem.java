package com.baidu.cyvoto.tuanlist.filter;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * One choice of a filter: its request pair, the title shown, the deal count beside it, the request
 * parameter name when it is not the key ("p"), a place sent as detail_loc ("loc"), whether choosing
 * it needs the user's location ("lr") and whether its children are chosen one or several at a
 * time ("o": "multi"), and a page link that choosing it opens instead ("schema").
 */
public class FilterItem extends DefaultFilterRequestItem {
    private static final long serialVersionUID = -2519071839930744530L;

    public static final String JSON_TITLE = "n";
    public static final String JSON_COUNT = "c";

    public enum OptionType {
        SINGLE, MULTI
    }

    public String title;
    public int count;
    public String paramName;
    public String loc;
    public boolean locationRelated;
    public OptionType optionType = OptionType.SINGLE;
    public String schema;

    public FilterItem() {
    }

    public FilterItem(String key, String value, String title, int count) {
        super(key, value);
        this.title = title;
        this.count = count;
    }

    public FilterItem(String key, String value, String title) {
        this(key, value, title, 0);
    }

    public FilterItem(FilterItem item) {
        super(item);
        copyFrom(item);
    }

    /**
     * key: the parent's sub key; when null the item's own "k".
     */
    public FilterItem(String key, JsonObject json) throws JsonParseException {
        super(json);
        if (key != null) {
            this.key = key;
        }
        title = string(json, JSON_TITLE);
        JsonElement c = json.get(JSON_COUNT);
        count = c == null || c.isJsonNull() ? 0 : c.getAsInt();
        paramName = string(json, "p");
        loc = string(json, "loc");
        JsonElement lr = json.get("lr");
        locationRelated = lr != null && !lr.isJsonNull() && lr.getAsBoolean();
        optionType = "multi".equals(string(json, "o")) ? OptionType.MULTI : OptionType.SINGLE;
        schema = string(json, "schema");
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getParamName() {
        return paramName;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    /** A page link that choosing this item opens instead of filtering ("schema"). */
    public String getSchema() {
        return schema;
    }

    public boolean isLocationRelated() {
        return locationRelated;
    }

    public FilterItem cloneItem() {
        return (FilterItem) super.cloneRequestItem();
    }

    public void copyFrom(FilterItem newValue) {
        key = newValue.key;
        value = newValue.value;
        title = newValue.title;
        count = newValue.count;
        paramName = newValue.paramName;
        loc = newValue.loc;
        locationRelated = newValue.locationRelated;
        optionType = newValue.optionType;
        schema = newValue.schema;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.deleteCharAt(sb.length() - 1);
        sb.append(',').append(JSON_TITLE).append(':').append(title);
        if (count > 0) {
            sb.append(',').append(JSON_COUNT).append(':').append(count);
        }
        if (!TextUtils.isEmpty(paramName)) {
            sb.append(",p:").append(paramName);
        }
        return sb.append('}').toString();
    }
}
