/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * Route searches. With no routing data here, each search answers one plan along the straight
 * line between its nodes (a transit plan: a walk to a stop a third of the way, one ride to two
 * thirds, a walk on); nodes without a point get error 4 (no result). Answers come on the main
 * thread.
 */
public class MKSearch {
    public static final int ERROR_RESULT_NOT_FOUND = 4;
    private MKSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    private static boolean valid(MKPlanNode a, MKPlanNode b) {
        return a != null && b != null && a.pt != null && b.pt != null;
    }

    public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!valid(start, end)) {
                    listener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
                    return;
                }
                MKDrivingRouteResult r = new MKDrivingRouteResult();
                MKRoutePlan plan = new MKRoutePlan();
                plan.routes.add(new MKRoute(start.pt, end.pt));
                r.plans.add(plan);
                listener.onGetDrivingRouteResult(r, 0);
            }
        });
        return 0;
    }

    public int walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!valid(start, end)) {
                    listener.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND);
                    return;
                }
                MKWalkingRouteResult r = new MKWalkingRouteResult();
                MKRoutePlan plan = new MKRoutePlan();
                plan.routes.add(new MKRoute(start.pt, end.pt));
                r.plans.add(plan);
                listener.onGetWalkingRouteResult(r, 0);
            }
        });
        return 0;
    }

    private static GeoPoint between(GeoPoint a, GeoPoint b, double f) {
        return new GeoPoint((int) (a.getLatitudeE6() + (b.getLatitudeE6() - a.getLatitudeE6()) * f),
                (int) (a.getLongitudeE6() + (b.getLongitudeE6() - a.getLongitudeE6()) * f));
    }

    public int transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!valid(start, end)) {
                    listener.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND);
                    return;
                }
                MKPoiInfo on = new MKPoiInfo();
                on.pt = between(start.pt, end.pt, 1 / 3.0);
                on.name = "上车站";
                MKPoiInfo off = new MKPoiInfo();
                off.pt = between(start.pt, end.pt, 2 / 3.0);
                off.name = "下车站";
                MKTransitRoutePlan plan = new MKTransitRoutePlan();
                plan.routes.add(new MKRoute(start.pt, on.pt));
                plan.lines.add(new MKLine("公交线路", MKLine.LINE_BUS, on, off));
                plan.routes.add(new MKRoute(off.pt, end.pt));
                MKTransitRouteResult r = new MKTransitRouteResult();
                r.plans.add(plan);
                listener.onGetTransitRouteResult(r, 0);
            }
        });
        return 0;
    }
}
