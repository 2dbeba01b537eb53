/* Stand-in for Baidu's map SDK (com.baidu.mapapi v3+, not served): a plain map that keeps its state and draws no tiles. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * The map's view: a plain field on which the markers' icons are drawn where their points fall
 * (spherical Mercator, 256-pixel tiles at the status' zoom, centred on its target); the info window
 * is a child placed over its point. No tiles, zoom or scale controls are drawn.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final GestureDetector gestures;
    private boolean zoomControls = true;
    private boolean scaleControl = true;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        BitmapDescriptorFactory.init(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.tap(e.getX(), e.getY(), true);
            }
        });
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    /**
     * Only kept here, since no logo is drawn. The SDK moves its logo to the given place.
     */
    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    /**
     * Empty in this stub. In the SDK, onResume resumes the map's rendering.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub. In the SDK, onPause pauses the map's rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    private double scale(MapStatus s) {
        return 256 * Math.pow(2, s.zoom) / 360.0;
    }

    private static double mercY(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    Point toScreen(LatLng p) {
        MapStatus s = map.status;
        double k = scale(s);
        int x = (int) Math.round(getWidth() / 2.0 + (p.longitude - s.target.longitude) * k);
        int y = (int) Math.round(getHeight() / 2.0 - (mercY(p.latitude) - mercY(s.target.latitude)) * k);
        return new Point(x, y);
    }

    LatLng toLatLng(float x, float y) {
        MapStatus s = map.status;
        double k = scale(s);
        double lng = s.target.longitude + (x - getWidth() / 2.0) / k;
        double my = mercY(s.target.latitude) - (y - getHeight() / 2.0) / k;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(my))) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    LatLngBounds bounds(MapStatus s) {
        if (s.target == null || getWidth() == 0) {
            return null;
        }
        return new LatLngBounds.Builder().include(toLatLng(0, 0)).include(toLatLng(getWidth(), getHeight())).build();
    }

    Rect iconBounds(Marker m) {
        Point p = toScreen(m.position);
        int w = m.icon == null || m.icon.getBitmap() == null ? 0 : m.icon.getBitmap().getWidth();
        int h = m.icon == null || m.icon.getBitmap() == null ? 0 : m.icon.getBitmap().getHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
    }

    void placeInfoWindow() {
        InfoWindow w = map.infoWindow;
        if (w == null || w.view == null) {
            return;
        }
        if (w.view.getParent() != this) {
            addView(w.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        w.view.measure(spec, spec);
        Point p = toScreen(w.position);
        w.view.setTranslationX(p.x - w.view.getMeasuredWidth() / 2f);
        w.view.setTranslationY(p.y + w.yOffset - w.view.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
        if (changed && map.loadedCallback != null) {
            map.loadedCallback.onMapLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        java.util.List<Overlay> sorted = new java.util.ArrayList<Overlay>(map.overlays);
        sorted.sort((a, b) -> Integer.compare(a.zIndex, b.zIndex));
        for (Overlay o : sorted) {
            if (o instanceof Marker && ((Marker) o).icon != null && ((Marker) o).icon.getBitmap() != null) {
                Rect r = iconBounds((Marker) o);
                canvas.drawBitmap(((Marker) o).icon.getBitmap(), r.left, r.top, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touch(event);
        return gestures.onTouchEvent(event);
    }
}
