/* Stand-in for Baidu's map SDK search (com.baidu.mapapi.search, not served): no route or address service; plans are straight lines. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Plans one straight line between the two points, answered on the main thread like the SDK's
 * callbacks: walking 4.5 km/h, driving 30 km/h, transit 15 km/h (within one city). A missing point
 * answers RESULT_NOT_FOUND, two points closer than 10 m ST_EN_TOO_NEAR.
 */
public final class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Great-circle distance on a 6371 km sphere, not a road or transit route as the SDK plans;
        // for example 0.01° of latitude gives about 1112 m, stored as 1111 m and, walking at 1.25
        // m/s, 890 s.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static <L extends RouteLine> SearchResult.ERRORNO plan(PlanNode from, PlanNode to, double metresPerSecond,
            L line, java.util.List<L> lines) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        double d = metres(from.location, to.location);
        if (d < 10) {
            return SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        }
        line.fill(from.location, to.location, (int) d, (int) Math.round(d / metresPerSecond));
        lines.add(line);
        return SearchResult.ERRORNO.NO_ERROR;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult r = new WalkingRouteResult();
        r.error = plan(option.from, option.to, 1.25, new WalkingRouteLine(), r.lines);
        return post(() -> listener.onGetWalkingRouteResult(r));
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult r = new DrivingRouteResult();
        r.error = plan(option.from, option.to, 30 / 3.6, new DrivingRouteLine(), r.lines);
        return post(() -> listener.onGetDrivingRouteResult(r));
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult r = new TransitRouteResult();
        r.error = option.city == null ? SearchResult.ERRORNO.NOT_SUPPORT_BUS
                : plan(option.from, option.to, 15 / 3.6, new TransitRouteLine(), r.lines);
        return post(() -> listener.onGetTransitRouteResult(r));
    }

    private boolean post(Runnable answer) {
        if (destroyed || listener == null) {
            return false;
        }
        main.post(() -> {
            if (!destroyed) {
                answer.run();
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
