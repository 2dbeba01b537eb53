/*
 * Map page for tour routes: it draws the chosen route's legs as one marker each joined by a
 * polyline, and keeps a horizontal leg list, a bottom route bar and an info window in step with
 * the map. Selecting a route, route 0 on creation and then any page picked in the bottom bar,
 * clears the node selection, redraws markers, fits the camera to them and rebuilds the leg list.
 * Marker taps and leg list taps both go through selectNode, which swaps icon styles, updates the
 * list's item states and opens the info window for legs with a description; tapping that window
 * opens the voice node panel.
 */
package com.baidu.scenery.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.scenery.R;
import com.baidu.scenery.model.SceneryRouteInfo;
import com.baidu.scenery.model.SceneryRouteInfo.Leg;
import com.baidu.scenery.util.DensityUtil;
import com.baidu.scenery.util.SceneryLog;
import com.baidu.scenery.widget.MapLocationView;
import com.baidu.scenery.widget.route.OnPageSelectedListener;
import com.baidu.scenery.widget.route.RouteAdapter;
import com.baidu.scenery.widget.route.RouteBottomBar;
import com.baidu.scenery.widget.route.RouteHorizontalScrollView;
import com.baidu.scenery.widget.route.RouteMarkerFactory;

import java.util.ArrayList;
import java.util.List;

public class RouteFragment extends BaseSceneryFragment implements View.OnClickListener, OnPageSelectedListener {
    private RouteHorizontalScrollView routeScrollView;
    private RouteAdapter routeAdapter;
    /**
     * Bottom bar listing the routes; reports page changes to onPageSelected and pull progress
     * through BarPullListener.
     */
    RouteBottomBar routePanel;

    private ArrayList<SceneryRouteInfo.Route> routes;
    // route marker manage
    RouteMarkerFactory routeMarkerFactory;
    private InfoWindow infoWindow;
    /**
     * Markers of the current route in the order they were added; RouteItemClickListener looks them
     * up by list position.
     */
    List<Marker> nodeMarkers;
    private Marker selectedMarker;
    /**
     * Slid by BarPullListener as the bottom bar is pulled.
     */
    MapLocationView floatingButton;
    /**
     * Leg index of the highlighted marker, -1 when none; reset on every route change.
     */
    int selectedIndex = -1;
    private View floatingNode;

