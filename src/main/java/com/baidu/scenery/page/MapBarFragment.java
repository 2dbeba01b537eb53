/*
 * Map page for a scenic area's item list: a scrollable bar lists SceneryMapInfo items, and picking
 * one draws a marker for each of its contents. On view creation the camera is fitted to the
 * content points of every item, then the bar is filled and wired to MapBarItemListener and
 * ArrowToggleCallback. Selecting a bar item calls addMarkers, which clears the map and refits the
 * camera only when none of the new markers is already visible. Marker taps and map taps swap icons
 * between style 2 and the highlighted style 3 through MapBarMarkerFactory, using selectedMarker,
 * selectedImageUrl and selectedName to rebuild the previous icon.
 */
package com.baidu.scenery.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.scenery.R;
import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.util.DensityUtil;
import com.baidu.scenery.widget.MapLocationView;
import com.baidu.scenery.widget.mapbar.MapBarMarkerFactory;
import com.baidu.scenery.widget.mapbar.MapBarScrollView;

import java.util.ArrayList;
import java.util.List;

public class MapBarFragment extends BaseSceneryFragment implements View.OnClickListener {

    private MapBarScrollView mapBar;
    private LinearLayout barLayout;

    /**
     * The highlighted marker; the URL and name below are kept so its normal icon can be redrawn
     * when another marker or the map is tapped.
     */
    Marker selectedMarker;
    String selectedImageUrl;
    String selectedName;
    /**
     * Created on the first addMarkers call and recycled in onDestroy; MapClickListener also reads
     * it.
     */
    MapBarMarkerFactory markerFactory;

    /**
     * Arrow bars for paging the item bar, shown by setupMapBar only for long lists.
     */
    RelativeLayout topBar;
    RelativeLayout bottomBar;
    ImageView topArrow;
    ImageView bottomArrow;

    private MapLocationView floatingButton;

    boolean hasPendingSelection;
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.scenery_map;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a user id or map-type data the page keeps the bare map with no bar or markers.
        if (TextUtils.isEmpty(userId) || !(sceneryData instanceof SceneryMapInfo)) {
            return;
        }

