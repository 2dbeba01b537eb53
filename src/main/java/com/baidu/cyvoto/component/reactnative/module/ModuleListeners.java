package com.baidu.cyvoto.component.reactnative.module;

import com.baidu.cyvoto.component.config.LocalChangeListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/** Sends a module's news to JS as a device event. */
final class ModuleEvents {
    private ModuleEvents() {
    }

    static void emit(ReactContextBaseJavaModule module, String event, Object data) {
        module.getReactApplicationContext().getCatalystInstance()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
    }
}

/** Each change of the account that BDAccountModule watches: the event "onAccountChange". */
class AccountWatchListener implements Action.ResultCallback {
    private final BDAccountModule mModule;

    AccountWatchListener(BDAccountModule module) {
        mModule = module;
    }

    @Override
    public void onResult(ActionResult result) {
        ModuleEvents.emit(mModule, "onAccountChange", result.toString());
    }
}

/** The real-time location: "onRealtimeLocationSuccess" with it, or "onRealtimeLocationFail". */
class RealTimeLocationListener implements Action.ResultCallback {
    private final BDLocationModule mModule;

    RealTimeLocationListener(BDLocationModule module) {
        mModule = module;
    }

    @Override
    public void onResult(ActionResult result) {
        ModuleEvents.emit(mModule, result.getErrno() == 0 ? "onRealtimeLocationSuccess" : "onRealtimeLocationFail",
                result.toString());
    }
}

/** The app's location setting changed: the event "onLocationChange" with the new value. */
class LocationConfigListener implements LocalChangeListener {
    private final BDLocationModule mModule;

    LocationConfigListener(BDLocationModule module) {
        mModule = module;
    }

    @Override
    public void onLocalChanged(String key, Object oldValue, Object newValue) {
        ModuleEvents.emit(mModule, "onLocationChange", newValue == null ? null : newValue.toString());
    }
}
