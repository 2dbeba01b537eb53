/*
 * Second-level matcher that picks a sub-matcher by the URI's compid query parameter. matches only
 * checks that a sub-matcher is registered for that compid and does not consult it. createRoute
 * delegates to that sub-matcher's createRoute.
 */
package com.baidu.cyvoto.router.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.router.Route;
import com.baidu.cyvoto.router.RouteMatcher;

import java.util.HashMap;
import java.util.Map;

public class CompIdRouteMatcher implements RouteMatcher {

    private final Map<String, RouteMatcher> matchers = new HashMap<String, RouteMatcher>();

    public void addMatcher(String compid, RouteMatcher matcher) {
        // Empty ids and null matchers are dropped, and a repeated compid replaces the earlier
        // matcher.
        if (TextUtils.isEmpty(compid) || matcher == null) {
            return;
        }

        matchers.put(compid, matcher);
    }

    @Override
    public boolean matches(Uri uri) {
        boolean matches = false;

        if (uri != null) {
            String compid = uri.getQueryParameter("compid");
            if (!TextUtils.isEmpty(compid) && matchers.containsKey(compid)) {
                matches = true;
            }
        }

        return matches;
    }

    @Override
    public Route createRoute(Uri uri) {
        Route route = null;

        if (uri == null) {
            return route;
        }

        // The parameter is read again here, so a URI that lacks compid yields no route.
        String compid = uri.getQueryParameter("compid");
        if (TextUtils.isEmpty(compid)) {
            return route;
        }

        RouteMatcher matcher = matchers.get(compid);
        if (matcher != null) {
            route = matcher.createRoute(uri);
        }

        return route;
    }
}
