package com.baidu.bainuo.aps;

import com.baidu.bainuo.aps.aidl.LocationListener;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.location.LocationManager;

/**
 * AIDL stub that relays location updates and error codes to the wrapped listener unchanged.
 */
class PluginProcessCallbackImpl$12 extends LocationListener.Stub {
    PluginProcessCallbackImpl$12(PluginProcessCallbackImpl outer, LocationManager.LocationListener listener) {
        this.outer = outer;
        this.listener = listener;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onReceiveLocation(LocationManager.LocationInfo info) {
        listener.onReceiveLocation(info);
    }

    @Override
    public void onError(int errorCode) {
        listener.onError(errorCode);
    }
    final PluginProcessCallbackImpl outer;
    final LocationManager.LocationListener listener;
}
