/*
 * Wraps three search-history endpoints (fetch, add and delete) as asynchronous GET calls that
 * report back through one two-method callback. Each method builds its URL from the environment's
 * base URL and puts a single query parameter in a map. It then hands the request, with caching
 * disabled, to the application's mapi service together with an anonymous handler. Success depends
 * on the parsed bean's errno: zero leads to onSuccess, anything else to onError. A transport
 * failure or any exception while reading the result also leads to onError. A null callback is
 * allowed: the request is still sent and its outcome is dropped.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SearchHistoryApi {

    /**
     * Receives the outcome of each call; onSuccess carries the parsed bean for a fetch and null
     * for add and delete, so callers cannot count on a non-null argument.
     */
    public interface SearchHistoryCallback {
        void onSuccess(Object obj);

        void onError();
    }

    /**
     * Requests the history list, sending num as a decimal string (5 becomes history_num=5), and
     * has the response parsed into NewSearchHistoryBean.
     */
    public static void getSearchHistory(final int num, final SearchHistoryCallback callback) {
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/getsearchhistory";

        MApiRequestHandler mApiRequestHandler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest request) {

            }

            @Override
            public void onRequestProgress(MApiRequest request, int request_byte, int response_byte) {

            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // Checked before parsing, so with no callback the response is never inspected.
                if (callback != null) {
                    try {
                        // The cast, or the errno read on a null result, throws when the result is
                        // missing or of another type; the catch below turns that into onError
                        // instead of letting it escape the handler.
                        NewSearchHistoryBean historyBean = (NewSearchHistoryBean) response.result();
                        // errno 0 is the only success value; the whole bean is passed on so the
                        // caller can read the entries.
                        if (historyBean.errno == 0) {
                            callback.onSuccess(historyBean);
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        Log.e("-serach-", "MApiResponse result parse error.", e);
                        callback.onError();
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("history_num", "" + num);
        // Caching is disabled so each call reaches the server instead of reusing an earlier
        // response.
        MApiRequest mapiRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                NewSearchHistoryBean.class, params);
        BNApplication.getInstance().mapiService().exec(mapiRequest, mApiRequestHandler);
    }

    /**
     * Records one search word as history_word; only the common errno is checked, and onSuccess
     * always receives null here.
     */
    public static void addSearchHistory(final String word, final SearchHistoryCallback callback) {
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/addsearchhistory";

        MApiRequestHandler mApiRequestHandler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest request) {

            }

            @Override
            public void onRequestProgress(MApiRequest request, int request_byte, int response_byte) {

            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                if (callback != null) {

                    try {
                        // Only the shared BaseNetBean fields are read, since no payload goes back
                        // to the caller.
                        BaseNetBean historyBean = (BaseNetBean) response.result();
                        if (historyBean.errno == 0) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("history_word", word);
        MApiRequest mapiRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                BaseNetBean.class, params);
        BNApplication.getInstance().mapiService().exec(mapiRequest, mApiRequestHandler);
    }

    /**
     * Removes entries by id; ids is forwarded unchanged as one parameter, so any joining of
     * several ids into a single string is left to the caller.
     */
    public static void deleteSearchHistory(String ids, final SearchHistoryCallback callback) {
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/delsearchhistory";

        MApiRequestHandler mApiRequestHandler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest request) {

            }

            @Override
            public void onRequestProgress(MApiRequest request, int request_byte, int response_byte) {

            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                if (callback != null) {

                    try {
                        BaseNetBean historyBean = (BaseNetBean) response.result();
                        if (historyBean.errno == 0) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", ids);
        MApiRequest mapiRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                BaseNetBean.class, params);
        BNApplication.getInstance().mapiService().exec(mapiRequest, mApiRequestHandler);
    }
}
