/*
 * Forwards a proxy's geolocation answer to the platform callback: origin is the requesting site,
 * allow grants or denies access, and retain asks the platform to remember that choice for the
 * origin.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.GeolocationPermissions;

import com.baidu.cyvoto.component.context.webcore.GeolocationPermissionsCallback;

@SuppressWarnings("unused")
public class GeolocationCallbackAdapter implements GeolocationPermissionsCallback {
    private GeolocationPermissions.Callback callback;

    public GeolocationCallbackAdapter (GeolocationPermissions.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void invoke(String origin, boolean allow, boolean retain) {
        callback.invoke(origin, allow, retain);
    }
}
