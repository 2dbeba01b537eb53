/*
 * Process-wide router that maps a URI's host to one registered RouteMatcher, asks it whether and
 * how to route, and starts the resulting Route. Started routes are kept by URI until removeRoute
 * takes them out.
 */
package com.baidu.cyvoto.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UriRouter {
    private final Map<String, RouteMatcher> matchers = new HashMap<String, RouteMatcher>();
    private final Map<Uri, Route> activeRoutes = new HashMap<Uri, Route>();

    private UriRouter() {
    }

    private static UriRouter instance;

    public static UriRouter getInstance() {
        if (instance == null) {
            synchronized (UriRouter.class) {
                if (instance == null) {
                    instance = new UriRouter();
                }
            }
        }
        return instance;
    }

    public void registerMatcher(String host, RouteMatcher matcher) {
        // Registering a host again replaces its earlier matcher.
        matchers.put(host, matcher);
    }

    public void dispatch(Uri uri) {
        if (uri == null) {
            return;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        RouteMatcher matcher = matchers.get(host);
        if (matcher == null) {
            return;
        }

        if (matcher.matches(uri)) {
            Route route = matcher.createRoute(uri);
            if (route != null) {
                // The route is stored before start(), so getRoute(uri) already returns it while it
                // starts. Dispatching an equal URI again replaces the earlier entry.
                activeRoutes.put(uri, route);
                route.start();
            }
        }
    }

    public Route removeRoute(Uri uri) {
        return activeRoutes.remove(uri);
    }

    public Route getRoute(Uri uri) {
        return activeRoutes.get(uri);
    }
}
