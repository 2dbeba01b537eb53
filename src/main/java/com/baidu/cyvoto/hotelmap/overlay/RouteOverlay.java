package com.baidu.cyvoto.hotelmap.overlay;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One planned route on the POI position map: a line from the start to the end of the plan, the
 * start marked with the normal icon and the end with the selected one (the POI's picture when
 * there is one). The walking, driving and
 * transit overlays differ only in the line's colour.
 */
public abstract class RouteOverlay<L extends RouteLine> extends BaseOverlayManager {

    private final int lineColor;
    private L line;

    RouteOverlay(BaiduMap baiduMap, int lineColor) {
        super(baiduMap);
        this.lineColor = lineColor;
    }

    public void setData(L line) {
        this.line = line;
    }

    /** The POI's picture marks the destination; without one the selected pin does. */
    public void setPoiImage(Bitmap image) {
        setSelectedIcon(image);
    }

    @Override
    public List<OverlayOptions> buildMarkerOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (line == null || line.getStarting() == null || line.getTerminal() == null) {
            return options;
        }
        options.add(new MarkerOptions().position(line.getStarting()).icon(getNormalIcon()));
        options.add(new MarkerOptions().position(line.getTerminal()).icon(getSelectedIcon()));
        options.add(new PolylineOptions().points(Arrays.asList(line.getStarting(), line.getTerminal()))
                .color(lineColor).width(8));
        return options;
    }

    public void addToMap() {
        addOverlays();
    }

    /** Fits the map to the route's two ends. */
    public void zoomToSpan() {
        zoomToFit();
    }

    /** Leaves room around the fitted route: the zoom goes out by the given levels. */
    public void setScale(float levels) {
        zoomOut(levels);
    }

    /** Marks the POI itself, where the plan may end short of it. */
    public void markDestination(LatLng destination) {
        if (baiduMap != null && destination != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(destination)
                    .icon(getSelectedIcon())));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
