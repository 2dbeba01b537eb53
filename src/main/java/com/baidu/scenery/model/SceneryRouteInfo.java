/*
 * Model of a route plan response. Routes contain legs, and each leg carries a packed spath number
 * list. generateSpath decodes that list into map points by adding x/y deltas to a start point and
 * converting each point with CoordUtil.mc2ll.
 */
package com.baidu.scenery.model;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class SceneryRouteInfo extends SceneryData {

    public Result result;

    public Content content;

    /**
     * Entries before this index are skipped by generateSpath, and spath[5], spath[6] hold the
     * start x and y.
     */
    private static final int SPATH_START_INDEX = 5;

    // From SPATH_START_INDEX on, spath holds a start point followed by x/y deltas
    public static ArrayList<LatLng> generateSpath(List<Double> spath) {
        ArrayList<LatLng> pointList = null;
        // A null list or one with fewer than eight entries yields null, not an empty list, so
        // callers must check for null.
        if (spath != null && spath.size() >= SPATH_START_INDEX + 3) {
            pointList = new ArrayList<>();

            // Number of deltas applied. With size 10, count = (10-5-3)/2 = 1, giving points
            // (s5,s6) and (s5+s7, s6+s8); entry 9 is not read. With size 8, count is 0, only the
            // start point is returned, and entry 7 is not read.
            int count = (spath.size() - SPATH_START_INDEX - 3) / 2;

            double x = spath.get(SPATH_START_INDEX);
            double y = spath.get(SPATH_START_INDEX + 1);

            for (int i = 0; i < count; i++) {
                // GeoPoint receives y first, then x.
                GeoPoint bdPoint = new GeoPoint(y, x);
                LatLng latLng = CoordUtil.mc2ll(bdPoint);
                pointList.add(latLng);

                double deltaX = spath.get(SPATH_START_INDEX + i*2 + 2);
                double deltaY = spath.get(SPATH_START_INDEX + i*2 + 3);
                x += deltaX;
                y += deltaY;
            }

            // The loop adds each point before applying its delta, so the last accumulated point is
            // added here, for count + 1 points in total.
            GeoPoint bdPoint = new GeoPoint(y, x);
            LatLng latLng = CoordUtil.mc2ll(bdPoint);
            pointList.add(latLng);
        }
        return pointList;
    }

    public static class Result implements Serializable {

        public int error;

        public int total;
    }

    public static class Content implements Serializable {

        public ArrayList<Route> routes;
    }

    public static class Route implements Serializable {

        public List<String> tags;

        public String route_ext;

        public ArrayList<Leg> legs;

    }

    public static class Leg implements Serializable {

        public String uid;

        public String description;

        public String Priority;

        public String start_name;

        public String end_name;

        public List<Double> start_location;

        public List<Double> end_location;

        public double distance;

        public double duration;

        public List<Double> spath;

        public String text;

        public String type;

        public String color;

        public String scene_ext;

        public String audio_url; // 音频信息

    }
}
