/*
 * Connects taps in the leg list to the map: the tapped position picks the marker at that index in
 * nodeMarkers, which selectNode highlights before the camera centres on it at zoom 20.
 */
package com.baidu.scenery.page;

import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.scenery.widget.route.OnItemClickListener;

class RouteItemClickListener implements OnItemClickListener {
    final RouteFragment fragment;

    RouteItemClickListener(final RouteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignored before any markers exist or when that leg is already selected.
        if (fragment.routeMarkerFactory == null || fragment.nodeMarkers == null
                || fragment.nodeMarkers.size() == 0 || fragment.selectedIndex == position)
            return;
        Marker marker = fragment.nodeMarkers.get(position);
        fragment.selectNode(marker);
        fragment.moveToLatLng(marker.getPosition());
    }
}
