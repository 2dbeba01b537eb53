/*
 * Base matcher that lets a route proceed only when the stored filter data belongs to the currently
 * selected city. Creating the route is left to subclasses.
 */
package com.baidu.cyvoto.router.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.router.RouteMatcher;
import com.baidu.cyvoto.tuanlist.filter.FilterDataSource;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;

public abstract class CityRouteMatcher implements RouteMatcher {

    @Override
    public boolean matches(Uri uri) {
        boolean matches = false;

        FilterBean filterBean = FilterDataSource.getFilterBean();
        if (filterBean != null) {
            String filterCityId = filterBean.getCityId();
            String curCityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
            // An empty filter city id, a missing filter bean or a different current city each give
            // false.
            if (!TextUtils.isEmpty(filterCityId) && filterCityId.equals(curCityId)) {
                matches = true;
            }
        }

        return matches;
    }
}
