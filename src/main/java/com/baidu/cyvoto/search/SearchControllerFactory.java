/*
 * Builds a router route for a search-result URI that pairs a list fetcher with the search result
 * model loader. It reads the shared filter data and creates the result model loader, starting it
 * at the current elapsed-realtime clock. It then takes the request extras from that model and
 * builds the filter selection from the URI parameters under the "searchresult" key. Missing filter
 * data, a missing model or any exception gives null, meaning no route.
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

public class SearchControllerFactory extends CityRouteMatcher {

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

            SearchListFetcher fetcher = new SearchListFetcher(uri, filterBean, requestExtras, selection);

            // SearchListPage.ctrlForUri later removes the route stored for the same URI and reuses
            // its model controller when that controller is a SearchListFetcher.
            return new ModelRoute(fetcher, modelLoader);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
