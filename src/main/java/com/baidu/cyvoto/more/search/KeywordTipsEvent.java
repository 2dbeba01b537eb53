/*
 * Event that carries suggestion results for one typed word. requestSugWords sets the word, and the
 * handler sets the response bean, or an errno -1 bean on failure.
 */
package com.baidu.cyvoto.more.search;

public class KeywordTipsEvent extends SimpleDataEvent {

    private static final long serialVersionUID = -7342727870842443563L;
    private static final String TAG = KeywordTipsEvent.class.getSimpleName();

    private String mSugword;

    private SugWordBean sugWordBean = null;

    protected KeywordTipsEvent(int what, SearchEventFactory dataSource) {
        super(what, TAG, dataSource);
    }

    public void setSugword(String sugword) {
        this.mSugword = sugword;
    }

    public SugWordBean getSugWordBean() {
        return sugWordBean;
    }

    public void setSugWordBean(SugWordBean sugWordBean) {
        this.sugWordBean = sugWordBean;
    }

}
