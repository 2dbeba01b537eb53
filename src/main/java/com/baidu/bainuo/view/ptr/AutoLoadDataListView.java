package com.baidu.bainuo.view.ptr;

import android.widget.AbsListView;

/**
 * List that asks for more data near its end, either by a user click or automatically, depending on
 * Mode.
 */
public interface AutoLoadDataListView {
    public enum Mode {

        /**
         * Setting Indicator that will allow users to click to load more.
         */
        CLICK_MODE,
        /**
         * Auto refresh ste and show automatically refreshing for loading data.
         */
        AUTO_MODE

    }

    public interface OnLoadMoreListener {
        /**
         * Receives the list view that is asking for more data.
         */
        public void onLoadMore(AutoLoadDataListView listView);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener);

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    public void setLoadingEnabled(boolean enable);

    public boolean isLoadingEnabled();

    public void setLoadingMode(Mode mode);

    public Mode getLoadingMode();

    /**
     * 设置总的数据条数，通常是当前list里所有的数据条数
     * 
     * @param totalDataCount
     */
    public void setTotalDataCount(int totalDataCount);

    /**
     * 设置当前页的基点，通常是一一页请求完数据后的维持的listview里的条目数
     * 
     * @param listViewDataCount
     */
    public void setBaseDataCount(int listViewDataCount);

    public void performLoadingMore();

    public void stopLoading();

    /**
     * 获取总的数据条数
     * 
     * @return
     */
    public int getTotalDataCount();

    /**
     * Reports whether a load-more is in progress; stopLoading is the call that ends it.
     */
    public boolean isLoading();

    public void setUnLoadingStr(String str);

    public void setLoadingStr(String str);

    public void setPreloadFactor(int factor);
}
