/*
 * Pins the shop location of each deal with a location onto the Baidu map. showDeals keeps only the
 * deals that have coordinates, and clearDeals empties the list; both then ask the activity's map
 * view to redraw. The map later calls draw, which turns each kept deal's degrees into a screen
 * point and paints the one shared marker there.
 */
package com.alvatix.activity;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.alvatix.entity.Deal2;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A pin for each deal shown on the map, at its shop.
 */
final class DealOverlay extends Overlay {
	private final BaseMapActivity activity;
	private final Drawable marker;
	private final List<Deal2> deals = new ArrayList<Deal2>();

	DealOverlay(BaseMapActivity activity, Drawable marker) {
		this.activity = activity;
		this.marker = marker;
	}

	void showDeals(List<Deal2> list) {
		deals.clear();
		for (Deal2 d : list) {
			// Deals with both coordinates at zero count as having no location and get no pin.
			if (d.latitude != 0 || d.longitude != 0) {
				deals.add(d);
			}
		}
		refresh();
	}

	void clearDeals() {
		deals.clear();
		refresh();
	}

	void refresh() {
		// The map view may not exist yet; the pins then show on the map's next draw.
		if (activity.mapView != null) {
			activity.mapView.invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Deal2 d : deals) {
			// GeoPoint takes microdegrees, so 39.9 becomes 39900000 after the cast.
			Point p = activity.toPixels(new GeoPoint((int) (d.latitude * 1e6), (int) (d.longitude * 1e6)));
			if (p != null && marker != null) {
				int w = marker.getIntrinsicWidth() / 2;
				int h = marker.getIntrinsicHeight();
				// The marker's bottom centre sits on the point; a 20×30 marker at (100, 200) gets
				// bounds 90, 170, 110, 200.
				marker.setBounds(p.x - w, p.y - h, p.x + w, p.y);
				marker.draw(canvas);
			}
		}
	}
}
