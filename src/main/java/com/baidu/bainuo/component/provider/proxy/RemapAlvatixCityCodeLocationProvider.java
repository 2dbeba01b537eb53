/*
 * Keeps the component config's "location" entry current for a wrapped location action manager. It
 * does an initial read and sets up a watch subscription at construction, and again when setAction
 * registers getLocation or watchLocation later. Remapping of Map-type cities happens in three
 * places: synchronously in doActionSync, and asynchronously both in doAction and in the watch
 * callback. A failed resolution strips city and selected-city data, except on watch paths, where
 * the stored value is simply left alone. Every path parses results through toDcpsLocation.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.DelegatingActionManager;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.CityCodeResolver;

import org.json.JSONObject;

/**
 * Wraps a location ActionManager. Every successful getLocation result is pushed into the component
 * config under "location". When the "remapAlvatixCity" flag is on, results whose city type is Map
 * are re-resolved through CityCodeResolver.
 */
public class RemapAlvatixCityCodeLocationProvider extends DelegatingActionManager {
    /**
     * Read once, when the wrapper is constructed, and false when the config has no
     * "remapAlvatixCity" entry; later config changes are not picked up.
     */
    private boolean remapEnabled = ServiceManager2.getInstance().getCompConfig().getBoolean("remapAlvatixCity",
            false);

    public RemapAlvatixCityCodeLocationProvider(ActionManager provider) {
        super(provider);
        // The initial read and the extra read inside watchLocationChanges both go through the
        // overridden doActionSync, so each may store a remapped location as a side effect.
        fetchInitialLocation(provider);
        watchLocationChanges(provider);
    }

