/*
 * Describes one search prophet request. Keywords, search type and recommend id are fixed at
 * construction, extra string parameters can be added, and toMap flattens all of it into a request
 * map.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.search.SearchResultModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchProphetParam implements Serializable, KeepAttr {

    private static final long serialVersionUID = -7459516944663759981L;
    final String keywords;
    final SearchResultModel.SearchType searchType;
    final String recommendId;
    /**
     * SUPPORT_FILM through the public constructor, and copy passes the existing value on
     * unchanged.
     */
    final int supportUnderstand;

    public static final int SUPPORT_FILM = 1;

    final Map<String, String> extParams = new HashMap<String, String>();


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy(), which takes only the four final fields, so the clone starts with no ext
        // params and a null community id.
        return copy();
    }

    @SuppressWarnings("unused")
    private SearchProphetParam(String keywords, SearchResultModel.SearchType searchType, String recommendId, int supportUnderstand) {
        this.keywords = keywords;
        this.searchType = searchType;
        this.recommendId = recommendId;
        this.supportUnderstand = supportUnderstand;
    }

    public SearchProphetParam(String keywords, SearchResultModel.SearchType searchType, String recommendId) {
        this(keywords, searchType, recommendId, SUPPORT_FILM);
    }

    public SearchProphetParam copy() {
        return new SearchProphetParam(keywords, searchType, recommendId, supportUnderstand);
    }

    public void putExtParam(String key, String value) {
        // A pair with a null or empty key or value is dropped without notice; a repeated key
        // overwrites the earlier value.
        if (!ValueUtil.isEmpty(key) && !ValueUtil.isEmpty(value)) {
            extParams.put(key, value);
        }
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("support_understand", supportUnderstand);
        map.put("keywords", getKeywords());
        map.put("logpage", "SearchCtrl");
        // Added last, so an ext param named keywords, logpage or support_understand replaces the
        // fixed entry. Community id, search type and recommend id are not put in the map.
        map.putAll(extParams);
        return map;
    }

    public String getKeywords() {
        return keywords;
    }

    public SearchResultModel.SearchType getSearchType() {
        return searchType;
    }

    public String getRecommendId() {
        return recommendId;
    }

    private String communityId;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}
