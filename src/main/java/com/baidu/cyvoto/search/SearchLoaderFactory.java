/*
 * Builds a router route for a search-result URI that holds only a SearchListPreloader. It prepares
 * the filter data, the result model loader started at the current elapsed-realtime clock, the
 * request extras and the "searchresult" filter selection the same way SearchControllerFactory
 * does. Missing filter data, a missing model or any exception gives null, meaning no route.
 */
package com.baidu.cyvoto.search;

import android.net.Uri;
import android.os.SystemClock;

import com.baidu.cyvoto.router.Route;
import com.baidu.cyvoto.router.handler.CityRouteMatcher;
import com.baidu.cyvoto.router.handler.ModelRoute;
import com.baidu.cyvoto.tuanlist.TuanListContainerModel;
import com.baidu.cyvoto.tuanlist.filter.FilterDataSource;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

import java.util.HashMap;

public class SearchLoaderFactory extends CityRouteMatcher {

    @Override
    public Route createRoute(Uri uri) {
        try {
            FilterBean filterBean = FilterDataSource.getFilterBean();
            if (filterBean == null) {
                return null;
            }

            long start = SystemClock.elapsedRealtime();
            SearchResultModel.SearchResultModelCtrl modelLoader = new SearchResultModel.SearchResultModelCtrl(uri, start);
            SearchResultModel resultModel = modelLoader.getModel();
            if (resultModel == null) {
                return null;
            }

            HashMap<String, String> params = TuanListContainerModel.parseUriParams(uri);
            SearchRequestExtras requestExtras = resultModel.getRequestExtras();
            FilterSelection selection = TuanListContainerModel.initFilterSelection("searchresult", params, filterBean);

            SearchListPreloader preloader = new SearchListPreloader(uri, filterBean, requestExtras, selection);

            // Unlike SearchControllerFactory, the route holds only the preloader; the model loader
            // is used to read the extras and is not put in the route.
            return new ModelRoute(preloader);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
