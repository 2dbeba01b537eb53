/*
 * Holds a default activity and an ordered array of routes, and finds a route by its host name.
 */
package com.baidu.cyvoto.component.context.route.model;

import android.text.TextUtils;

public class RouteTable {
    public Class<?> defaultActivity;
    public Route[] routes;

    public RouteTable(Class<?> defaultActivity, Route[] routes) {
        this.defaultActivity = defaultActivity;
        this.routes = routes;
    }

    /**
     * Returns the first non-null route whose host equals path ignoring case, so Scanner finds
     * scanner; an empty or null path, or no match, gives null.
     */
    public Route findRoute(String path) {
        Route routes = null;

        if (!TextUtils.isEmpty(path)) {
            for (Route route : this.routes) {
                if (route != null && path.equalsIgnoreCase(route.host)) {
                    routes = route;
                    break;
                }
            }
        }
        return routes;
    }
}
