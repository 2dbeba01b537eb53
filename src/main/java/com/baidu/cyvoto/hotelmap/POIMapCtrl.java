/*
 * Drives the POI map page. It builds its model controller from the launch URI, registers itself as
 * the HotelMapView's map action listener and starts the POI load once the view exists. It also
 * reverse-geocodes map points into an info window. The title is chosen in onAttach and applied in
 * onCreate, which also creates the GeoCoder that reverseGeocode needs; onDestroy cancels model
 * loads and releases that GeoCoder. Casts of getPageView(), getModel() and getModelCtrl() to the
 * HotelMapView and POIMapMainModel types hold because createPageView and both createModelCtrl
 * overloads produce exactly those types.
 */
package com.baidu.cyvoto.hotelmap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alvatix.R;

public class POIMapCtrl extends DefaultPageCtrl
        implements HotelMapView.MapActionListener, OnGetGeoCoderResultListener {
    /**
     * Fallback center used by getCenterLatLng when the model's center is missing or cannot be
     * parsed.
     */
    private static final LatLng DEFAULT_CENTER = new LatLng(39.945, 116.404);
    private GeoCoder geoCoder;
    private String title;

    protected DefaultPageModelCtrl<POIMapMainModel> newModelCtrl(POIMapMainModel model) {
        return new POIMapMainModel.ModelController(model);
    }

    protected HotelMapView createPoiMapView() {
        return new HotelMapView(this);
    }

    @Override
    protected DefaultPageModelCtrl<POIMapMainModel> createModelCtrl(Uri uri) {
        // Builds a fresh model from the URI's query parameters.
        return new POIMapMainModel.ModelController(uri);
    }

    @Override
    protected String getPageName() {
        return "hotelmap";
    }

    /**
     * The title resource survives unless the intent's data URI carries a title parameter.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        title = getString(R.string.poi_map_title_name);
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String type = uri.getQueryParameter("type");
            // A type=poi launch is forwarded to the poiposition page with the same encoded query
            // string, and the host activity is finished. The lines below still run and may still
            // set the title.
            if ("poi".equals(type)) {
                String uriString = "cyvoto://poiposition?" + uri.getEncodedQuery();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)));
                finishAttachedActivity();
            }
            String dataTitle = uri.getQueryParameter("title");
            if (dataTitle != null) {
                title = dataTitle;
            }
        }
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The cast assumes the framework passes back a POIMapMainModel; any other model type
        // throws ClassCastException here.
        return newModelCtrl((POIMapMainModel) model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title was set in onAttach, which the fragment lifecycle runs before onCreate.
        setTitle(title);

        // Created here so reverseGeocode can use it; results arrive asynchronously in
        // onGetReverseGeoCodeResult.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HotelMapView) getPageView()).setMapActionListener(this);
        ((HotelMapView) getPageView()).showMyLocation();
        ((HotelMapView) getPageView()).updateAddress(((POIMapMainModel) getModel()).getSearchType());

        // Initial POI search; the controller's startLoad also fetches the marker icons.
        getModelCtrl().startLoad();
    }

    @Override
    protected PageView createPageView() {
        return createPoiMapView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getModelCtrl() != null) {
            getModelCtrl().cancelLoad();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        // Reloads from scratch after any tip-view event.
        getModelCtrl().startLoad();
    }

    /**
     * Searches around the model's moveLocation, so setMoveLocation should be called first.
     */
    public void refreshMovedPois() {
        ((POIMapMainModel.ModelController) getModelCtrl()).loadMovedPois();
    }

    /**
     * Expected as "lat,lng", the same shape the model constructor builds; it is sent unchanged as
     * the moveLocation query parameter.
     */
    public void setMoveLocation(String location) {
        ((POIMapMainModel) getModel()).moveLocation = location;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null) {
            Toast.makeText(BNApplication.getInstance(), "抱歉，未能找到结果", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Network failures and timeouts return without a toast; any other error shows the same
        // toast as a null result.
        if (result.error == SearchResult.ERRORNO.NETWORK_ERROR
                || result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
            return;
        }

        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(BNApplication.getInstance(), "抱歉，未能找到结果", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        ((HotelMapView) getPageView()).showInfoWindow(result.getAddress(), result.getLocation());
    }

    public void reverseGeocode(LatLng point) {
        // Needs onCreate to have run so geoCoder exists; the answer comes back in
        // onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    public LatLng getCenterLatLng() {
        LatLng center;
        POIMapMainModel model = (POIMapMainModel) getModel();
        // Example: centerLat "31.2" and centerLng "121.5" give LatLng(31.2, 121.5). An empty value
        // gives DEFAULT_CENTER. A non-numeric one such as "abc" throws NumberFormatException,
        // which is caught and also yields DEFAULT_CENTER.
        if (TextUtils.isEmpty(model.centerLat) || TextUtils.isEmpty(model.centerLng)) {
            center = DEFAULT_CENTER;
        } else {
            try {
                center = new LatLng(Double.parseDouble(model.centerLat),
                        Double.parseDouble(model.centerLng));
            } catch (Exception e) {
                center = DEFAULT_CENTER;
            }
        }

        return center;
    }

    @Override
    public void onHotelSelected() {
        // Each MapActionListener callback records one statistics event, with the model's search
        // type as its parameter.
        BNApplication.getInstance().statisticsService().onEvent("PoiMapList_MarkerClick",
                "地图内部Marker点击", ((POIMapMainModel) getModel()).getSearchType(), null);
    }

    @Override
    public void onLongClickStart() {
        BNApplication.getInstance().statisticsService().onEvent("PoiMapList_MapLongClick",
                "地图长按", ((POIMapMainModel) getModel()).getSearchType(), null);
    }

    @Override
    public void onDetailClicked() {
        BNApplication
                .getInstance()
                .statisticsService()
                .onEvent("PoiMapList_FloatingLayerClick", "地图内部，浮层信息面板点击",
                        ((POIMapMainModel) getModel()).getSearchType(), null);
    }

    @Override
    public void onSearchClicked() {
        BNApplication.getInstance().statisticsService().onEvent("PoiMapList_SearchAgainClick",
                "在此范围重新检索", ((POIMapMainModel) getModel()).getSearchType(), null);
    }
}
