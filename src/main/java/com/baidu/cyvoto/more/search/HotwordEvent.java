/*
 * Event that carries the hot word response. The handler sets the bean, and it may be null, before
 * the model is notified.
 */
package com.baidu.cyvoto.more.search;

class HotwordEvent extends SimpleDataEvent {

    private static final long serialVersionUID = -1294023139858316793L;
    private static final String TAG = HotwordEvent.class.getSimpleName();

    private HotWordBean mHotwordResult = null;

    HotwordEvent(int what, SearchEventFactory dataSource) {
        super(what, TAG, dataSource);
    }

    public void setHotWordBean(HotWordBean hotWordBean) {
        this.mHotwordResult = hotWordBean;
    }

    public HotWordBean getHotWordBean() {
        return mHotwordResult;
    }

}
