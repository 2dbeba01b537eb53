/*
 * Exposes the "BDLocation" native module. Its constants hold the last location, fetched through
 * the JsBridge "location" service, and getConstants also registers a config listener for the
 * "location" component once. JavaScript can call getRealTimeLocation to request a fresh fix. That
 * request is asynchronous, and only a failure to start it is reported back, as an
 * "onRealtimeLocationFail" device event. On bridge teardown the module unregisters its listener
 * and shuts down its MockHybridContainer.
 */
package com.baidu.cyvoto.component.reactnative.module;

import com.baidu.cyvoto.component.config.LocalChangeListener;
import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.provider.ActionNotExistException;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.security.ActionPermissionsException;
import com.baidu.cyvoto.component.security.VersionNotFoundException;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.cyvoto.dcps.rn.ReactRootViewContext;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class BDLocationModule extends ComponentJavaModule {

    private MockHybridContainer mMockHybridContainer = new MockHybridContainer();
    private LocalChangeListener localConfigChangedListener;


    public BDLocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public String getName() {
        return "BDLocation";
    }

    @Override
    public Map<String, Object> getConstants() {
        checkComponentState();
        Map<String,Object> constants = new HashMap<>();
        ActionResult locationData;
        try {
            locationData = JsBridge.getInstance().invokeService(mMockHybridContainer,"location", "getLocation", null,
                    getComponent(),null,true);
        } catch (VersionNotFoundException e) {
            locationData = ActionResult.createError(3L, e.getMessage());
            e.printStackTrace();
        } catch (ActionPermissionsException e) {
            locationData = ActionResult.createError(1L, e.getMessage());
        } catch (ActionNotExistException e) {
            locationData = ActionResult.createError(2L, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            locationData = ActionResult.createError(30012L, e.getMessage());
        }

        // The null check keeps repeated getConstants calls from registering more than one
        // listener. The same field lets onCatalystInstanceDestroy remove exactly the listener that
        // was added.
        if (localConfigChangedListener == null) {
            localConfigChangedListener = new LocationConfigListener(this);
            ServiceManager2.getInstance().getCompConfig().addComponentListener("location",localConfigChangedListener);
        }


        constants.put("initData",locationData.toString());

        return constants;
    }

    @ReactMethod
    public void getRealTimeLocation(ReactRootViewContext callback) {
        ActionResult locationData = null;
        try {
            com.baidu.cyvoto.component.context.HostContext hybridContainer = resolveHybridContainer(callback);
            // Results arrive through RealTimeLocationListener, not here. If the caller's root view
            // is not a BNReactRootView, the resolved container is null, so getComp throws and the
            // generic catch turns it into code 30012.
            JsBridge.getInstance().invokeAsync(hybridContainer, "location",
            "getRealTimeLocation", null, hybridContainer.getComp(),hybridContainer.getCompPage(), new RealTimeLocationListener(this));
        } catch (VersionNotFoundException e) {
            locationData = ActionResult.createError(3L, e.getMessage());
        } catch (ActionPermissionsException e) {
            locationData = ActionResult.createError(1L, e.getMessage());
        } catch (ActionNotExistException e) {
            locationData = ActionResult.createError(2L, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            locationData = ActionResult.createError(30012L, e.getMessage());
        }
        // locationData is set only in a catch block. A successful invocation therefore emits
        // nothing, and a failed one emits its ActionResult string to JavaScript.
        if (locationData != null) {
            getReactApplicationContext()
            .getCatalystInstance()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("onRealtimeLocationFail", locationData.toString());
        }
    }



    @Override
    public void onCatalystInstanceDestroy() {
        // Skipped when getConstants never ran, since no listener was added in that case.
        if (localConfigChangedListener != null) {
            ServiceManager2.getInstance().getCompConfig().removeComponentListener("location",localConfigChangedListener);
        }

        mMockHybridContainer.onHostDestroy();
    }
}
