/*
 * Toggles the locate button between centring the map on the user's current position and returning
 * to the page's last requested camera view, using the fragment's locateMode flag to choose.
 */
package com.baidu.scenery.page;

import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.scenery.util.SceneryLog;

public class LocateClickListener implements View.OnClickListener {
    final BaseSceneryFragment fragment;

    public LocateClickListener(final BaseSceneryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // First tap centres on the location service's coordinates at zoom 18 and enters locate
        // mode.
        if (!fragment.locateMode) {

            SceneryLog.error("BN-lat: " + BNApplication.getInstance().locationService().getLatitude());
            SceneryLog.error("BN-lon: " + BNApplication.getInstance().locationService().getLongitude());
            LatLng latLng = new LatLng(BNApplication.getInstance().locationService().getLatitude(),
                    BNApplication.getInstance().locationService().getLongitude());
            fragment.locateMode = true;

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            fragment.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else {
            // Next tap leaves locate mode and reapplies pendingMapStatus, the last overview or
            // bounds the page requested.
            fragment.locateMode = false;
            fragment.applyMapStatus(fragment.pendingMapStatus);
        }
    }
}
