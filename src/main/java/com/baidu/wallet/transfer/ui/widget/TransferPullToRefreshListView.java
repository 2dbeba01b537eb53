/*
 * Swaps the pull-down header of the wallet's pull-to-refresh list for a
 * TransferHomePageLoadingLayout; everything else is inherited.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.wallet.base.widget.pulltorefresh.LoadingLayout;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView;

/** The transfer home's payee list: the wallet's list with the transfer's own header. */
public class TransferPullToRefreshListView extends PullToRefreshListView {

    public TransferPullToRefreshListView(Context context) {
        super(context);
    }

    public TransferPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base class calls this to build its header, and each call gives a new layout instance.
     */
    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context) {
        return new TransferHomePageLoadingLayout(context);
    }
}
