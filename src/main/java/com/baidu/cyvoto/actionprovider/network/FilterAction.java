/*
 * Serves search filter options, first from FilterDataSource's cached result and otherwise by
 * loading them through a CompFilterAccessor on a new thread. The cache counts only when its
 * version string is non-empty and equals the current city id, so a city switch forces a reload.
 * Loaded JSON gains a filterType field and is returned as a string; doActionSync never loads and
 * answers error 10012 on a cache miss.
 */
package com.baidu.cyvoto.actionprovider.network;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.comp.CompFilterAccessor;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.tuanlist.filter.FilterChooser;
import com.baidu.cyvoto.tuanlist.filter.FilterDataSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取搜索筛选项.
 */
public class FilterAction extends Action {

    /**
     * Guards only the lazy creation of filterAccessor; the loading thread runs outside it.
     */
    private final Object lock = new Object();
    /**
     * One accessor is created on first need and reused by later loads.
     */
    private CompFilterAccessor filterAccessor;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, JSONObject params, final ResultCallback callback, Component component, String action) {

        // Read on the calling thread before the background load and captured for the filterType
        // value.
        boolean addScreenFavour = FilterChooser.isAddScreenFavour();

        String filterVersion = FilterDataSource.getFilterVersion();
        ActionResult filterData = FilterDataSource.getFilterData();

        // Cached data is used only when its version equals the city id now in CityPreferences; for
        // example, data stored for one city is skipped after the user moves to another.
        if (!TextUtils.isEmpty(filterVersion) && filterData != null && filterVersion.equals(CityPreferences.getInstance(BNApplication.getInstance()).getCityId())) {
            // 使用之前获取到的
            callback.onResult(filterData);
        } else {
            synchronized (lock) {
                if (null == filterAccessor) {
                    filterAccessor = new CompFilterAccessor();}
                // Each cache miss starts its own thread, so concurrent calls load separately.
                new Thread() {
                    @Override
                    public void run() {
                        filterAccessor.loadFilterData(new CompFilterAccessor.FilterListener() {
                            @Override
                            public void onResult(boolean success, String data) {
                                // A failed load and an empty body both answer error 10012.
                                if (success && !TextUtils.isEmpty(data)) {

                                    try {

                                        JSONObject result = new JSONObject(data);
                                        // filterType is 2 when isAddScreenFavour was true at call
                                        // time, and 0 otherwise.
                                        result.put("filterType", addScreenFavour ? 2
                                                : 0);
                                        ActionResult actionResult = ActionResult
                                                .successWithData(result.toString());
                                        callback.onResult(actionResult);
                                    } catch (JSONException e) {
                                        callback.onResult(ActionResult
                                                .createError(10012L,
                                                        "get catg fail!"));
                                    }
                                } else {
                                    callback.onResult(ActionResult
                                            .createError(10012L,
                                                    "get catg fail!"));
                                }

                            }
                        });
                    }
                }.start();
            }
        }
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component component, String action) {

        String filterVersion = FilterDataSource.getFilterVersion();
        ActionResult filterData = FilterDataSource.getFilterData();
        if (!TextUtils.isEmpty(filterVersion) && filterData != null && filterVersion.equals(CityPreferences.getInstance(BNApplication.getInstance()).getCityId())) {
            // 使用之前获取到的
            return filterData;
        } else {
            return ActionResult.createError(10012L, "get catg fail!");
        }
    }
}
