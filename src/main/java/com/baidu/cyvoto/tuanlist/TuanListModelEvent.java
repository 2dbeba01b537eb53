/*
 * Model change event that carries an arbitrary data object alongside the code, forceFlush value
 * and attribute it passes to its parent.
 */
package com.baidu.cyvoto.tuanlist;

import com.baidu.cyvoto.app.PageModel;

public class TuanListModelEvent extends PageModel.ModelChangeEvent {

    private static final long serialVersionUID = 2744253326565328754L;
    public static final String ATTRIBUTE_FILTER_DATA = "Filter.Data";
    public static final String ATTRIBUTE_FILTER_NUMBER_UPDATE = "Filter.NumberUpdate";
    public static final String ATTRIBUTE_FILTER_NUMBER_RESET = "Filter.NumberReset";
    public static final String ATTRIBUTE_FILTER_SELECTION = "Filter.Selection";

    /**
     * Set once in the constructor and returned as a plain Object by getData, so callers cast it
     * themselves; it may be null.
     */
    private final Object data;

    public TuanListModelEvent(long code, int forceFlush, String attribute, Object data) {
        super(code, forceFlush, attribute);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
