/*
 * Reports each city switch to the caller as a cityCode/cityName JSON success, keeping one listener
 * per host context in a map. doAction creates the listener the first time a host context is seen,
 * registers it with the CityChangeManager singleton, and hooks that host's destroy event to
 * unregister it and drop the map entry. The callback can fire many times, once per city change,
 * until the host is destroyed.
 */
package com.baidu.cyvoto.actionprovider.misc;

import com.baidu.cyvoto.city.CityChangeManager;
import com.baidu.cyvoto.city.CityChangeManager.CityChangeListener;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 监听城市切换.
 */
public class CityChangeAction extends Action {

    /**
     * Keyed by host context; an entry lives from the first doAction for that host until the host's
     * onDestroy removes it.
     */
    private final Map<HostContext, CityChangeListener> cityListenerMap = new HashMap<HostContext, CityChangeListener>();

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, JSONObject params,
            final ResultCallback callback, Component component, String action) {

        CityChangeListener listenerTemp;
        // A cached listener keeps the callback from the call that created it, so a later call for
        // the same host reuses that first callback.
        if (!cityListenerMap.containsKey(hostContext)) {

            listenerTemp = new CityChangeListener() {
                @Override
                public void onCityChanged(City city) {
                    if (city != null) {
                        JSONObject response = new JSONObject();
                        try {
                            // cityId is turned into a string by concatenation, so the code is sent
                            // as text.
                            response.put("cityCode", city.cityId + "");
                            response.put("cityName", city.cityName);

                            callback.onResult(ActionResult.successWithData(response));
                        } catch (Exception e) {
                            callback.onResult(ActionResult.createError(60018L,
                                    "create cityjson fail"));
                            e.printStackTrace();
                        }
                    } else {
                        callback.onResult(ActionResult.createError(-1L,
                                "currentCity is null"));
                    }
                }
            };

            cityListenerMap.put(hostContext, listenerTemp);

        } else {
            listenerTemp = cityListenerMap.get(hostContext);
        }

        CityChangeManager.getInstance().addListener(listenerTemp);

        if (hostContext != null) {
            hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                @Override
                public void onDestroy() {
                    if (cityListenerMap != null && cityListenerMap.containsKey(hostContext)) {
                        CityChangeManager.getInstance().removeListener(
                                cityListenerMap.get(hostContext));
                        cityListenerMap.remove(hostContext);
                    }

                }
            });
        }

    }

}
