/*
 * Forwards a geolocation permission decision to the Sailor callback unchanged: the origin, whether
 * to allow it, and whether to retain the choice.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.GeolocationPermissionsCallback;
import com.baidu.webkit.sdk.GeolocationPermissions;

public class GeolocationCallbackWrapper implements GeolocationPermissionsCallback {
    private GeolocationPermissions.Callback callback;

    public GeolocationCallbackWrapper(GeolocationPermissions.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void invoke(String origin, boolean allow, boolean retain) {
        // No null check, so the wrapped callback must be non-null.
        callback.invoke(origin, allow, retain);
    }
}
