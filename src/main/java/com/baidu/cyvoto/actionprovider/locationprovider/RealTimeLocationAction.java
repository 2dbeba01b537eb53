/*
 * Answers a real-time location request either at once or after a refresh of the location service.
 * When the service status is already 2, it returns the buildLocation snapshot. Otherwise it
 * attaches a one-shot coordinate listener and a one-shot location listener, triggers refresh, and
 * lets them report. The coordinate listener passes its last coordinates to the location listener,
 * so a later failure can still carry them. Both listeners are detached when the host is destroyed.
 */
package com.baidu.cyvoto.actionprovider.locationprovider;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.LonLatListener;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * ActionProvider: 实时定位
 *
 */
public class RealTimeLocationAction extends BaseLocationAction {
    /**
     * Taken from BNApplication, and it hides the inherited field: listeners here are added to this
     * one, while buildLocation reads the inherited one.
     */
    protected final LocationService locationService;

    public RealTimeLocationAction() {
        locationService = BNApplication.instance().locationService();
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params,
                         final ResultCallback callback, Component component, String methodName) {

        final RealTimeLocationListener listener;
        // 状态2：已定位成功，直接返回
        if (locationService.status() != 2) {
            // Created before the coordinate listener below, which writes its last coordinates into
            // it.
            listener = new RealTimeLocationListener(callback);
            LonLatListener lonLatListener = new LonLatListener() {

                @Override
                public void onLonLatChanged(LocationService service) {

                    // Only status 1 with both coordinates strictly positive sends a success built
                    // by buildLocationJson, for example lat 39.9 and lon 116.4; lon 0 or a
                    // negative latitude sends nothing here. The listener removes itself after its
                    // first call either way, so the callback can also receive a later result from
                    // the location listener.
                    if (service.status() == 1) {
                        double lon = service.getLongitude();
                        double lat = service.getLatitude();
                        if (lon > 0.0 && lat > 0.0) {
                            ActionResult result = ActionResult.successWithData(buildLocationJson(lat, lon));
                            callback.onResult(result);
                            listener.lastLongitude = lon;
                            listener.lastLatitude = lat;
                            if (Log.isLoggable(3)) {
                                Log.d("comp_location_realtime", "地图定位成功！");
                            }
                        }
                    }
                    service.removeLonLatListener(this);
                }
            };
            // Both listeners are attached before refresh() so that results from that refresh reach
            // them.
            locationService.addLonLatListener(lonLatListener);
            locationService.addListener(listener);
            locationService.refresh();
            final LonLatListener finalLonLatListener = lonLatListener;
            // Detaches both listeners if the host goes away before they have fired and removed
            // themselves.
            hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                @Override
                public void onDestroy() {
                    locationService.removeListener(listener);
                    locationService.removeLonLatListener(finalLonLatListener);
                    super.onDestroy();
                }
            });
        } else {
            ActionResult result = ActionResult.successWithData(buildLocation());
            callback.onResult(result);
        }
        super.doAction(hostContext, params, callback, component, methodName);

    }

    protected String buildLocationJson(double latitude, double longitude) {
        JsonUtils.JsonObjectBuilder location;
        location = JsonUtils.newBuilder();
        // Coordinates of 0 still count as a location here; only negative values set hasLocation to
        // false.
        if (latitude >= 0 && longitude >= 0) {
            location.put("latitude", latitude);
            location.put("longitude", longitude);
            location.put("hasLocation", true);
        } else {
            location.put("hasLocation", false);
        }
        // Without a current city the select keys are left out, while cityType is always written.
        City select = CityRepository
                .getCurrentCityOrDefault(BDApplication.instance());

        if (select != null) {
            // 当前城市
            location.put("selectCityCode", select.cityId);
            location.put("selectCityName", select.cityName);
            // 当前城市短名称
            location.put("selectShortCityName", select.shortName);
            // 当前城市的url路径
            location.put("selectCityUrl", select.cityUrl);

        }

        // 城市类型
        location.put("cityType", DcpsLocation.CityType.CyvoTo.ordinal());
        return location.build();

    }

    class RealTimeLocationListener implements LocationListener {
        private ResultCallback callback;
        /**
         * Both start at -1, meaning no coordinates have been seen; the coordinate listener fills
         * them in.
         */
        public double lastLongitude = -1;
        public double lastLatitude = -1;

        RealTimeLocationListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(LocationService service) {
            // A full fix gives the buildLocation snapshot. Otherwise, if coordinates were
            // recorded, 40013 is sent with their JSON as data; if not, 40011 is sent with no data.
            // Every branch removes the listener, so it reports once.
            if (service.status() == 2 && service.hasLocation()) {
                callback.onResult(ActionResult.successWithData(buildLocation()));
                if (Log.isLoggable(3)) {
                    Log.d("comp_location_realtime", "糯米定位成功！");
                }
                service.removeListener(this);
            } else {
                if (lastLongitude > 0 && lastLatitude > 0) {
                    ActionResult result = new ActionResult(40013, "get location failed(geo)",
                            buildLocationJson(lastLatitude, lastLongitude));
                    callback.onResult(result);
                    service.removeListener(this);
                    if (Log.isLoggable(3)) {
                        Log.d("comp_location_realtime", "gostogeo 失败！");
                    }
                } else {
                    ActionResult result = ActionResult.createError(40011, "get location failed");
                    callback.onResult(result);
                    service.removeListener(this);
                    if (Log.isLoggable(3)) {
                        Log.d("comp_location_realtime", "定位失败！");
                    }

                }
            }
        }

    }

}
