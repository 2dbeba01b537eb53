/*
 * Watches the movie-tab selection key in the order_listtab_ds data source and reacts when its
 * value changes. On a change it fetches the first page of movie orders from the server and posts a
 * load of the matching hybrid page into the fragment. When a successful response arrives, the
 * order total goes back into the same data source under a count key. The latest request and the
 * total are shared state across these callbacks, and setFragment must be called before a change
 * arrives or no page is loaded.
 */
package com.baidu.cyvoto.order;

import android.os.Handler;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.datasource.SourceAccess.ResultCallback;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

/**
 * 我的电影订单列表tab页的数据控制
 *
 */
public class OrderMovieTabPresenter implements ResultCallback, MApiRequestHandler {

    private BNCompFragment fragment;
    protected CacheLoader dataSource;
    private MApiRequest request;
    private int totalNum = 0;
    private Handler handler;

    /**
     * The data-source callback is registered before the handler is created, so the handler only
     * exists once the query has been issued.
     */
    public OrderMovieTabPresenter() {
        registerDataSource();
        handler = new Handler();
    }

    /**
     * Querying the menu key with this as the callback is what routes later changes of that key
     * into onResult2.
     */
    protected void registerDataSource() {
        dataSource = DataSources.bindAll("order_listtab_ds");
        DataSources.query("order_listtab_ds", "order_listtab_menu_movie", this);
    }

    protected void unregisterDataSource() {
        DataSources.store("order_listtab_ds", "order_listtab_menu_movie", this);
    }

    public void setFragment(BNCompFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the most recent request can be aborted, because each loadOrderList call overwrites the
     * field.
     */
    public void cancelRequest() {
        if (request != null)
            BNApplication.getInstance().mapiService().abort(request, this, true);
    }

    /**
     * Always asks for page 1 with 15 items and caching disabled, so every call goes to the server.
     * The response is delivered to onRequestFinish. The bduss value is sent only when an account
     * is logged in.
     */
    private void loadOrderList(int status) {
        HashMap<String, Object> parmMap = new HashMap<>();
        parmMap.put("pageIndex", 1);
        parmMap.put("pageNum", 15);
        parmMap.put("orderStatus", status);
        AccountService account = BNApplication.getInstance().accountService();
        if (account.isLogin()) {
            parmMap.put("bduss", account.account().getBduss());
        }
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                + "/naserver/movie/orderlist", CacheType.DISABLED, OrderMovieListPageBean.class, parmMap);
        BNApplication.getInstance().mapiService().exec(request, this);
    }

    @Override
    public void onResult2(Object rid, int resultCode, Object oldEntry, Object newEntry) {
        // Only result codes 0 and 1 are handled; any other code is ignored.
        if (resultCode == 0 || resultCode == 1) {
            // Nothing happens when there is no previous value, when the value is unchanged, or
            // when the callback concerns a different key.
            if (oldEntry == null || oldEntry.equals(newEntry) || !"order_listtab_menu_movie".equals(rid)) {
                return;
            }

            // The status comes from the previous value, not the new one. For example, an old value
            // of 0 gives 2 and an old value of 1 gives 1. The cast requires the entry to be an
            // Integer.
            final int status = 2 - (int) oldEntry;
            loadOrderList(status);
            // The request is sent right away, while the page load is posted to run later on the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadOrderListPage(status);
                }
            });
        }
    }

    @Override
    public void onRequestStart(MApiRequest mApiRequest) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // totalNum and the count entry change only for an OrderMovieListPageBean with errno 0 and
        // non-null data.
        if (response.result() instanceof OrderMovieListPageBean) {
            OrderMovieListPageBean pageBean = (OrderMovieListPageBean) response.result();
            if (0 == pageBean.errno && pageBean.data != null) {
                totalNum = pageBean.data.total;
                dataSource.load("order_listtab_ds", "order_listtab_movie_count", 2, new CacheEntries.Entry(totalNum, 0L), null);
            }
        }
    }

    @Override
    public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
    }

    @Override
    public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
    }

    /**
     * Status 1 yields "status=1" and status 2 yields "status=2,3,4,5,6". Any other value leaves
     * the URL ending at "status=". Nothing is loaded without a fragment or a hybrid view.
     */
    private void loadOrderListPage(int status) {
        if (fragment != null) {
            String url = "cyvoto://component?compid=movie&comppage=orderList&status=";
            if (1 == status) {
                url += "1";
            } else if (2 == status) {
                url += "2,3,4,5,6";
            }

            if (fragment.getHybridView() != null) {
                fragment.getHybridView().loadPage(url);
            }
        }
    }

    /**
     * Lets outside code set the count. It publishes the same entry as onRequestFinish, but skips
     * publishing when no data source is bound.
     */
    public void updateMovieCount(int count) {
        this.totalNum = count;
        if (dataSource != null) {
            dataSource.load("order_listtab_ds", "order_listtab_movie_count", 2, new CacheEntries.Entry(totalNum, 0L), null);
        }
    }
}
