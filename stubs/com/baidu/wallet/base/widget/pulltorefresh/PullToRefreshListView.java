/* Stand-in for the wallet SDK's pull-to-refresh list (com.baidu.wallet.base, not served): a ListView that loads more when scrolled to its last row; the footer line shows while scroll loading is on. */
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setOnScrollListener(endListener());
        return list;
    }

    /** Calls onReachEnd when a list's last row comes into view (header and footer are no rows: before the first page there is no end). */
    AbsListView.OnScrollListener endListener() {
        return new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount() && first + visible >= total) {
                    onReachEnd();
                }
            }
        };
    }

    @Override
    protected void onScrollLoadChanged(boolean enabled) {
        ListView list = getRefreshableView();
        list.removeFooterView(getFooterLoadingLayout());
        if (enabled) {
            list.addFooterView(getFooterLoadingLayout(), null, false);
        }
    }
}
