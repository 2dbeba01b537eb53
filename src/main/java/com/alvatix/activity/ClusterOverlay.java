/*
 * Draws the marker drawable at each shop group's map position. showItems replaces the held list
 * and asks the map to redraw. draw then converts each item's latitude and longitude to screen
 * pixels through the activity.
 */
package com.alvatix.activity;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.alvatix.entity.ListItem;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker for each group of shops shown at the wider zooms.
 */
final class ClusterOverlay extends Overlay {
	private final BaseMapActivity activity;
	private final Drawable marker;
	private final List<ListItem> items = new ArrayList<ListItem>();

	ClusterOverlay(BaseMapActivity activity, Drawable marker) {
		this.activity = activity;
		this.marker = marker;
	}

	/**
	 * A null list leaves the overlay empty. The map is redrawn only when the activity's mapView
	 * exists.
	 */
	void showItems(List<ListItem> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		if (activity.mapView != null) {
			activity.mapView.invalidate();
		}
	}

	void clearItems() {
		showItems(null);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (ListItem item : items) {
			// GeoPoint takes microdegrees, so the degrees are scaled by a million. For example,
			// 39.9 becomes 39900000.
			Point p = activity.toPixels(new GeoPoint((int) (item.latitude * 1e6), (int) (item.longitude * 1e6)));
			if (p != null && marker != null) {
				// The marker is drawn as a square centred on the point, half its intrinsic width
				// on each side. A width of 40 gives bounds from x-20 to x+20 and from y-20 to
				// y+20.
				int w = marker.getIntrinsicWidth() / 2;
				marker.setBounds(p.x - w, p.y - w, p.x + w, p.y + w);
				marker.draw(canvas);
			}
		}
	}
}
