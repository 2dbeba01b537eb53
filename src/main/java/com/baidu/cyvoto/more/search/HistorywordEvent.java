/*
 * Event that carries search history read from local storage. The controller fills its list from
 * the storage callback and then passes the event to the model's change notification.
 */
package com.baidu.cyvoto.more.search;

import java.util.ArrayList;
import java.util.List;

class HistorywordEvent extends SimpleDataEvent {

    private static final long serialVersionUID = 6989507315278059798L;
    private static final String TAG = HistorywordEvent.class.getSimpleName();

    /**
     * Only ever grows: each call to addHistoryList appends, and a null list is ignored.
     */
    private final List<SearchHistoryBean> mHistoryResult = new ArrayList<SearchHistoryBean>();

    HistorywordEvent(int what, SearchEventFactory dataSource) {
        super(what, TAG, dataSource);
    }

    public void addHistoryList(List<SearchHistoryBean> beanList) {
        if (beanList != null) {
            mHistoryResult.addAll(beanList);
        }
    }

    public List<SearchHistoryBean> getHistoryResult() {
        return mHistoryResult;
    }
}
