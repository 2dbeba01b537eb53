/*
 * Wraps a map view for the branch-office screen. Construction hides the zoom controls, sets zoom
 * 15 and enables the my-location layer. After that, callers can place a single marker, recenter
 * the map or update the user's location dot. The marker icon is released with recycle when the
 * helper is no longer needed.
 */
package com.baidu.cyvoto.merchant.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.alvatix.R;

/**
 * 定位地图类，地图上显示定位图标，更新定位
 */
public class BranchOfficeMapHelper {

    private MapView mapView;

    /**
     * Loaded when the helper is built and reused by every showMarker call, so recycle should come
     * only after the last marker has been shown.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map);

    private BaiduMap baiduMap;

    public BranchOfficeMapHelper(MapView mapView) {
        this.mapView = mapView;
        initMap();
    }

    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(msu);
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * Parameters come as longitude then latitude, while LatLng takes latitude first. clear removes
     * every overlay, so only one marker is on the map at a time, and the map then recenters on it.
     */
    public void showMarker(double lng, double lat) {
        baiduMap.clear();
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon);
        baiduMap.addOverlay(options);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        baiduMap.setMapStatus(update);
    }

    public void centerMap(double lng, double lat) {
        BDLocation location = new BDLocation(lat, lng);
        MapStatus.Builder builder = new MapStatus.Builder().target(new LatLng(location.getLatitude(), location.getLongitude()));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    public void showMyLocation(double lng, double lat) {
        // This takes effect because initMap enabled the my-location layer.
        MyLocationData data = new MyLocationData.Builder().latitude(lat).longitude(lng).build();
        baiduMap.setMyLocationData(data);
    }

    public MapView getMapView() {
        return mapView;
    }

    public void recycle() {
        if (markerIcon != null) {
            markerIcon.recycle();
        }
    }
}
