/*
 * Wraps one list entry with its class so that exposure logging can read its key and s value.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.baidu.bainuo.common.statistics.ExposureItem;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;

public class TuanListItemBean<T extends Serializable> implements ExposureItem, Serializable{
    public final Class<T> type;
    public final T data;

    public TuanListItemBean(Class<T> type, T data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String getKey() {
        // A Groupon type or one of its supertypes makes data be cast to Groupon; any other type
        // gives null.
        return type.isAssignableFrom(Groupon.class) ? ((Groupon) data).getKey() : null;
    }

    @Override
    public String getS() {
        return type.isAssignableFrom(Groupon.class)?((Groupon) data).getS():null;
    }

    private static final long serialVersionUID = 5393874754305618640L;
}
