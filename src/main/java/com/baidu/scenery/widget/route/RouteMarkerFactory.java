/*
 * Builds Baidu map markers for route stops by inflating the route_node layout, showing the stop's
 * 1-based number, and turning the view into a bitmap. Positions are converted from Mercator to
 * latitude/longitude with CoordUtil.mc2ll. Every descriptor created is kept in a list so
 * recycleIcons can free them all together.
 */
package com.baidu.scenery.widget.route;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.scenery.R;

import java.util.ArrayList;

/**
 * @description: marker覆盖物工厂
 */
public class RouteMarkerFactory {
	private Activity activity;

	/**
	 * Holds each icon made so far; recycleIcons frees them but does not empty the list.
	 */
	private ArrayList<BitmapDescriptor> markerIcons = new ArrayList<BitmapDescriptor>();

	public RouteMarkerFactory(Activity activity) {
		this.activity = activity;
	}

	public MarkerOptions createMarkerOptions(int index, double lat, double lng) {
		LatLng ggLatLng = CoordUtil.mc2ll(new GeoPoint(lat, lng));
		BitmapDescriptor bitmap = createMarkerIcon(index, 2);
		// Centring the anchor places the middle of the icon on the point.
		return bitmap != null ? new MarkerOptions().position(ggLatLng).icon(bitmap).anchor(0.5f, 0.5f).perspective(true) : null;
	}

	public BitmapDescriptor createMarkerIcon(int index, int type) {
		View view = activity.getLayoutInflater().inflate(R.layout.route_node, null);
		TextView normal = (TextView) view.findViewById(R.id.node_normal);
		ImageView pressed = (ImageView) view.findViewById(R.id.node_pressed);
		ImageView pressedInVisible = (ImageView) view.findViewById(R.id.node_pressed_invisible);
		normal.setText((index + 1) + "");

		// Type 2 shows only the number and type 3 only the pressed images; other types keep the
		// layout's own visibility.
		if (2 == type) {
			normal.setVisibility(View.VISIBLE);
			pressed.setVisibility(View.GONE);
			pressedInVisible.setVisibility(View.GONE);
		} else if (3 == type) {
			normal.setVisibility(View.GONE);
			pressed.setVisibility(View.VISIBLE);
			pressedInVisible.setVisibility(View.VISIBLE);
		}
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		// The view is never attached, so it must be measured and laid out by hand before its
		// drawing cache holds a bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(view.getDrawingCache());
		this.markerIcons.add(icon);
		return icon;
	}

	public void recycleIcons() {
		if (this.markerIcons != null) {
			for (int i = 0; i < this.markerIcons.size(); ++i) {
				this.markerIcons.get(i).recycle();
			}
		}
	}
}
