/*
 * Holds the key/value pair a filter sends. It can be built empty, from two strings, from another
 * FilterRequestItem, or from a JSON object. equals and hashCode both depend only on the two fields
 * and treat null safely, so the pair can be used as a set member or map key. cloneRequestItem
 * makes a shallow field copy through Object.clone, which subclasses reuse.
 */
package com.baidu.cyvoto.tuanlist.filter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * A filter's request pair: key is the request parameter, value what it carries. Parsed from the
 * filter answer's "k" and "v"; two items are equal when both are,
 * whatever their kind (a code looked up among tree items).
 */
public class DefaultFilterRequestItem implements FilterRequestItem, Cloneable {
    private static final long serialVersionUID = 2740318861906522871L;

    public static final String JSON_KEY = "k";
    public static final String JSON_VALUE = "v";

    public String key;
    public String value;

    public DefaultFilterRequestItem() {
    }

    public DefaultFilterRequestItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public DefaultFilterRequestItem(FilterRequestItem item) {
        this(item.getKey(), item.getValue());
    }

    /**
     * A null object throws JsonParseException; a missing or JSON null field leaves that field
     * null.
     */
    public DefaultFilterRequestItem(JsonObject json) throws JsonParseException {
        if (json == null) {
            throw new JsonParseException("filter item is null");
        }
        key = string(json, JSON_KEY);
        value = string(json, JSON_VALUE);
    }

    protected static String string(JsonObject json, String name) {
        JsonElement e = json.get(name);
        // Numbers and booleans come back as their text form, for example 3 as "3".
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    public DefaultFilterRequestItem cloneRequestItem() {
        try {
            // Cloneable is implemented, so clone does not throw here. It returns the runtime
            // class, which lets FilterItem.cloneItem cast the result.
            return (DefaultFilterRequestItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int hashCode() {
        // For example, key "a" and value null give 31 * 97 + 0 = 3007.
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultFilterRequestItem)) {
            return false;
        }
        DefaultFilterRequestItem other = (DefaultFilterRequestItem) obj;
        return (key == null ? other.key == null : key.equals(other.key))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public String toString() {
        // Gives "{k:a,v:null}" for key "a" with no value. FilterItem.toString removes the last
        // character before appending, so the closing brace must stay last.
        return "{" + JSON_KEY + ':' + key + ',' + JSON_VALUE + ':' + value + '}';
    }
}
