/*
 * Loads and submits QuanYimaBean data through a CacheLoader registered under
 * "DATASOURCE_KEY_QUANLIST" and reports each outcome to a YimaCallback. init registers the source
 * if it is absent and binds the loader, so it must run before submitYima or loadYima. uninit
 * removes the source from the manager.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.datasource.DataSourceManager;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;

public class QuanYimaDataSource {
    
    public static interface YimaCallback {
        void onYimaLoaded(int result, QuanYimaBean yimaBean);
    }
    
    /**
     * Passes the result code on, together with the entry's data when that data is a QuanYimaBean
     * and null otherwise; a null callback drops the result.
     */
    public class DataResultHandler implements CacheLoader.ResultCallback {
        
        private YimaCallback callback;
        public DataResultHandler(YimaCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public void onResult(Object key, Object param, int ejector, int busType, int result, CacheEntries.Entry entry) {
            if (callback != null) {
                if (entry != null && entry.data instanceof QuanYimaBean) {
    
                    callback.onYimaLoaded(result, (QuanYimaBean) entry.data);
                } else {
                    callback.onYimaLoaded(result, null);
                }
            }
        }
    }
    
    protected CacheLoader dataSource;

    public boolean init() {
        DataSourceManager dataMangaer = BNApplication.getInstance().getDataSourceManager();

        // Registers the source only when the manager lacks it; later init calls reuse the existing
        // source.
        if (!dataMangaer.containsSource("DATASOURCE_KEY_QUANLIST")) {
            dataMangaer.registerSource("DATASOURCE_KEY_QUANLIST",
                                         dataMangaer.getSourceCreator().createSource(4097,
                                                    "DATASOURCE_KEY_QUANLIST"));
        }
    
        dataSource = DataSources.bindAll("DATASOURCE_KEY_QUANLIST");

        return true;
    }

    public void uninit() {
        BNApplication.getInstance().getDataSourceManager().removeSource("DATASOURCE_KEY_QUANLIST");
    }
    
    /**
     * Sends the bean wrapped in a cache entry with load mode 2, keyed by coupon id; synchronized
     * on this instance, as loadYima is.
     */
    public synchronized void submitYima(String couponId, QuanYimaBean quanBean, YimaCallback callback) {
        dataSource.load("DATASOURCE_KEY_QUANLIST", couponId, 2,
                    new CacheEntries.Entry(quanBean, 0L), new DataResultHandler(callback));
    }
    
    /**
     * Requests the coupon's data with mode 0 and no entry.
     */
    public synchronized void loadYima(String couponId, YimaCallback callback) {
        dataSource.load("DATASOURCE_KEY_QUANLIST", couponId, 0,
                    null, new DataResultHandler(callback));
    }

}
