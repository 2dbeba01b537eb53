/*
 * Loads the "comp" filter data and hands it to a FilterListener as a JSON object string. A network
 * load through FilterDataSource comes first. On success, the cached copy is read back from the LRU
 * source, falling back to the DB source, and the result must be a brace-wrapped string. A failed
 * read clears the city's cached filter data and reloads from the network once per loadFilterData
 * call. A second failure, or any network failure, reports false.
 */
package com.baidu.cyvoto.common.comp;

import android.os.Handler;
import android.os.Looper;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.tuanlist.filter.FilterDataSource;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

import java.io.UnsupportedEncodingException;

public class CompFilterAccessor {
    /**
     * City id read when a network load succeeds; it forms the cache key and is the entry cleared
     * before the retry.
     */
    private String cityCode;
    /**
     * Set once the single network retry has started; loadFilterData resets it so each request gets
     * one retry.
     */
    private boolean retried;

    public interface FilterListener {
        void onResult(boolean success, String jsonString);
    }
    private CacheLoader.ResultCallback cacheCallback = new CacheLoader.ResultCallback() {
        @Override
        public void onResult(Object sourceKey, Object key, int flag, int actionType, int state, CacheEntries.Entry data) {
            // A source key other than the two handled below leaves success false and goes to the
            // retry path.
            boolean success = false;
            if ("SOURCE_KEY_LRU".equals(sourceKey)) {
                success = state == 0 && data != null;
                if (!success) {
                    // 第一次从内存取, 失败, 从存储中取
                    CacheLoader loader = DataSources.bindAll("SOURCE_KEY_DB");
                    // If no DB loader can be bound, execution falls through with success false and
                    // reaches the retry path.
                    if (loader != null) {
                        loader.load("SOURCE_KEY_DB", key, 0, null, this);
                        return;
                    }
                }
            } else if ("SOURCE_KEY_DB".equals(sourceKey)) {
                // 无论取成功还是取失败, 都save to Lru
                CacheLoader loader = DataSources.bindAll("SOURCE_KEY_LRU");
                if (loader != null) {
                    // The DB entry is passed with flag 2 and no callback. Success is then judged
                    // from the DB result itself, so a failed DB read still ends in the retry path.
                    loader.load("SOURCE_KEY_LRU", key, 2, data, null);
                }
                success = state == 0 && data != null;
            }
            Object targetJson = null;
            if (success) {
                targetJson = data.data;
                // Bytes are decoded as UTF-8 and trimmed, so a payload of " {}\n" becomes "{}".
                if (byte[].class.isInstance(targetJson)) {
                    try {
                        targetJson = new String((byte[]) targetJson, "UTF-8").trim();
                    } catch (UnsupportedEncodingException e) {
                        success = false;
                    }
                }
                // A decoding failure skips the shape check. Otherwise "[1]" or "" fails it while
                // "{}" passes.
                if (success) {
                    // 检查在cache缓存中是否是json字符串格式
                    success = String.class.isInstance(targetJson) && ((String)targetJson).startsWith("{") && ((String)targetJson).endsWith("}");
                }
            }
            if (success && targetJson != null) {
                filterListener.onResult(true, (String)targetJson);
            } else {
                if (!retried) {
                    // 在缓存中没有取到的情况下会清理本地的相应缓存并且尝试从网络获取
                    FilterDataSource.clear(cityCode);
                    // The retry reuses loadCallback, so a successful reload reads the cache again
                    // and re-enters this callback with retried now true; a second failure then
                    // reports false.
                    FilterDataSource.loadFilterData("comp", loadCallback);
                    retried = true;
                } else {
                    // 从网络获取失败, 最终失败
                    filterListener.onResult(false, null);
                }
            }
        }
    };
    private FilterDataSource.FilterLoadCallback loadCallback = new FilterDataSource.FilterLoadCallback() {

        @Override
        public void onLoadSuccess(String data, FilterBean bean) {
            if (bean == null) {
                // A success without a parsed bean is treated as a failure.
                onLoadFailed(data);
                return;
            }
            cityCode = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
            // 从网络下载成功后, 将缓存后的数据再从缓存中取出来
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String identifier = "tuanfilter_json" + cityCode;
                    CacheLoader loader = DataSources.bindAll("SOURCE_KEY_LRU");
                    if (loader != null) {
                        loader.load("SOURCE_KEY_LRU", identifier, 0, null, cacheCallback);
                    } else {
                        // 如果绑定数据源失败, 则回调数据加载失败
                        onLoadFailed(data);
                    }
                }
            });
        }

        @Override
        public void onLoadFailed(String data) {
            filterListener.onResult(false, null);
        }
    };
    private FilterListener filterListener;

    /**
     * A null listener is ignored and starts no load. Calling again replaces the listener and
     * resets the retry flag.
     */
    public void loadFilterData(FilterListener listener) {
        if (listener != null) {
            this.filterListener = listener;
            this.retried = false;
            FilterDataSource.loadFilterData("comp", loadCallback);
        }
    }

}
