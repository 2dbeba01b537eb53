/*
 * Shows a point of interest on a map and, when the model says the user is in the same city and the
 * device is online, asks the route-search service for a driving, transit or walking route from the
 * last known location. The route-search client and the start point are set up in onCreate, and the
 * destination is read from the model in onViewCreated. Those steps must finish before the first
 * planRoute call. Search results come back through the On*RouteResult callbacks. Each callback
 * draws the first route line on the view's map, or falls back to a plain destination marker with
 * an info window, and shows a toast. The view reports travel-mode switches and route-button taps
 * back here through PoiActionListener.
 */
package com.baidu.cyvoto.hotelmap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.hotelmap.overlay.DrivingRouteOverlay;
import com.baidu.cyvoto.hotelmap.overlay.TransitRouteOverlay;
import com.baidu.cyvoto.hotelmap.overlay.WalkingRouteOverlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.alvatix.R;

import java.util.Locale;

public class PoiPositionCtrl extends DefaultPageCtrl implements
        PoiPositionView.PoiActionListener, OnGetRoutePlanResultListener {

    private String title;
    /**
     * The last known device position, taken once in onCreate. It stays null when there was no fix,
     * and planRoute then shows a "no location" toast instead of searching.
     */
    private LatLng startLatLng;
    /**
     * The destination, copied from the model data in onViewCreated. The route callbacks, planRoute
     * and the navigation intent all read it.
     */
    private LatLng endLatLng;
    /**
     * Created in onCreate with this controller as its result listener, and released in onDestroy.
     */
    private RoutePlanSearch routePlanSearch;
    /**
     * The short city name from the same fix as startLatLng. Only the transit search uses it,
     * because a transit search is scoped to a city.
     */
    private String cityName;
    /**
     * Kept so every info window, whether after a route or a failed search, shows the same name and
     * address.
     */
    private POIPositionModel.POIPositionData poiData;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return buildModelCtrl((POIPositionModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This runs in onAttach, so the title is settled before onCreate passes it to setTitle.
        // When the launch intent has a data URI with a "title" query parameter, it replaces the
        // resource default.
        title = getString(R.string.poi_position);
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {
            String dataTitle = intent.getData().getQueryParameter("title");
            if (dataTitle != null) {
                title = dataTitle;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        // The location is read once, so later movement of the device does not change the start
        // point of a route.
        BDLocation location = BNApplication.getInstance().locationService().lastLocation();
        if (location != null) {
            startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            cityName = location.getShortCityName();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((PoiPositionView) getPageView()).setActionListener(this);
        ((PoiPositionView) getPageView()).setSearchType(((POIPositionModel) getModel()).mSearchType);

        getModelCtrl().startLoad();

        // This must be set before planRoute below, because the search nodes and the failure
        // fallback both use endLatLng.
        endLatLng = new LatLng(((POIPositionModel) getModel()).data.getLatitude(),
                ((POIPositionModel) getModel()).data.getLongitude());

        poiData = ((POIPositionModel) getModel()).data;

        // Routing is tried only when the model flag mIsInCity is "1" (in any case) and the device
        // is online. Otherwise the travel-mode bar is hidden and only the destination marker and
        // info window are shown.
        if (isInCityAndOnline()) {
            // Driving is the initial mode. Marking the driving chip here matches the view's
            // starting selectedModeId, so the first tap on driving does not search again.
            planRoute(R.id.driving);
            ((PoiPositionView) getPageView()).selectTravelModeById(R.id.driving);
        } else {
            ((PoiPositionView) getPageView()).hideTravelModes();
            ((PoiPositionView) getPageView()).addDestinationMarker(endLatLng);
            ((PoiPositionView) getPageView()).showInfoWindow(poiData, endLatLng);
            // The toast is shown only when the route was skipped for lack of network, not when the
            // model flag alone ruled routing out.
            if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
                Toast.makeText(BNApplication.getInstance(), "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
        ((PoiPositionView) getPageView()).showMyLocation();
    }

    private boolean isInCityAndOnline() {
        // The constant comes first, so a null mIsInCity gives false instead of throwing.
        return "1".equalsIgnoreCase(((POIPositionModel) getModel()).mIsInCity)
                && NetworkUtil.isOnline(BNApplication.getInstance());
    }

    @Override
    protected DefaultPageModelCtrl<POIPositionModel> createModelCtrl(Uri uri) {
        return new POIPositionModel.ModelControl(uri);
    }

    protected DefaultPageModelCtrl<POIPositionModel> buildModelCtrl(POIPositionModel model) {
        return new POIPositionModel.ModelControl(model);
    }

    protected PoiPositionView buildPageView() {
        return new PoiPositionView(this);
    }

    @Override
    protected String getPageName() {
        return "poiposition";
    }

    /**
     * A null result or any error takes the failure branch: a toast, then a plain destination
     * marker with its info window, so the destination still appears without a route.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if (getPageView() == null) {
            return;
        }
        if (walkingRouteResult == null
                || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                || walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(BNApplication.getInstance(),
                    errorMessage(walkingRouteResult == null ? null : walkingRouteResult.error), Toast.LENGTH_SHORT).show();
            ((PoiPositionView) getPageView()).addDestinationMarker(endLatLng);
            ((PoiPositionView) getPageView()).showInfoWindow(poiData, endLatLng);
        } else if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is drawn and timed. An empty list leaves the map as it is.
            if (walkingRouteResult.getRouteLines().size() > 0) {
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(
                        ((PoiPositionView) getPageView()).getBaiduMap());
                WalkingRouteLine poiLine = walkingRouteResult.getRouteLines().get(0);
                overlay.setData(poiLine);
                // The model image, when present, is passed to the overlay together with the search
                // type.
                overlay.setPoiImage(((POIPositionModel) getModel()).image);
                overlay.setSearchType(((POIPositionModel) getModel()).mSearchType);
                overlay.addToMap();
                overlay.zoomToSpan();
                overlay.setScale(1f);
                overlay.markDestination(endLatLng);
                ((PoiPositionView) getPageView()).showInfoWindow(poiData, endLatLng);
                ((PoiPositionView) getPageView()).setDurationText(R.id.walking,
                        formatDuration(poiLine.getDuration()));
            }
        }
    }

    /**
     * This follows the same flow as the walking result. The only difference is the failure text,
     * which comes from transitErrorMessage.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        if (getPageView() == null) {
            return;
        }
        if (transitRouteResult == null
                || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                || transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(BNApplication.getInstance(),
                    transitErrorMessage(transitRouteResult), Toast.LENGTH_SHORT).show();
            ((PoiPositionView) getPageView()).addDestinationMarker(endLatLng);
            ((PoiPositionView) getPageView()).showInfoWindow(poiData, endLatLng);
        } else if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (transitRouteResult.getRouteLines().size() > 0) {
                TransitRouteOverlay overlay = new TransitRouteOverlay(
                        ((PoiPositionView) getPageView()).getBaiduMap());
                TransitRouteLine poiLine = transitRouteResult.getRouteLines().get(0);
                overlay.setData(poiLine);
                overlay.setPoiImage(((POIPositionModel) getModel()).image);
                overlay.setSearchType(((POIPositionModel) getModel()).mSearchType);
                overlay.addToMap();
                overlay.zoomToSpan();
                overlay.setScale(1f);
                overlay.markDestination(endLatLng);
                ((PoiPositionView) getPageView()).showInfoWindow(poiData, endLatLng);
                ((PoiPositionView) getPageView()).setDurationText(R.id.public_transit,
                        formatDuration(poiLine.getDuration()));
            }
        }
    }

    /**
     * These are left empty because planRoute only ever starts driving, transit and walking
     * searches.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * This follows the same flow as the walking result, but writes the duration into the driving
     * chip.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (getPageView() == null) {
            return;
        }
        if (drivingRouteResult == null
                || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(BNApplication.getInstance(),
                    errorMessage(drivingRouteResult == null ? null : drivingRouteResult.error), Toast.LENGTH_SHORT).show();
            ((PoiPositionView) getPageView()).addDestinationMarker(endLatLng);
            ((PoiPositionView) getPageView()).showInfoWindow(poiData, endLatLng);
        } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (drivingRouteResult.getRouteLines().size() > 0) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(
                        ((PoiPositionView) getPageView()).getBaiduMap());

                DrivingRouteLine poiLine = drivingRouteResult.getRouteLines().get(0);
                overlay.setData(poiLine);
                overlay.setPoiImage(((POIPositionModel) getModel()).image);
                overlay.setSearchType(((POIPositionModel) getModel()).mSearchType);
                overlay.addToMap();
                overlay.zoomToSpan();
                overlay.setScale(1f);
                overlay.markDestination(endLatLng);
                ((PoiPositionView) getPageView()).showInfoWindow(poiData, endLatLng);
                ((PoiPositionView) getPageView()).setDurationText(R.id.driving,
                        formatDuration(poiLine.getDuration()));
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * A network error or a timeout gives the network message. Any other error, including a null
     * error from a null result, gives the generic "no result" text.
     */
    private String errorMessage(SearchResult.ERRORNO error) {
        return (error == SearchResult.ERRORNO.NETWORK_ERROR || error == SearchResult.ERRORNO.NETWORK_TIME_OUT) ? "网络连接异常，请检查网络" : "抱歉，未找到结果";
    }

    /**
     * A null result or a non-network error gives the message that there is no direct transit line.
     */
    private String transitErrorMessage(TransitRouteResult result) {
        return result != null && (result.error == SearchResult.ERRORNO.NETWORK_ERROR || result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) ? "网络连接异常，请检查网络" : "对不起，该酒店没有直达公交哦~";
    }

    /**
     * resId is the view id of a travel-mode chip. The search runs asynchronously and its answer
     * arrives in the matching On*RouteResult callback. An id that matches no mode starts no search
     * and shows nothing.
     */
    public void planRoute(int resId) {
        // The network check comes first, so being offline wins over a missing location in what the
        // user is told.
        if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
            Toast.makeText(BNApplication.getInstance(), "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (startLatLng != null) {
            PlanNode stNode = PlanNode.withLocation(startLatLng);
            PlanNode enNode = PlanNode.withLocation(endLatLng);
            if (resId == R.id.driving) {
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
            } else if (resId == R.id.public_transit) {
                // cityName comes from the same location fix that set startLatLng, so it was read
                // whenever this branch runs.
                routePlanSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(cityName).to(enNode));
            } else if (resId == R.id.walking) {
                routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
            }
        } else {
            Toast.makeText(BNApplication.getInstance(), "暂无定位信息, 无法查询路线", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, 1500 s has 1500/3600 = 0 hours, so the result is "25分钟". For 3725 s there is 1
     * hour, and 3725 % 3600 = 125 → 2 minutes, giving "1小时2分钟". Leftover seconds are dropped.
     */
    private String formatDuration(int seconds) {
        return seconds / 3600 == 0 ? (seconds / 60) + "分钟" : seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
    }

    /**
     * Opens turn-by-turn directions in an external map app for the mode selected in the view.
     * Unknown mode ids fall back to driving.
     */
    public void openBaiduMapNavigation(int selectedModeId) {
        PackageManager manager = BNApplication.getInstance().getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed.
            // Control then moves to the catch block, and the geo: fallback runs.
            ApplicationInfo applicationInfo = manager.getApplicationInfo("com.baidu.BaiduMap", PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                String mode;
                switch (selectedModeId) {
                    case R.id.driving:
                        mode = "driving";
                        break;
                    case R.id.public_transit:
                        mode = "transit";
                        break;
                    case R.id.walking:
                        mode = "walking";
                        break;
                    default:
                        mode = "driving";
                        break;
                }
                // Locale.US keeps '.' as the decimal separator in the coordinates. The POI name is
                // URI-encoded so spaces or '&' cannot break the query.
                String url = String.format(Locale.US, "intent://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=%s&src=baidu|baidu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                        startLatLng.latitude, startLatLng.longitude, "我的位置",
                        endLatLng.latitude, endLatLng.longitude, Uri.encode(poiData.name), mode);
                Intent intent = Intent.parseUri(url, 0);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to any app that handles geo: URIs
            try {
                // The geo: URI carries only the destination, so the receiving app chooses the
                // start point itself.
                Uri uri = Uri.parse("geo:" + endLatLng.latitude + "," + endLatLng.longitude);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Throwable t) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.merchant_detail_nav_fail_handleintent), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * The view uses this as the destination marker icon when it is not null.
     */
    public Bitmap getPoiImage() {
        return ((POIPositionModel) getModel()).image;
    }

    /**
     * Releases the search client and recycles the model's image. After this the bitmap can no
     * longer be drawn, so nothing may reach it once the page is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        if (((POIPositionModel) getModel()).image != null) {
            ((POIPositionModel) getModel()).image.recycle();
        }
    }

    /**
     * Both listener methods only log a statistics event with the model's search type. The actual
     * work of each tap happens in the view.
     */
    @Override
    public void onViewRouteClick() {
        BNApplication.getInstance().statisticsService().onEvent("PoiMapPoi_ViewRouteClick",
                "路线查看点击",
                ((POIPositionModel) getModel()).mSearchType, null);
    }

    @Override
    public void onTravelModeClick() {
        BNApplication.getInstance().statisticsService().onEvent("PoiMapPoi_TravelModeClick",
                "交通方式切换",
                ((POIPositionModel) getModel()).mSearchType, null);
    }
}
