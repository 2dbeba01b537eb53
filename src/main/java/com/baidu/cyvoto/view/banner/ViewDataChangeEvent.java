/*
 * A model change event that carries one typed payload; the short constructor stamps the current
 * time and type 0. Controllers match on the exact event class, then read getData.
 */
package com.baidu.cyvoto.view.banner;

import com.baidu.cyvoto.app.PageModel;

/**
 * @param <Data>
 */
public class ViewDataChangeEvent<Data> extends
        PageModel.ModelChangeEvent {

    private static final long serialVersionUID = 71587110009475899L;
    private final Data data;

    protected ViewDataChangeEvent(long timestamp, int type,
            String category, Data data) {
        super(timestamp, type, category);
        this.data = data;
    }

    protected ViewDataChangeEvent(String category, Data data) {
        this(System.currentTimeMillis(), 0, category, data);
    }

    /**
     * @return the data
     */
    public Data getData() {
        return data;
    }

}
