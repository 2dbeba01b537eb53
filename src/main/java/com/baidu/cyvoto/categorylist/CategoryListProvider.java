/*
 * Builds the route for the category list page. When filter data is available, it derives an
 * initial filter selection from the URI's parameters under the "categorylist" key. It then wraps a
 * preload loader for that URI, filter data and selection in a model route.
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
 * 团购列表：提供团购列表页面
 */
public class CategoryListProvider extends CityRouteMatcher {

    @Override
	public Route createRoute(Uri uri) {
        FilterBean filterBean = FilterDataSource.getFilterBean();
        // Without filter data no initial selection can be built, so no route is returned.
        if (filterBean == null) {
			return null;
		}
        
        FilterSelection initSelection = TuanListContainerModel.initFilterSelection("categorylist",
                TuanListContainerModel.parseUriParams(uri), filterBean);
        CategoryListModel.PreloadLoader loader = new CategoryListModel.PreloadLoader(uri, filterBean, initSelection);
                
        return new ModelRoute(loader);
    }

}
