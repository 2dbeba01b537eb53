/*
 * Opens movie pages by turning a parameter map into a "component" URI and launching it from a
 * fragment with an ACTION_VIEW intent. The three public entry points each choose a page name
 * ("portal", "search" or "movieSchedule") and delegate to startComponent. startComponent fills a
 * fresh map through putPageParams and passes it to ValueUtil.createUri. Caller extras are merged
 * last, so they take precedence over the common keys.
 */
package com.baidu.cyvoto.movie;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.more.search.SearchProphetParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 电影的util类
 */

public class MovieUtil {

    public static void openPortal(Fragment fragment,
                                  MoviePageSource source,
                                  SearchProphetParam prophetParam,
                                  Map<String, Object> otherParmas) {
        startComponent(fragment, source, "portal", prophetParam, otherParmas);
    }

    public static void openSearch(Fragment fragment,
                                  MoviePageSource source,
                                  SearchProphetParam prophetParam,
                                  Map<String, Object> otherParmas) {
        startComponent(fragment, source, "search", prophetParam, otherParmas);
    }

    public static void openMovieSchedule(Fragment fragment,
                                         MoviePageSource source,
                                         String movieId,
                                         SearchProphetParam prophetParam,
                                         Map<String, Object> otherParmas) {

        // The caller's map may be null, so a new one is made to carry movieId; a non-null map from
        // the caller is changed in place and keeps the movieId entry afterwards.
        if (otherParmas == null) {
            otherParmas = new HashMap<String, Object>();
        }
        otherParmas.put("movieId", movieId);

        startComponent(fragment, source, "movieSchedule", prophetParam, otherParmas);

    }

    private static void startComponent(Fragment fragment,
                                           MoviePageSource source,
                                           String componentPage,
                                           SearchProphetParam prophetParam,
                                           Map<String, Object> otherParmas) {
        // A new map is built on every call, so the caller's extras are copied into it rather than
        // used as the URI parameters directly.
        Map<String, Object> params = new HashMap<String, Object>();
        putPageParams(params, source, componentPage, prophetParam, otherParmas);
        Uri uri = Uri.parse(ValueUtil.createUri("component", params));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        fragment.startActivity(intent);
    }


    /**
     * source must be non-null because its id is read for "_from"; prophetParam and otherParmas may
     * be null and are then skipped.
     */
    private static void putPageParams(Map<String, Object> params,
                                      MoviePageSource source, String pagename,
                                      SearchProphetParam prophetParam,
                                      Map<String, Object> otherParmas) {
        // 公共参数
        params.put("compid", "movie");
        params.put("comppage", pagename);

        // 统计来源 param
        params.put("_from", source.id);

        // 搜索相关参数
        if (prophetParam != null) {
            // When prophetParam is given, getSearchType() must return non-null, since getId() is
            // called on its result.
            params.put("_query", prophetParam.getKeywords());
            // 推荐词的id
            params.put("recomwd_id", prophetParam.getRecommendId());
            // 搜索类型
            params.put("search_type", prophetParam.getSearchType().getId());
        }

        // putAll runs after the common keys, so any extra with the same key replaces them; for
        // example, an extra "comppage" would override the page name.
        if (otherParmas != null) {
            params.putAll(otherParmas);
        }
    }

    /**
     * 电影打开页面的来源
     */
    public enum MoviePageSource {

        /**
         * The string passed here is what is sent as "_from" (for example, HOME sends "index").
         */
        HOME("index"),
        NEARBY("discover"),
        SEARCH("search"),
        USER("user"),
        CATEGORY("category"),
        MORE_CATEGORY("more_category");

        private final String id;

        MoviePageSource(String id) {
            this.id = id;
        }
    }
}