    @Override
    protected int getLayoutId() {
        return R.layout.scenery_tour_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(userId) || !(sceneryData instanceof SceneryRouteInfo)) {
            return;
        }
        routes = ((SceneryRouteInfo) sceneryData).content.routes;
        // routePanel is built in initView, which runs inside onCreateView before this point.
        if (routePanel != null) {
            routePanel.setRoutes(routes);
        }
        try {
            // Shows the first route by default; a failure is printed so the duration log below
            // still runs.
            selectRoute(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logPageDuration();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        pageName = "routePg";
        rootView.findViewById(R.id.route_topbar_left_back).setOnClickListener(this);
        routeScrollView = (RouteHorizontalScrollView) rootView.findViewById(R.id.gallery);

        routePanel = new RouteBottomBar(rootView, mapView, new BarPullListener(this));
        routePanel.setListener(this);

        // The info-window view is inflated once here and reused for every selected node.
        initFloatingNode();
        addFloatingButton(rootView);
    }

    private void addFloatingButton(View rootView) {
        if (floatingButton != null) {
            ((ViewGroup) rootView).removeView(floatingButton);
        }

        floatingButton = new MapLocationView(getActivity(), new LocateClickListener(this));
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Placed at the right just above the bottom detail area, with a 14 dp margin on the right
        // and bottom.
        rp.addRule(RelativeLayout.ABOVE, R.id.route_result_detail_map_bottom);
        int margin = DensityUtil.dipToPx(getActivity(), 14);
        rp.setMargins(0, 0, margin, margin);
        ((ViewGroup) rootView).addView(floatingButton, rp);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (routeMarkerFactory != null) {
            // Null if no route was ever drawn, since drawRouteMarkers creates the factory on first
            // use.
            routeMarkerFactory.recycleIcons();
        }
    }

    private void selectRoute(int position) {
        // Clearing selectedIndex first means the new route starts unselected, so the first tap on
        // any of its markers selects it.
        selectedIndex = -1;
        drawRouteMarkers(position);
        showRoute(position);
    }

    private void showRoute(int position) {
        if (routes != null) {
            routePanel.setBottomBar(position, routes);
            // The leg list is rebuilt for the chosen route and scrolled back to its first leg.
            routeAdapter = new RouteAdapter(routes.get(position).legs, getActivity());
            routeScrollView.setAdapter(routeAdapter);
            routeScrollView.scrollToItem(0);
            routeScrollView.setOnItemClickListener(new RouteItemClickListener(this));
        }
    }

    private void drawRouteMarkers(int position) {
        // An out-of-range position or a route without legs leaves the map as it was.
        if (routes == null || position >= routes.size()) {
            return;
        }
        ArrayList<SceneryRouteInfo.Leg> legs = routes.get(position).legs;
        if (legs == null || legs.size() == 0) {
            return;
        }
        if (routeMarkerFactory == null) {
            routeMarkerFactory = new RouteMarkerFactory(getActivity());
        }
        // Emptied for the new route and refilled in the same order as markers are added below.
        if (nodeMarkers != null)
            nodeMarkers.clear();
        else
            nodeMarkers = new ArrayList<>();
        List<LatLng> nodePositions = new ArrayList<>();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        baiduMap.clear();
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            if (leg == null)
                continue;
            // Coordinates are passed in the reverse of their order in start_location.
            MarkerOptions options = routeMarkerFactory.createMarkerOptions(i,
                    leg.start_location.get(1), leg.start_location.get(0));
            // A null MarkerOptions ends drawing: no polyline is added and the camera is not
            // refitted.
            if (options == null) {
                return;
            }
            builder.include(options.getPosition());
            Bundle extraInfo = new Bundle();
            nodePositions.add(options.getPosition());
            // The polyline runs through each leg's start point followed by the points
            // generateSpath derives from its spath.
            if (leg.spath != null) {
                SceneryLog.debug("setNodeOverlay " + i);
                nodePositions.addAll(SceneryRouteInfo.generateSpath(leg.spath));
            }
            // Each marker carries its Leg and index so onMarkerClick and selectNode can recover
            // them.
            extraInfo.putSerializable("data", leg);
            extraInfo.putInt("index", i);
            options.extraInfo(extraInfo);
            // Earlier legs get higher zIndex, e.g. with 5 legs the first gets 5 and the last 1, so
            // earlier markers sit on top where they overlap.
            options.zIndex(legs.size() - i);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            nodeMarkers.add(marker);
        }

        OverlayOptions ooPolyline = new PolylineOptions().color(getActivity().getResources().getColor(R.color.blue))
                .width(7).points(nodePositions);

        baiduMap.addOverlay(ooPolyline);
        MapStatusUpdate status = MapStatusUpdateFactory
                .newLatLngBounds(builder.build());
        // Recorded as the route overview, applied once the map has loaded and restored by the
        // locate button.
        applyMapStatus(status);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        int position = extraInfo.getInt("index");
        // Re-tapping the selected marker skips reselection but still hides the bottom bar and
        // recentres.
        if (position != selectedIndex) {
            routeScrollView.scrollToItem(position);
            selectNode(marker);
        }
        routePanel.setBottomBarVisible(false);
        moveToLatLng(marker.getPosition());
        return false;
    }

    /**
     * Shared by marker taps and leg list taps: redraws the previous marker with icon style 2 and
     * this one with style 3 on top, then shows or hides the info window for its leg.
     */
    void selectNode(Marker marker) {
        try {
            if (getActivity() == null)
                return;

            Bundle extraInfo = marker.getExtraInfo();
            Leg leg = (Leg) extraInfo.getSerializable("data");
            int position = extraInfo.getInt("index");

            if (selectedMarker != null) {
                // Rebuilt from selectedIndex, so this must run before selectedIndex is overwritten
                // below.
                selectedMarker.setIcon(routeMarkerFactory.createMarkerIcon(selectedIndex, 2));
            }
            selectedMarker = marker;
            marker.setIcon(routeMarkerFactory.createMarkerIcon(position, 3));
            marker.setToTop();
            // Gets the new and old index, so it too must run before selectedIndex is updated.
            routeScrollView.updateItemStates(position, selectedIndex);
            selectedIndex = position;

            // The tag is how FloatingNodeClickListener learns which leg's voice node to open.
            floatingNode.setTag(leg);

            if (!TextUtils.isEmpty(leg.description)) {
                // The window is offset by -80 in y from the marker position.
                infoWindow = new InfoWindow(floatingNode, marker.getPosition(), -80);
                baiduMap.showInfoWindow(infoWindow);
            } else {
                // Legs with an empty description close any open info window instead.
                baiduMap.hideInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFloatingNode() {
        floatingNode = getActivity().getLayoutInflater().inflate(R.layout.route_floating_node, null);
        floatingNode.setOnClickListener(new FloatingNodeClickListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.route_topbar_left_back == id) {
            getActivity().finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A route picked in the bottom bar redraws markers, polyline, camera and leg list for that
        // route.
        selectRoute(position);
    }
}