    /**
     * Reads the current location and stores it in the component config.
     */
    private void fetchInitialLocation(ActionManager provider) {
        try {
            // Checks the passed provider, not this wrapper, for a registered getLocation, and does
            // nothing when it is absent.
            if (provider.getAction("getLocation") != null) {
                // The overridden doActionSync may already store the location; the put below then
                // stores the location parsed from the returned result, which for a Map city is the
                // resolved or stripped one.
                ActionResult result = doActionSync(null, "getLocation", null, null, null);
                if (result != null && result.getErrno() == 0) {
                    DcpsLocation location = toDcpsLocation(result);
                    if (location != null) {
                        ServiceManager2.getInstance().getCompConfig().putObject("location", location);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * add Location changes listener
     */
    private void watchLocationChanges(ActionManager provider) {
        try {
            if (provider.getAction("watchLocation") != null) {
                // Its result is ignored; the call runs for the storing side effect of the
                // overridden doActionSync before watching begins.
                doActionSync(null, "getLocation", null, null, null);

                // Uses super.doAction so the remapping wrapper in this class's doAction is
                // skipped; the callback below does its own remapping and stores the result instead
                // of forwarding it.
                super.doAction(null, "watchLocation", null, null, null,
                        new Action.ResultCallback() {

                            @Override
                            public void onResult(ActionResult result) {
                                try {
                                    DcpsLocation location = toDcpsLocation(result);
                                    // add custom logic if remapEnabled
                                    if (remapEnabled && location != null
                                            && location.getCityType() == DcpsLocation.CityType.Map) {
                                        // Resolution here is asynchronous, and a null resolved
                                        // location leaves the stored location untouched rather
                                        // than clearing it.
                                        CityCodeResolver.locateCity(location, new CityCodeResolver.LocationCallback() {
                                            @Override
                                            public void onLocationResolved(DcpsLocation newLocation) {
                                                // according to new Location,then push to storage
                                                if (newLocation != null) {
                                                    ServiceManager2.getInstance().getCompConfig()
                                                            .putObject("location", newLocation);
                                                }
                                            }
                                        });
                                    } else if (location != null) {
                                        ServiceManager2.getInstance().getCompConfig()
                                                .putObject("location", location);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void setAction(String methodName, Action action) {
        super.setAction(methodName, action);

        if ("getLocation".equals(methodName)) {
            // A getLocation or watchLocation action added after construction gets the same initial
            // read or subscription the constructor performs; each watchLocation registration
            // subscribes once more.
            fetchInitialLocation(this.delegate);
        } else if ("watchLocation".equals(methodName)) {
            watchLocationChanges(this.delegate);
        }
    }

    /**
     * 为了配置服务能够获取当前真实的城市
     * 设置查询原有的getlocation
     */
    public DcpsLocation getLocationForConfigService() {
        DcpsLocation location = null;
        // Goes through the overridden doActionSync, so the location returned is the remapped one
        // when remapping applies, and the call may also update the stored location; an error
        // result gives null.
        ActionResult result = doActionSync(null, "getLocation", null,
                null, null);
        try {
            location = toDcpsLocation(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;

    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, String methodName,
                                     JSONObject param, Component component, String sn) {
        // call the wrapped provider to get raw data
        ActionResult result = super.doActionSync(hostContext, methodName, param,
                component, sn);
        // intercept the getLocation in order to provide remap loc
        if ("getLocation".equals(methodName) && result.getErrno() == 0) {
            DcpsLocation location = toDcpsLocation(result);

            // A location for which hasNoLocation and isSelectCityEmpty are both true is returned
            // untouched and is not stored.
            if (location == null || (location.hasNoLocation() && location.isSelectCityEmpty())) {
                return result;
            }

            // if remap is disabled or not map city type
            if (!remapEnabled || location.getCityType() != DcpsLocation.CityType.Map) {
                // push to local storage
                if (location != null) {
                    ServiceManager2.getInstance().getCompConfig()
                            .putObject("location", location);
                }
                return result;
            }

            // refreshLocation resolves synchronously, unlike locateCity, which doAction and the
            // watch callback use.
            DcpsLocation newLocation = CityCodeResolver.refreshLocation(location);

            // On failure the caller receives the location with its city info and selected city
            // cleared, as a string in a new result with the original errno, message and data mode;
            // nothing is stored in this case.
            if (newLocation == null) {
                // clear the city info
                location.clearCityInfo();
                // clear the selected city
                location.setSelectCity(null, null, null, null);

                return new ActionResult(result.getErrno(), result.getErrmsg(),
                        location.toString(), result.getDataMode());
            } else {
                // push it to storage
                ServiceManager2.getInstance().getCompConfig()
                        .putObject("location", newLocation.copy());

                // The caller receives the resolved location's string form in place of the raw
                // data, keeping the original errno, message and data mode.
                return new ActionResult(result.getErrno(), result.getErrmsg(),
                        newLocation.toString(), result.getDataMode());
            }
        }

        return result;
    }

    @Override
    public void doAction(final HostContext hostContext, final String methodName,
                         JSONObject jsonParam, Component component, String sn, final Action.ResultCallback callback) {
        // With the flag off every asynchronous call is forwarded untouched; with it on, the
        // wrapper below applies to every method name, not only getLocation.
        if (!remapEnabled) {
            super.doAction(hostContext, methodName, jsonParam, component, sn, callback);
            return;
        }
        super.doAction(hostContext, methodName, jsonParam, component, sn, new Action.ResultCallback() {

            @Override
            public void onResult(final ActionResult result) {
                // Errors, unparsable or empty locations and non-Map city types reach the caller
                // unchanged; only Map locations wait for CityCodeResolver.
                if (result.getErrno() != 0) {
                    callback.onResult(result);
                    return;
                }
                final DcpsLocation location = toDcpsLocation(result);
                if (location == null || (location.hasNoLocation() && location.isSelectCityEmpty())) {
                    callback.onResult(result);
                    return;
                }
                if (location.getCityType() != DcpsLocation.CityType.Map) {
                    callback.onResult(result);
                    return;
                }
                CityCodeResolver.locateCity(location, new CityCodeResolver.LocationCallback() {

                    @Override
                    public void onLocationResolved(DcpsLocation location1) {
                        if (location1 == null || location1.hasNoLocation()) {
                            // For watchLocation a failed resolution delivers nothing, so the
                            // watcher gets no callback for that update; other methods receive the
                            // location with its city info and selected city cleared.
                            if (!"watchLocation".equals(methodName)){
                                // clear the city info
                                location.clearCityInfo();
                                // clear the selected city
                                location.setSelectCity(null, null, null, null);
                                callback.onResult(new ActionResult(result.getErrno(),
                                        result.getErrmsg(), location.toString(), result.getDataMode()));
                            }
                        } else {
                            callback.onResult(new ActionResult(result.getErrno(),
                                    result.getErrmsg(), location1.toString(), result.getDataMode()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null for any non-zero errno and for any exception while parsing, which is logged.
     * Otherwise data that is already a DcpsLocation is used directly, or one is built from the
     * "data" field, either as a nested object or as a JSON string.
     */
    private DcpsLocation toDcpsLocation(ActionResult result) {
        DcpsLocation location = null;
        if (result.getErrno() != 0) {
            return location;
        }
        try {
            Object data = result.getData();
            if (DcpsLocation.class.isInstance(data)) {
                location = (DcpsLocation) data;
            } else {
                JSONObject resultJson = result.toJson();
                JSONObject locationJson = resultJson.optJSONObject("data");
                if (locationJson == null) {
                    // getString throws when "data" is missing; the broad catch below turns that
                    // into a null return.
                    locationJson = new JSONObject(resultJson.getString("data"));
                }
                location = new DcpsLocation(locationJson);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
}
