/*
 * Caches one route tab's child views, set as its plain tag, so recycled views skip repeated
 * lookups.
 */
package com.baidu.scenery.widget.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final RouteAdapter adapter;
	ImageView pressedIcon;
	TextView indexText, nameText;
	View normalLine, pressedLine;

	ViewHolder(RouteAdapter routeAdapter) {
		this.adapter = routeAdapter;
	}
}
