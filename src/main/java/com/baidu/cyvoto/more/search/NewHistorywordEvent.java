package com.baidu.cyvoto.more.search;

/**
 * Event that carries the search history returned by the server when the user is logged in. The
 * history bean is set in the request's success callback before the model is notified.
 */
public class NewHistorywordEvent extends SimpleDataEvent {

    private static final String TAG = NewHistorywordEvent.class.getSimpleName();
    private NewSearchHistoryBean newSearchHistoryBean;

    protected NewHistorywordEvent(int what, SearchEventFactory dataSource) {
        super(what, TAG, dataSource);
    }

    public void setSearchHistoryBean(NewSearchHistoryBean newSearchHistoryBean) {
        this.newSearchHistoryBean = newSearchHistoryBean;
    }

    public NewSearchHistoryBean getSearchHistoryBean() {
        return newSearchHistoryBean;
    }
}
