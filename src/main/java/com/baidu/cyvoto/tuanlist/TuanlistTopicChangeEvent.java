/*
 * Model event announcing a changed list topic, stamped with the current time, sequence 0 and the
 * attribute "TOPIC".
 */
package com.baidu.cyvoto.tuanlist;

import com.baidu.cyvoto.categorylist.CategoryTopicData;

/**
 * 列表话题发生改变
 */
public class TuanlistTopicChangeEvent extends TuanListModelEvent {

    private static final long serialVersionUID = 6832674861741043736L;

    public TuanlistTopicChangeEvent(CategoryTopicData data) {
        super(System.currentTimeMillis(), 0, "TOPIC", data);
    }

    public CategoryTopicData getTopicData() {
        return (CategoryTopicData)super.getData();
    }

    /**
     * getTopicData reads super.getData, so this override does not recurse. A payload of any other
     * type throws ClassCastException here.
     */
    @Override
    public Object getData() {
        return getTopicData();
    }
}
