/*
 * Keeps up to ten search keywords in memory and mirrors them through the cache loader bound to
 * "SOURCE_KEY_DB" as one Gson JSON string of a SearchHistory holder. loadHistory replaces the
 * in-memory list from the stored JSON and hands it to the callback. addSearchHistory moves or
 * appends an entry, trims the list to ten and writes the whole JSON again.
 */
package com.baidu.cyvoto.more.search;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.KeepDao;
import com.baidu.cyvoto.common.KeepMethod;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.Gson;

public class SearchHistoryStorage {
    /**
     * Oldest entry at index 0 and newest at the end; loading and adding both keep this order and
     * the cap of ten.
     */
    private final List<SearchHistoryBean> list = new LinkedList<SearchHistoryBean>();

    public void clear() {
        list.clear();

        CacheLoader loader = DataSources.bindAll("SOURCE_KEY_DB");
        if (loader != null) {
            // Operation 5 is the same call addAndPersist makes before each write; when no loader
            // is bound, only the memory list is cleared.
            loader.load("SOURCE_KEY_DB", "SearchHistoryStorage", 5, null, null);
        }
    }

    public void loadHistory(final HistoryCallback callback) {
        CacheLoader loader = DataSources.bindAll("SOURCE_KEY_DB");
        if (loader != null) {
            loader.load("SOURCE_KEY_DB", "SearchHistoryStorage", 0, null, new CacheLoader.ResultCallback() {
                @Override
                public void onResult(Object sourceKey, Object pageKey, int operation, int status, int extra,
                        CacheEntries.Entry entry) {
                    SearchHistory holder = null;
                    try {
                        if (entry != null && entry.data != null) {
                            // The cast throws for non-string data, and the catch below then leaves
                            // holder null.
                            String objJson = (String) entry.data;
                            Log.d("SearchHistoryStorage", "Read from db " + objJson);

                            if (!ValueUtil.isEmpty(objJson)) {
                                Gson gson = new Gson();
                                holder = gson.fromJson(objJson, SearchHistory.class);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SearchHisory", "translate to string failed! ");
                        e.printStackTrace();
                    }
                    // Cleared even when parsing failed, so a failed read hands the callback an
                    // empty list instead of stale entries.
                    list.clear();
                    if (holder != null && holder.mHistory != null && holder.mHistory.length > 0) {
                        // Example: a stored array of 15 entries loads only its first 10, indices 0
                        // to 9.
                        int len = holder.mHistory.length > 10 ? 10 : holder.mHistory.length;
                        for (int i = 0; i < len; i++) {
                            list.add(holder.mHistory[i]);
                        }
                    }

                    if (callback != null) {
                        // The callback gets the live internal list, not a copy, so later adds
                        // change what it holds.
                        callback.onHistoryLoaded(list);
                    }
                }
            });
        }
    }


    private void addAndPersist(SearchHistoryBean shb) {
        // Removes an entry equal to shb first, so repeating a search moves it to the newest end
        // instead of duplicating it.
        list.remove(shb);
        list.add(shb);
        // Example: with ten entries, adding a new one gives eleven, and remove(0) drops the
        // oldest.
        while (list.size() > 10) {
            list.remove(0);
        }

        List<SearchHistoryBean> bakups = new ArrayList<SearchHistoryBean>(list);
        SearchHistory holder = new SearchHistory(bakups);

        try {
            Gson gson = new Gson();
            String objJson = gson.toJson(holder);
            if (!ValueUtil.isEmpty(objJson)) {
                CacheLoader loader = DataSources.bindAll("SOURCE_KEY_DB");
                if (loader != null) {
                    // Each write sends operation 5 first, then operation 2 carrying the JSON in an
                    // entry with 0L.
                    loader.load("SOURCE_KEY_DB", "SearchHistoryStorage", 5, null, null);
                    Log.d("SearchHistoryStorage", "Write to db " + objJson);
                    loader.load("SOURCE_KEY_DB", "SearchHistoryStorage", 2, new CacheEntries.Entry(objJson, 0L), null);
                }
            }
        } catch (Exception e) {
            Log.e("SearchHisory", "translate to string failed! ");
            e.printStackTrace();
        }
    }

    public void addSearchHistory(String keywords, int searchType) {
        // Null or empty keywords are ignored and nothing is written.
        if (!TextUtils.isEmpty(keywords)) {
            SearchHistoryBean shb = new SearchHistoryBean(keywords, searchType);
            addAndPersist(shb);
        }
    }


    public interface HistoryCallback {
        void onHistoryLoaded(List<SearchHistoryBean> historyList);
    }

    /**
     * Gson reads and writes this holder; the no-argument constructor leaves mHistory null, which
     * loadHistory treats as no history.
     */
    private static class SearchHistory implements Serializable, KeepAttr, KeepDao, KeepMethod {

        public static final long serialVersionUID = -192015560722692217L;
        public SearchHistoryBean[] mHistory;

        public SearchHistory(List<SearchHistoryBean> bakups) {
            // A null or empty list also leaves mHistory null rather than a zero-length array.
            if (bakups != null && bakups.size() > 0) {
                int size = bakups.size();
                mHistory = new SearchHistoryBean[size];
                for (int i = 0; i < size; i++) {
                    mHistory[i] = bakups.get(i);
                }
            }
        }

        public SearchHistory() {
        }

    }


}
