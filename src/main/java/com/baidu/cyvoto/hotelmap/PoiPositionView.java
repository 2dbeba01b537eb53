/*
 * Owns the map page's widgets: the map, a my-location button and three travel-mode chips (driving,
 * transit, walking). It provides the drawing calls that the controller uses, such as markers, info
 * windows and duration text. The click handlers call back into the controller: choosing another
 * chip clears the map and asks the controller to plan a route, and the route button in the info
 * window asks it to open external navigation. The selected chip is tracked here in selectedModeId.
 * That field is also passed to the navigation call.
 */
package com.baidu.cyvoto.hotelmap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.alvatix.R;

public class PoiPositionView extends PageView<POIPositionModel> implements View.OnClickListener {

    private View mContent;
    private View travelModelContainer;
    private TextView drivingView;
    private TextView transitView;
    private TextView walkingView;

    private BaiduMap baiduMap;
    private MapView mapView;
    private ImageView myLocationView;

    /**
     * These hold the highlighted chip and the plain icon it gets back when another chip is chosen.
     * They start on driving to match the controller's default route.
     */
    private int selectedModeId = R.id.driving;
    private int selectedModeIcon = R.drawable.driving;
    /**
     * These are fallback marker icons for when the controller has no POI image. They are recycled
     * in onDestroyView.
     */
    private BitmapDescriptor poiMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.poimap_marker_normal);
    private BitmapDescriptor hotelMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.hotel_marker_normal);

    private PoiActionListener actionListener;
    private InfoWindow infoWindow;
    /**
     * Set by the controller from the model. The value "hotel" selects the hotel marker icon.
     */
    private String mSearchType;

    public PoiPositionView(PageCtrl<POIPositionModel, ?> pageCtrl) {
        super(pageCtrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        mContent = inflater.inflate(R.layout.hotel_position_layout, null);
        bindViews(mContent);
        return mContent;
    }

    private void bindViews(View view) {
        travelModelContainer = view.findViewById(R.id.travel_model_container);
        drivingView = (TextView) view.findViewById(R.id.driving);
        drivingView.setOnClickListener(this);
        transitView = (TextView) view.findViewById(R.id.public_transit);
        transitView.setOnClickListener(this);
        walkingView = (TextView) view.findViewById(R.id.walking);
        walkingView.setOnClickListener(this);
        mapView = (MapView) view.findViewById(R.id.mapview);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // Enables the map's my-location layer, then starts from a wide zoom of 5 until a route or
        // marker moves the camera.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(5f));
        myLocationView = (ImageView) view.findViewById(R.id.my_location);
        myLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToMyLocation();
            }
        });
    }

    public void hideTravelModes() {
        travelModelContainer.setVisibility(View.GONE);
    }

    /**
     * Pans to the last fix without changing the zoom. Nothing happens when there is no fix.
     */
    private void moveToMyLocation() {
        BDLocation location = BNApplication.getInstance().locationService().lastLocation();
        if (location != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    /**
     * The my-location button is made visible only when a fix exists, so a tap on it always has a
     * position to pan to.
     */
    public void showMyLocation() {
        BDLocation location = BNApplication.getInstance().locationService().lastLocation();
        if (location != null) {
            myLocationView.setVisibility(View.VISIBLE);
            MyLocationData.Builder builder = new MyLocationData.Builder();
            builder.latitude(location.getLatitude()).longitude(location.getLongitude());
            baiduMap.setMyLocationData(builder.build());
        }
    }

    @Override
    protected void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (poiMarkerIcon != null) {
            poiMarkerIcon.recycle();
        }
        if (hotelMarkerIcon != null) {
            hotelMarkerIcon.recycle();
        }
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle toSaveState) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

    }

    /**
     * Builds the info window content from the POI name and address. Its route button reports the
     * tap, then asks the controller to navigate in the currently selected mode.
     */
    private View buildInfoWindowView(POIPositionModel.POIPositionData data) {
        View view = View.inflate(BNApplication.getInstance(), R.layout.hotel_position_info_window_layout, null);
        ((TextView) view.findViewById(R.id.name)).setText(data.name);
        ((TextView) view.findViewById(R.id.poi_address)).setText(data.poiAddress);
        ((ImageView) view.findViewById(R.id.view_route)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onViewRouteClick();
                }
                ((PoiPositionCtrl) getController()).openBaiduMapNavigation(selectedModeId);
            }
        });
        return view;
    }

    /**
     * A tap on the chip that is already selected does nothing. Otherwise the map is cleared before
     * planning, so old routes, markers and info windows disappear. The selection changes even when
     * planRoute returns early because the device is offline or has no location.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != selectedModeId) {
            if (actionListener != null) {
                actionListener.onTravelModeClick();
            }
            baiduMap.clear();
            ((PoiPositionCtrl) getController()).planRoute(v.getId());
            selectTravelMode(v);
        }
    }

    /**
     * Restores the plain icon on the old chip, then highlights the new one. When both are the same
     * chip, as in the first selectTravelModeById(driving) call, the highlight is applied last and
     * stays.
     */
    private void selectTravelMode(View v) {
        ((TextView) mContent.findViewById(selectedModeId)).setCompoundDrawablesWithIntrinsicBounds(0, selectedModeIcon, 0, 0);
        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, getSelectedModeDrawable(v), 0, 0);
        selectedModeId = v.getId();
        selectedModeIcon = getModeDrawable(v.getId());
    }

    public void selectTravelModeById(int resId) {
        selectTravelMode(mContent.findViewById(resId));
    }

    /**
     * Ids that are not one of the three modes fall back to the driving icons, both here and in
     * getModeDrawable.
     */
    private int getSelectedModeDrawable(View v) {
        return v.getId() == R.id.driving ? R.drawable.driving_selected :
                (v.getId() == R.id.public_transit ? R.drawable.public_transit_selected :
                        (v.getId() == R.id.walking ? R.drawable.walking_selected : R.drawable.driving_selected));
    }

    private int getModeDrawable(int id) {
        return id == R.id.driving ? R.drawable.driving :
                (id == R.id.public_transit ? R.drawable.public_transit :
                        (id == R.id.walking ? R.drawable.walking : R.drawable.driving));
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    public void showInfoWindow(POIPositionModel.POIPositionData poiData, LatLng ll) {
        // The negative 32dp offset lifts the window above the marker's anchor point so it does not
        // cover the marker.
        infoWindow = new InfoWindow(buildInfoWindowView(poiData), ll, -UiUtil.dip2px(BNApplication.getInstance(), 32f));
        baiduMap.showInfoWindow(infoWindow);
    }

    public void addDestinationMarker(LatLng latLng) {
        // Centres the map on the marker at zoom 14.5, replacing the starting zoom of 5.
        baiduMap.addOverlay(new MarkerOptions().icon(getMarkerIcon()).position(latLng));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 14.5f));
    }

    public void setDurationText(int resId, String text) {
        ((TextView) mContent.findViewById(resId)).setText(text);
    }

    /**
     * The controller's POI image takes priority over both fallback icons. Without it, the search
     * type chooses between the hotel icon and the POI icon.
     */
    private BitmapDescriptor getMarkerIcon() {
        Bitmap bitmap = ((PoiPositionCtrl) getController()).getPoiImage();
        return "hotel".equals(mSearchType) ? (bitmap != null ? BitmapDescriptorFactory.fromBitmap(bitmap) : hotelMarkerIcon)
                : (bitmap != null ? BitmapDescriptorFactory.fromBitmap(bitmap) : poiMarkerIcon);
    }

    public void setSearchType(String searchType) {
        mSearchType = searchType;
    }

    public void setActionListener(PoiActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Implemented by the controller to record route-button and travel-mode taps.
     */
    interface PoiActionListener {
        void onViewRouteClick();

        void onTravelModeClick();
    }
}
