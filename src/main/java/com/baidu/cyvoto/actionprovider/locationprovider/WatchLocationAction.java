/*
 * Keeps each host page updated with the buildLocation snapshot whenever the location service
 * reports a change. One listener is registered per page and tracked in a map, so a second
 * watchLocation call from the same page is ignored and the page's destroy callback can remove it.
 */
package com.baidu.cyvoto.actionprovider.locationprovider;

import android.util.Log;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 成功定位后，立即获取的定位信息
 * <br/>对应Action：watchLocation
 * <pre class="prettyprint">
 * {
 *     "actionName" : "watchLocation"
 * }
 * </pre>
 */
public class WatchLocationAction extends BaseLocationAction {
    protected Map<HostContext, LocationListener> listenersByPage;

    @Override
    public void doAction(final HostContext hostContext, JSONObject params,
                         final ResultCallback callback, Component component, String methodName) {
        // The map is created on the first call, so the duplicate check only applies from the
        // second call on. A rejected call logs and never answers the callback.
        if (listenersByPage == null) {
            listenersByPage = new HashMap<HostContext, LocationListener>();
        } else if (listenersByPage.get(hostContext) != null) {
            Log.e("comp_provider_location", "One page can only call watchLocation() once!");
            return;
        }
        LocationListener locationListener = new LocationListener() {
            // Each listener remembers the last snapshot it sent: the first change is always sent,
            // and later ones only when equals reports a difference.
            private DcpsLocation lastLocation;

            @Override
            public void onLocationChanged(LocationService bdLoader) {
                DcpsLocation location = buildLocation();
                if (lastLocation == null || !lastLocation.equals(location)) {
                    lastLocation = location;
                    callback.onResult(ActionResult.successWithData(location));
                }
            }
        };
        // A null host context gets a listener that is neither tracked in the map nor removed on
        // destroy.
        if (hostContext != null) {
            listenersByPage.put(hostContext, locationListener);
            hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                @Override
                public void onDestroy() {
                    if (listenersByPage != null) {
                        LocationListener listener = listenersByPage.remove(hostContext);
                        if (listener != null) {
                            locationService.removeListener(listener);
                        }
                    }
                }
            });
        }
        locationService.addListener(locationListener);
    }

}