        SceneryMapInfo mapInfo = (SceneryMapInfo) sceneryData;
        // Failures while reading item coordinates are printed and skipped, so the duration log
        // below still runs.
        try {
            fitBoundsToItems(mapInfo.items);
            setupMapBar(mapInfo.items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logPageDuration();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Page name the base class reports to PoiStatistics on resume and pause.
        pageName = "sceneryBarPg";
        rootView.findViewById(R.id.topbar_left_back).setOnClickListener(this);
        mapBar = (MapBarScrollView) rootView.findViewById(R.id.gallery);
        barLayout = (LinearLayout) rootView.findViewById(R.id.bar);

        topBar = (RelativeLayout) rootView.findViewById(R.id.bar_top);
        topArrow = (ImageView) rootView.findViewById(R.id.bar_top_img);
        topBar.setOnClickListener(this);
        bottomBar = (RelativeLayout) rootView.findViewById(R.id.bar_bottom);
        bottomArrow = (ImageView) rootView.findViewById(R.id.bar_bottom_img);
        bottomBar.setOnClickListener(this);

        addFloatingButton(rootView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no bar item was ever selected, since the factory is created in addMarkers.
        if (markerFactory != null) {
            markerFactory.recycleBitmaps();
        }
    }

    private void fitBoundsToItems(ArrayList<SceneryMapInfo.Item> items) {
        if (getActivity() == null)
            return;
        mapView.showZoomControls(true);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            // Scanning stops at the first item with no contents or the first content without a
            // point, leaving the camera unchanged.
            ArrayList<SceneryMapInfo.Content> contents = items.get(i).content;
            if (contents == null || contents.size() == 0)
                return;

            for (int j = 0, n = contents.size(); j < n; j++) {
                SceneryMapInfo.Content content = contents.get(j);
                if (content == null || content.point == null)
                    return;
                // Each point list holds the x value first and the y value second; mc2ll converts
                // these Mercator coordinates to a LatLng.
                double longitude = content.point.get(0);
                double latitude = content.point.get(1);
                builder.include(CoordUtil.mc2ll(new GeoPoint(latitude, longitude)));
            }
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        // applyMapStatus records the overview for onMapLoaded and for the locate button's return,
        // and the animation starts the move right away.
        applyMapStatus(update);
        baiduMap.animateMapStatus(update);
        // Map taps restore the selected marker's normal icon; the listener is installed only after
        // the overview is computed.
        baiduMap.setOnMapClickListener(new MapClickListener(this));
    }

    private void addFloatingButton(View rootView) {
        // Removes an earlier button so repeated setup does not stack two locate buttons.
        if (floatingButton != null) {
            ((ViewGroup) rootView).removeView(floatingButton);
        }

        floatingButton = new MapLocationView(getActivity(), new LocateClickListener(this));
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Anchored bottom-left, 5 dp from the left edge and 12 dp from the bottom.
        rp.setMargins(DensityUtil.dipToPx(getActivity(), 5), 0, 0, DensityUtil.dipToPx(getActivity(), 12));
        ((ViewGroup) rootView).addView(floatingButton, rp);
    }

    //setup map bar item
    private void setupMapBar(ArrayList<SceneryMapInfo.Item> items) {

        // Seven or more items show both arrow bars; otherwise they keep the visibility set in the
        // layout.
        if (items.size() > 6) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }

        mapBar.setItems(getActivity(), items);
        barLayout.setVisibility(View.VISIBLE);
        // Item selection goes to MapBarItemListener, which calls addMarkers for the chosen item.
        mapBar.setOnItemClickListener(new MapBarItemListener(this, items));
        mapBar.setOnBorderListener(new ArrowToggleCallback(this, items));
    }

    /**
     * Replaces all overlays with one marker per content of the chosen item, each carrying its
     * image URL and name in extra info for later icon swaps; contents without a point are skipped
     * and a null MarkerOptions stops the loop with the markers added so far.
     */
    void addMarkers(ArrayList<SceneryMapInfo.Content> contents, String itemName) {
        if (contents == null || contents.size() == 0)
            return;
        if (markerFactory == null) {
            markerFactory = new MapBarMarkerFactory(getActivity());
        }
        List<LatLng> poiPoints = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> actuallyPos = new ArrayList<LatLng>();
        // Clears the previous item's markers together with any other overlays.
        baiduMap.clear();
        for (int i = 0; i < contents.size(); i++) {
            SceneryMapInfo.Content content = contents.get(i);
            if (content == null || content.point == null)
                continue;
            List<Double> point = content.point;
            double longitude = point.get(0);
            double latitude = point.get(1);
            MarkerOptions options = markerFactory.createMarkerOptions(getActivity(),
                    content.image_url, itemName, latitude, longitude);
            if (options == null) {
                return;
            }
            LatLng latLng = options.getPosition();
            builder.include(latLng);
            Bundle extraInfo = new Bundle();
            poiPoints.add(options.getPosition());
            extraInfo.putString("url", content.image_url);
            extraInfo.putString("name", content.name);
            options.extraInfo(extraInfo);
            // zIndex follows list order, so later contents draw above earlier ones where they
            // overlap.
            options.zIndex(i);
            actuallyPos.add(latLng);
            baiduMap.addOverlay(options);
        }
        // The camera moves only when no new marker is visible, e.g. if one marker is already on
        // screen the current position and zoom are kept.
        boolean hasMarkerInView = hasMarkerInView(actuallyPos);
        if (!hasMarkerInView) {
            MapStatusUpdate status = MapStatusUpdateFactory
                    .newLatLngBounds(builder.build());
            applyMapStatus(status);
        }
    }

    /**
     * True as soon as one position lies strictly inside the visible bounds; a point exactly on an
     * edge counts as outside, and an empty list gives false.
     */
    private boolean hasMarkerInView(List<LatLng> actuallyPos) {
        boolean hasMarkerInView = false;
        LatLngBounds bound = baiduMap.getMapStatus().bound;
        for (int i = 0; i < actuallyPos.size(); i++) {
            LatLng pos = actuallyPos.get(i);
            if (!(bound.northeast.latitude > pos.latitude && bound.northeast.longitude > pos.longitude
                    && bound.southwest.latitude < pos.latitude && bound.southwest.longitude < pos.longitude)) {
                continue;
            }
            hasMarkerInView = true;
            break;
        }
        return hasMarkerInView;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        int position = extraInfo.getInt("index");
        if (position != selectedIndex) {
            selectMarker(marker);
        }
        // The camera centres on the tapped marker at zoom 20 whether or not it was already
        // selected.
        moveToLatLng(marker.getPosition());
        return false;
    }

    /**
     * Redraws the previous selection with icon style 2, draws the tapped marker with style 3 on
     * top, and remembers its URL and name for the next swap.
     */
    private void selectMarker(Marker marker) {
        if (getActivity() == null)
            return;
        try {
            Bundle extraInfo = marker.getExtraInfo();
            extraInfo.getInt("index");
            String imgUrl = extraInfo.getString("url");
            String name = extraInfo.getString("name");
            if (selectedMarker != null) {
                selectedMarker.setIcon(markerFactory.createIconDescriptor(getActivity(), selectedImageUrl, selectedName, 2));
            }
            selectedMarker = marker;
            selectedName = name;
            selectedImageUrl = imgUrl;
            marker.setIcon(markerFactory.createIconDescriptor(getActivity(), imgUrl, name, 3));
            marker.setToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.topbar_left_back == id) {
            getActivity().finish();
        } else if (R.id.bar_top == id) {
            // The top and bottom arrow bars page the item bar backward and forward.
            mapBar.scrollToPreviousTab();
        } else if (R.id.bar_bottom == id) {
            mapBar.scrollToNextTab();
        }
    }
}
