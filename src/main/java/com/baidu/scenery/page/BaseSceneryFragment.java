/*
 * Base for the scenery map pages: it reads the page data, user id and POI identifiers from the
 * fragment arguments, nests the map fragment's view inside the subclass layout, and configures the
 * map once the view exists. Subclasses supply the layout through getLayoutId and their widgets
 * through initView, which runs inside onCreateView before onViewCreated assigns mapView and
 * baiduMap. Camera changes go through applyMapStatus, which stores the update in pendingMapStatus
 * and applies it only after onMapLoaded sets mapLoaded, so a move requested early is replayed once
 * the map is ready. Resume and pause report page views and visible duration to PoiStatistics.
 */
package com.baidu.scenery.page;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.scenery.R;
import com.baidu.scenery.model.SceneryData;
import com.baidu.scenery.util.DensityUtil;
import com.baidu.scenery.util.PoiStatistics;
import com.baidu.scenery.util.SceneryLog;
import com.baidu.tuan.core.locationservice.LocationListener;

public abstract class BaseSceneryFragment extends SupportMapFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener {
    protected View rootView;
    protected MapView mapView;
    protected BaiduMap baiduMap;
    protected SceneryData sceneryData;
    protected String userId;
    protected String pageName;
    protected String poiId;
    protected String poiName;
    protected long pageStayTime;
    private long createTime;
    protected abstract int getLayoutId();
    /**
     * Set by onMapLoaded; until then applyMapStatus only records updates without touching the
     * camera.
     */
    private boolean mapLoaded = false;

    /**
     * Last camera update requested, kept so onMapLoaded can replay it and LocateClickListener can
     * return to it when leaving locate mode.
     */
    MapStatusUpdate pendingMapStatus;

    /**
     * Toggled by LocateClickListener; true while the camera is centred on the user's position.
     */
    boolean locateMode = false;
    /**
     * Pushes location updates into the map's my-location layer; registered when the map loads and
     * removed in onDestroy.
     */
    private LocationListener locationListener = new MapLocationListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start point for logPageDuration, which subclasses call at the end of onViewCreated.
        createTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Each subclass later checks this value's type with instanceof and draws nothing when
            // it does not match.
            sceneryData = (SceneryData) getArguments().getSerializable("data");
            userId = getArguments().getString("uid");
            poiName = getArguments().getString("poi_name");
            poiId = getArguments().getString("poi_id");
        }
        // Inflated without a parent, so the root's layout params are not applied; the map view is
        // placed into the R.id.mapview container inside it.
        rootView = inflater.inflate(getLayoutId(), null);
        ViewGroup mapContainer = (ViewGroup) rootView.findViewById(R.id.mapview);
        // The map fragment's own view is hosted inside the subclass layout instead of being
        // returned directly.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        mapContainer.addView(mapView);
        // Runs before onViewCreated, so the mapView and baiduMap fields are not yet assigned while
        // subclasses set up their widgets here.
        initView(rootView, savedInstanceState);
        SceneryLog.debug("onCreateView： " + rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Map references are fetched only after the superclass has created the map view.
        mapView = getMapView();
        baiduMap = getBaiduMap();
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setMyLocationEnabled(true);
        // Seeds the my-location marker with the location service's current coordinates before any
        // listener update arrives.
        updateMyLocation();
    }

    protected void logPageDuration() {
        long duration = System.currentTimeMillis() - createTime;
        SceneryLog.debug("page duration  " + duration);
    }

    private void updateMyLocation() {
        MyLocationData.Builder builder = new MyLocationData.Builder();
        builder.latitude(BNApplication.getInstance().locationService().getLatitude())
                .longitude(BNApplication.getInstance().locationService().getLongitude());
        baiduMap.setMyLocationData(builder.build());
    }

    @Override
    public void onMapLoaded() {
        SceneryLog.debug("onMapLoaded");
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        // Compass placed 32 dp from the left and 80 dp from the top, converted to pixels for the
        // screen density.
        baiduMap.setCompassPosition(new Point(DensityUtil.dipToPx(getActivity(), 32), DensityUtil.dipToPx(getActivity(), 80)));
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mapLoaded = true;
        // Location updates are listened for only after loading, so listener writes land on a
        // loaded map.
        registerLocationListener();
        // Replays a camera update requested before loading finished, which applyMapStatus could
        // only store at the time.
        if (pendingMapStatus != null) {
            applyMapStatus(pendingMapStatus);
        }
    }

    protected void moveToLatLng(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Fixed zoom 20, closer than the 18 LocateClickListener uses when centring on the user.
        builder.target(latLng).zoom(20.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Records the update in every case, so onMapLoaded or the locate toggle can apply it later
     * when the map is not ready now.
     */
    protected void applyMapStatus(MapStatusUpdate status) {
        pendingMapStatus = status;
        if (mapLoaded && baiduMap != null && pendingMapStatus != null) {
            baiduMap.setMapStatus(this.pendingMapStatus);
        }
    }

    protected void initView(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed; subclasses override this to select markers.
        return false;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        // Holds the resume timestamp until onPause turns it into the visible duration, e.g.
        // resumed at 1000 ms and paused at 4500 ms reports 3500 ms.
        pageStayTime = System.currentTimeMillis();
        PoiStatistics.reportPageView(pageName, poiId, poiName);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
        pageStayTime = System.currentTimeMillis() - pageStayTime;
        PoiStatistics.reportDuration(pageName, poiId, poiName, pageStayTime);
    }

    private void registerLocationListener() {
        BNApplication.getInstance().locationService().addListener(locationListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener so the location service no longer reaches this fragment through
        // MapLocationListener.
        BNApplication.getInstance().locationService().removeListener(locationListener);
        super.onDestroy();
    }
}
