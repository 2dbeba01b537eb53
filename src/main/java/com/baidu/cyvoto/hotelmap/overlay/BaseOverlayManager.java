/*
 * Base class for managing one batch of map markers: a subclass supplies marker options,
 * addOverlays swaps the previous batch for the new one, and the fit, zoom and center methods move
 * the camera around the markers in the overlays list. pendingOptions and overlays share one
 * lifecycle, filled together by addOverlays and emptied together by removeOverlays. Default icons
 * are chosen by search type unless a custom bitmap was supplied, and recycle releases the
 * descriptors once the manager is finished with them.
 */
package com.baidu.cyvoto.hotelmap.overlay;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOverlayManager implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnPolylineClickListener {

    public abstract List<OverlayOptions> buildMarkerOptions();

    /**
     * Every map operation here is skipped while this is null, except zoomOut and centerOn, which
     * use it directly.
     */
    BaiduMap baiduMap = null;

    /**
     * Options from the latest build, kept only until the next removeOverlays clears them.
     */
    private List<OverlayOptions> pendingOptions = null;
    /**
     * Map objects returned for pendingOptions, in the order the options were added.
     */
    List<Overlay> overlays = null;

    // 地图上显示poi时的背景站位图
    BitmapDescriptor poiNormalIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.poimap_marker_normal);
    BitmapDescriptor poiSelectedIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.poimap_marker_selected);
    private BitmapDescriptor hotelNormalIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.hotel_marker_normal);
    private BitmapDescriptor hotelSelectedIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.hotel_marker_selected);

    /**
     * "hotel" selects the hotel default icons; any other value, including null, selects the poi
     * defaults.
     */
    String mSearchType;
    /**
     * Custom descriptors built by setNormalIcon and setSelectedIcon; while non-null they replace
     * the defaults for every search type.
     */
    BitmapDescriptor customNormalIcon;
    BitmapDescriptor customSelectedIcon;

    public BaseOverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        if (pendingOptions == null) {
            pendingOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }
    }

    public final void addOverlays() {
        if (baiduMap != null) {
            // Clearing first means repeated calls replace the markers rather than stacking a
            // second copy.
            removeOverlays();
            // buildMarkerOptions runs once for the null check and again for the list, so it must
            // return equivalent results both times; a null result still sends an empty list to the
            // map.
            if (buildMarkerOptions() != null) {
                pendingOptions.addAll(buildMarkerOptions());
            }
            overlays.addAll(baiduMap.addOverlays(pendingOptions));
        }
    }

    public final void removeOverlays() {
        if (baiduMap != null) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }
            // pendingOptions must be cleared too, or the next addOverlays would add the old
            // options again.
            pendingOptions.clear();
            overlays.clear();
        }
    }

    public void zoomToFit() {
        if (baiduMap != null && overlays.size() > 0) {
            // A single marker gives no bounds to fit, so the camera centers on it at zoom 14.5
            // instead.
            if (overlays.size() == 1) {
                Marker firstMarker = (Marker) overlays.get(0);
                baiduMap.setMapStatus(MapStatusUpdateFactory
                        .newLatLngZoom(firstMarker.getPosition(), 14.5f));
            } else {
                LatLngBounds.Builder newBuilder = new LatLngBounds.Builder();
                for (Overlay overlay : overlays) {
                    // Only Marker overlays contribute points to the bounds; any other overlay type
                    // is skipped.
                    if (overlay instanceof Marker) {
                        Marker marker = (Marker) overlay;
                        newBuilder.include(marker.getPosition());
                    }
                }
                baiduMap.setMapStatus(MapStatusUpdateFactory
                        .newLatLngBounds(newBuilder.build()));
            }
        }
    }

    public void animateToFit() {
        if (baiduMap != null && overlays.size() > 0) {
            if (overlays.size() == 1) {
                Marker firstMarker = (Marker) overlays.get(0);
                // Same choice as zoomToFit, but animated over 1500 ms.
                baiduMap.animateMapStatus(
                        MapStatusUpdateFactory.newLatLngZoom(firstMarker.getPosition(), 14.5f),
                        1500);
            } else {
                LatLngBounds.Builder newBuilder = new LatLngBounds.Builder();
                for (Overlay overlay : overlays) {
                    if (overlay instanceof Marker) {
                        Marker marker = (Marker) overlay;
                        newBuilder.include(marker.getPosition());
                    }
                }
                baiduMap.animateMapStatus(
                        MapStatusUpdateFactory.newLatLngBounds(newBuilder.build()),
                        1500);
            }
        }
    }

    /**
     * Subtracts from the current zoom, e.g. zoom 15 with zoomCount 0.5 gives 14.5; a negative
     * count zooms in.
     */
    public void zoomOut(float zoomCount) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap
                .getMapStatus().zoom - zoomCount));
    }

    public void centerOn(LatLng latLng) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    // 资源回收
    public void recycle() {
        if (customNormalIcon != null) {
            customNormalIcon.recycle();
        }
        if (customSelectedIcon != null) {
            customSelectedIcon.recycle();
        }
        if (poiNormalIcon != null) {
            poiNormalIcon.recycle();
        }
        if (poiSelectedIcon != null) {
            poiSelectedIcon.recycle();
        }
        if (hotelNormalIcon != null) {
            hotelNormalIcon.recycle();
        }
        if (hotelSelectedIcon != null) {
            hotelSelectedIcon.recycle();
        }
    }

    public void setNormalIcon(Bitmap normalIcon) {
        if (normalIcon != null) {
            this.customNormalIcon = BitmapDescriptorFactory
                    .fromBitmap(scaleBitmap(normalIcon));
        }
    }

    public void setSelectedIcon(Bitmap selectedIcon) {
        if (selectedIcon != null) {
            this.customSelectedIcon = BitmapDescriptorFactory
                    .fromBitmap(scaleBitmap(selectedIcon));
        }
    }

    /**
     * Shrinks the bitmap more on lower-density screens; e.g. a 120x90 bitmap becomes 40x30 at
     * medium density or below, 60x45 up to high, 80x60 up to extra-high, and stays 120x90 above
     * that.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float w = width;
        float h = height;
        int dpi = BNApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            w /= 3;
            h /= 3;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            w /= 2;
            h /= 2;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            w /= 1.5;
            h /= 1.5;
        }
        // The float sizes are truncated to int, so a width of 100 at high density gives 50 and 101
        // gives 50 as well.
        return Bitmap.createScaledBitmap(bitmap, (int) w,
                (int) h,
                true);
    }

    public void setSearchType(String searchType) {
        this.mSearchType = searchType;
    }

    /**
     * For a hotel search this returns the custom icon if set, else the hotel icon; for anything
     * else, the custom icon if set, else the poi icon.
     */
    BitmapDescriptor getNormalIcon() {
        return "hotel".equals(mSearchType) ? customNormalIcon == null ? hotelNormalIcon
                : customNormalIcon
                : customNormalIcon == null ? poiNormalIcon : customNormalIcon;
    }

    BitmapDescriptor getSelectedIcon() {
        return "hotel".equals(mSearchType) ? customSelectedIcon == null ? hotelSelectedIcon
                : customSelectedIcon
                : customSelectedIcon == null ? poiSelectedIcon : customSelectedIcon;
    }
}
