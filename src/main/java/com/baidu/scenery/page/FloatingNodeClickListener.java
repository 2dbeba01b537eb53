/*
 * Handles taps on RouteFragment's info-window view: closes the window and opens the voice node
 * panel for the Leg that selectNode stored in the view's tag.
 */
package com.baidu.scenery.page;

import android.view.View;

import com.baidu.scenery.model.SceneryRouteInfo.Leg;

class FloatingNodeClickListener implements View.OnClickListener {
    final RouteFragment fragment;

    FloatingNodeClickListener(final RouteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.baiduMap.hideInfoWindow();
        Leg leg = (Leg) v.getTag();
        fragment.routePanel.showVoiceNode(leg, fragment.userId);
    }
}
