/*
 * Filter request item that adds no state of its own; both constructors delegate straight to the
 * parent, and the JSON one may throw JsonParseException.
 */
package com.baidu.cyvoto.tuanlist.filter.bean;

import com.baidu.cyvoto.tuanlist.filter.DefaultFilterRequestItem;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class FilterConfigDefault extends DefaultFilterRequestItem {

    private static final long serialVersionUID = -6397707528221806445L;

    public FilterConfigDefault() {
        super();
    }

    public FilterConfigDefault(JsonObject json) throws JsonParseException {
        super(json);
    }

}
