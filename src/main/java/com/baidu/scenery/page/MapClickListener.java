/*
 * On map taps, redraws MapBarFragment's selected marker with icon style 2 from its remembered URL
 * and name; selectedMarker itself stays set, and POI taps are not consumed.
 */
package com.baidu.scenery.page;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final MapBarFragment fragment;

    MapClickListener(final MapBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        try {
            if (fragment.selectedMarker != null) {
                fragment.selectedMarker.setIcon(fragment.markerFactory.createIconDescriptor(fragment.getActivity(),
                        fragment.selectedImageUrl, fragment.selectedName, 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }
}
