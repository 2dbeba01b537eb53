/*
 * Answers a geolocation prompt for an origin with allow and retain flags.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface GeolocationPermissionsCallback {

    public void invoke(String origin, boolean allow, boolean retain);
}
