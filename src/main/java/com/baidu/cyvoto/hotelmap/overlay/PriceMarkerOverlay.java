/*
 * Shows hotel points as map markers that switch between a plain icon and a text price bubble
 * depending on zoom, and highlights one tapped marker at a time. loadPriceViews builds a normal
 * and a selected TextView for each POI. buildMarkerOptions then gives each marker a z-index equal
 * to its POI's array index, and that z-index is the key into both view lists. A tapped marker is
 * raised to the top while its index is kept for restoring later. Zoom changes re-icon every
 * marker, and map taps clear the selection.
 */
package com.baidu.cyvoto.hotelmap.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.hotelmap.POIMapMainModel;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格Marker
 *
 * 当地图缩放大于一定的倍数时会展示酒店的Price，缩小后会还原成normal
 *
 */
public class PriceMarkerOverlay extends BaseOverlayManager implements
        BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener {
    private POIMapMainModel.POIMapBean mapBean;
    /**
     * One entry per POI in array order, including POIs skipped for lacking coordinates, so a
     * marker's z-index indexes it directly.
     */
    private List<TextView> normalViews = new ArrayList<>();;
    private List<TextView> selectedViews = new ArrayList<>();;
    /**
     * Remembers the current icon style so onMapStatusChangeFinish re-icons markers only when the
     * zoom crosses the threshold.
     */
    private boolean showPriceLabels = false;// 默认不显示价格

    /**
     * Holds the selected marker's original z-index, because onMarkerClick replaces it with
     * Integer.MAX_VALUE.
     */
    private int selectedIndex; // 选中的索引，选择Marker之前

    private Marker selectedMarker;// 选中的Marker

    /**
     * 构造方法
     *
     * @param mapView
     */
    public PriceMarkerOverlay(BaiduMap mapView) {
        super(mapView);
    }

    @Override
    public List<OverlayOptions> buildMarkerOptions() {
        if (mapBean == null || mapBean.getPoiList() == null) {
            return null;
        }

        int len = mapBean.getPoiList().length;
        List<OverlayOptions> items = new ArrayList<OverlayOptions>();

        for (int i = 0; i < len; i++) {
            POIMapMainModel.POIMapItem item = mapBean.getPoiList()[i];
            // Skips POIs whose lat and lng both lie within 0.0001 of zero, e.g. (0.00005, 0.0).
            // Index i still advances, so later markers stay aligned with the view lists.
            if (Math.abs(0f - item.lat) <= 0.0001
                    && Math.abs(0f - item.lng) <= 0.0001) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("hotel_map_item", item);
            // When labels are already showing, normalViews must already hold a view for every
            // index, so loadPriceViews has to run first with the same POI list.
            items.add(new MarkerOptions()
                .icon(showPriceLabels ? BitmapDescriptorFactory.fromView(normalViews.get(i)) : getNormalIcon())
                .zIndex(i)
                .extraInfo(bundle)
                .position(new LatLng(item.lat, item.lng)));
        }

        return items;
    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        // Runs before selectedIndex is overwritten, since restoring uses the previous marker's
        // saved index.
        resetSelectedMarker();// 把以前的恢复成正常marker

        selectedIndex = marker.getZIndex();

        if (showPriceLabels) {
            marker.setIcon(BitmapDescriptorFactory.fromView(selectedViews.get(selectedIndex)));
        } else {
            marker.setIcon(getSelectedIcon());
        }

        // Draws the selection above all other markers; its real index stays in selectedIndex.
        marker.setZIndex(Integer.MAX_VALUE);
        selectedMarker = marker;
        // Returning true consumes the click.
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public void setMapBean(POIMapMainModel.POIMapBean mapBean) {
        this.mapBean = mapBean;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Zoom 14.5 keeps plain icons; 15.0 or more switches to price bubbles.
        if (Float.compare(mapStatus.zoom, 15f) >= 0) {// 缩放级别不小于15的时候
            // 正常状态变为显示价格文字状态
            if (!showPriceLabels) {
                for (int i = 0; i < overlays.size(); i++) {
                    Overlay overlay = overlays.get(i);
                    if (overlay instanceof Marker) {
                        Marker marker = (Marker) overlay;
                        // The selected marker's z-index is Integer.MAX_VALUE, so its view is
                        // looked up by selectedIndex instead.
                        if (marker == selectedMarker) {
                            marker.setIcon(BitmapDescriptorFactory.fromView(selectedViews.get(selectedIndex)));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromView(normalViews.get(marker.getZIndex())));
                        }
                    }
                }
                showPriceLabels = true;
            }
        } else { // 显示价格文字状态恢复为正常状态
            if (showPriceLabels) {
                for (int i = 0; i < overlays.size(); i++) {
                    Overlay overlay = overlays.get(i);
                    if (overlay instanceof Marker) {
                        if (overlay == selectedMarker) {
                            ((Marker) overlay).setIcon(getSelectedIcon());
                        } else {
                            ((Marker) overlay).setIcon(getNormalIcon());
                        }
                    }
                }
                showPriceLabels = false;
            }
        }
    }

    public void loadPriceViews(Context context, POIMapMainModel.POIMapBean mapBean) {
        // Old views are cleared only for a non-empty list; an empty array leaves the previous
        // views in place, and null returns without building any.
        if (mapBean.getPoiList() != null && mapBean.getPoiList().length > 0) {
            normalViews.clear();
            selectedViews.clear();
        }
        if (mapBean.getPoiList() == null) {
            return;
        }
        for (POIMapMainModel.POIMapItem item : mapBean.getPoiList()) {
            String price;
            // An empty price or "0" shows a fixed placeholder text instead of an amount.
            if (TextUtils.isEmpty(item.price) || "0".equalsIgnoreCase(item.price)) {
                price = "\u6682\u65e0";
            } else {
                price = context.getString(R.string.rmb_label) + ValueUtil.getMoneyWithoutZero(item.price);
            }

            TextView txt = new TextView(context);
            txt.setText(price);
            txt.setTextColor(Color.WHITE);
            txt.setBackgroundResource(R.drawable.hotel_marker_price);
            txt.setGravity(Gravity.CENTER);
            txt.setTextSize(12);
            normalViews.add(txt);

            // The selected variant has the same text, with a different color and background.
            txt = new TextView(context);
            txt.setText(price);
            txt.setTextColor(0xffff2244);
            txt.setBackgroundResource(R.drawable.hotel_marker_price_selected);
            txt.setGravity(Gravity.CENTER);
            txt.setTextSize(12);
            selectedViews.add(txt);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        resetSelectedMarker();
        // resetSelectedMarker keeps the reference, so it is cleared here to stop a later reset
        // from touching this marker again.
        selectedMarker = null;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    private void resetSelectedMarker() {
        if (selectedMarker != null) {
            // The z-index is restored first because the next lines read it back to pick the normal
            // view.
            selectedMarker.setZIndex(selectedIndex);
            if (showPriceLabels) {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromView(normalViews
                        .get(selectedMarker.getZIndex())));
            } else {
                selectedMarker.setIcon(getNormalIcon());
            }
        }
    }

    /**
     * Removes each marker from the map; the inherited overlays list itself is left as is.
     */
    public void removeMarkers() {
        if (overlays != null) {
            for (Overlay overlay : overlays) {
                if (overlay instanceof Marker) {
                    ((Marker) overlay).remove();
                }
            }
        }
    }
}
