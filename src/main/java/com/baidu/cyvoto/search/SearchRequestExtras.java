package com.baidu.cyvoto.search;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a search result list asks the server besides the filters: the searched words ("keyword" of the
 * link), how the search was started ("search_type") and a title the link shows instead of the words
 * ("title").
 */
public class SearchRequestExtras implements Serializable {

    private static final long serialVersionUID = 1L;

    public String keywords;
    public String title;
    public String searchType;

    public SearchRequestExtras() {
    }

    public SearchRequestExtras(Uri uri) {
        if (uri != null) {
            keywords = uri.getQueryParameter("keyword");
            title = uri.getQueryParameter("title");
            searchType = uri.getQueryParameter("search_type");
        }
    }

    public void copyFrom(SearchRequestExtras other) {
        keywords = other.keywords;
        title = other.title;
        searchType = other.searchType;
    }

    /** Takes the values that other holds; those it leaves empty stay. */
    public void update(SearchRequestExtras other) {
        if (other == null) {
            return;
        }
        if (other.keywords != null) {
            keywords = other.keywords;
        }
        if (other.title != null) {
            title = other.title;
        }
        if (other.searchType != null) {
            searchType = other.searchType;
        }
    }

    /** The request parameters: keyword (empty when none) and search_type when known. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyword", keywords == null ? "" : keywords);
        if (!TextUtils.isEmpty(searchType)) {
            map.put("search_type", searchType);
        }
        return map;
    }
}
