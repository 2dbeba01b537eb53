/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view: a plain background with its overlays and its child views placed at map points. The
 * visible span follows the zoom level (level 18 shows about 0.005 degrees across 480 pixels,
 * each level less doubles it).
 */
public class MapView extends ViewGroup {
    GeoPoint center = new GeoPoint(39915000, 116404000);
    int zoom = 12;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private MKMapViewListener listener;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
    }

    /** Micro-degrees per pixel at a zoom level. */
    private static double e6PerPixel(int zoom) {
        return 5000.0 / 480 * Math.pow(2, 18 - zoom);
    }

    int latitudeSpanAt(int zoom) {
        return (int) (e6PerPixel(zoom) * Math.max(getHeight(), 1));
    }

    int longitudeSpanAt(int zoom) {
        return (int) (e6PerPixel(zoom) * Math.max(getWidth(), 1));
    }

    public int getLatitudeSpan() {
        return latitudeSpanAt(zoom);
    }

    public int getLongitudeSpan() {
        return longitudeSpanAt(zoom);
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint point, Point out) {
                Point p = out != null ? out : new Point();
                double scale = e6PerPixel(zoom);
                p.x = (int) (getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) / scale);
                p.y = (int) (getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) / scale);
                return p;
            }
        };
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    void moved() {
        if (listener != null) {
            listener.onMapMoveFinish();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            o.draw(canvas, this, false);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Projection projection = getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int x = 0;
            int y = 0;
            if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
                Point p = projection.toPixels(((LayoutParams) lp).point, null);
                x = p.x - w / 2;
                y = p.y - h;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Places a child view at a map point, its bottom centre on the point. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
