/*
 * Builds the route for a category-list URI. It reads the shared filter data, derives a filter
 * selection from the URI's parameters under the "categorylist" key, and wraps a list loader built
 * from both in a ModelRoute. The route is null when no filter data is loaded yet or when any step
 * throws.
 */
package com.baidu.cyvoto.categorylist;

import android.net.Uri;

import com.baidu.cyvoto.router.Route;
import com.baidu.cyvoto.router.handler.CityRouteMatcher;
import com.baidu.cyvoto.router.handler.ModelRoute;
import com.baidu.cyvoto.tuanlist.TuanListContainerModel;
import com.baidu.cyvoto.tuanlist.filter.FilterDataSource;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

/**
 * 列表页路由器
 *
 */
public class CategoryListCreator extends CityRouteMatcher {

    @Override
    public Route createRoute(Uri uri) {
        ModelRoute route = null;
        try {
            FilterBean filterBean = FilterDataSource.getFilterBean();
            // Without a filter bean no selection can be derived, so no loader is prepared and null
            // is returned.
            if(filterBean!=null) {
                CategoryListModel.ListLoader modelCtrl = null;
                FilterSelection selection = TuanListContainerModel.initFilterSelection("categorylist",
                        TuanListContainerModel.parseUriParams(uri),
                        filterBean);
                modelCtrl = new CategoryListModel.ListLoader(uri, filterBean, selection);
                route = new ModelRoute(modelCtrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return route;
    }
}
