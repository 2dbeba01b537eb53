/*
 * Model event reporting that a deal list load finished, published under the TuanList attribute. It
 * carries the request path, response time and log id as public fields. It also holds a flag for
 * whether the data came from cache and one for whether the load counts as end-to-end, which
 * defaults to true.
 */
package com.baidu.cyvoto.tuanlist;

import java.io.Serializable;

/**
 * 团购模型数据加载完成
 */
public class TuanListLoadFinishEvent extends TuanListModelEvent {

    private static final long serialVersionUID = -9211477518126527991L;
    public static final String ATTRIBUTE_TUAN_LIST = "TuanList";

    /**
     * Kind of content the loaded list holds; ListInfo wraps one value in a serializable holder.
     */
    public enum TuanListDataType {
        TUAN, POI, NO_RESULT, LESS_RESULT
    }

    public static class ListInfo implements Serializable{
        private static final long serialVersionUID = 1532893309471223010L;
        public final TuanListDataType type;
        public ListInfo(TuanListDataType type) {
            this.type = type;
        }
    }

    public String requestPath;

    public long respTime;

    public long logId;
    private boolean isDataFromCache = false;
    private boolean isEnd2End = true;

    public TuanListLoadFinishEvent(long timestamp, int seq, String attr, Object data) {
        super(timestamp, seq, attr, data);
    }

    public boolean isDataFromCache() {
        return isDataFromCache;
    }

    public void setDataFromCache(boolean isDataFromCache) {
        this.isDataFromCache = isDataFromCache;
    }

    public boolean isEnd2End() {
        return isEnd2End;
    }

    public void setEnd2End(boolean isE2e) {
        this.isEnd2End = isE2e;
    }
}
