/*
 * Fetches the user's movie coupon count and publishes it as the movie tab number through the
 * quan_listtab_ds data source. sendRequest builds a GET for the first page of up to 200 entries
 * with status 3, adding the bduss only when the user is logged in, and this object receives the
 * result as its handler. A finished response publishes data.total, a failed one publishes 0, and
 * updateMovieCount lets callers push a count directly with the extra true flag. The last request
 * is kept so that cancelRequest can abort it.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class QuanMovieCountHandler implements MApiRequestHandler {
    /**
     * Bound in the constructor through initDataSource, which a subclass can override to bind a
     * different source.
     */
    protected CacheLoader dataSource;

    public QuanMovieCountHandler() {
        super();
        initDataSource();
    }

    protected void initDataSource() {
        this.dataSource = DataSources.bindAll("quan_listtab_ds");
    }

    /**
     * Only the latest request is held; another sendRequest replaces it, so cancelRequest aborts
     * only that one.
     */
    private MApiRequest request;

    public void cancelRequest() {
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, this, true);
        }
    }

    public void sendRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", 1);
        // The count itself comes from data.total in the response, not from the number of entries
        // on this page.
        params.put("pageNum", 200);
        params.put("status", 3);
        params.put("logpage", "MyCoupon");

        AccountService account = BNApplication.getInstance().accountService();
        if (account.isLogin()) {
            params.put("bduss", account.account().getBduss());
        }

        // Caching is disabled, so each call fetches the count from the server.
        request = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/Moviecouponlist",
                CacheType.DISABLED, QuanMovieListPageBean.class, params);
        BNApplication.getInstance().mapiService().exec(request, this);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int seq, int sum) {
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse result) {
        // A failed request publishes a count of 0 under the same key and type 2 that a successful
        // response uses.
        dataSource
                .load("quan_listtab_ds", "quan_listtab_movie_count", 2,
                        new CacheEntries.Entry(new QuanListTabFragment.TabNum(
                                Integer.valueOf(0)),
                                0L), null);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse result) {
        Object object = result.result();
        //装下数据
        if (object instanceof QuanMovieListPageBean) {
            QuanMovieListPageBean data = (QuanMovieListPageBean) object;
            // A response of another type, or one with null data, publishes nothing.
            if (data.data != null) {
                int counts = data.data.total;
                dataSource.load(
                        "quan_listtab_ds",
                        "quan_listtab_movie_count",
                        2,
                        new CacheEntries.Entry(
                                new QuanListTabFragment.TabNum(
                                        Integer.valueOf(counts)), 0L),
                        null);
            }
        }
    }

    /**
     * Publishes a count supplied by the caller, built with the TabNum constructor that takes the
     * extra true flag; it does nothing while dataSource is null.
     */
    public void updateMovieCount(int counts) {
        if (dataSource != null) {
            dataSource.load(
                    "quan_listtab_ds",
                    "quan_listtab_movie_count",
                    2,
                    new CacheEntries.Entry(new QuanListTabFragment.TabNum(counts, true),
                            0L), null);
        }
    }

}
