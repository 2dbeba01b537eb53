/*
 * Shows seller locations as markers, one for each seller whose coordinates are not both near zero,
 * and gives the seller at selectedIndex its own icon and the top z-order. While building, it
 * records where that seller's marker lands in the option list, and getSelectedMarker reads the
 * same position from overlays after addOverlays has run. setSellerLocation and setSelectedIndex
 * must therefore come before addOverlays, and focusSelectedMarker after it. Both click callbacks
 * return false.
 */
package com.baidu.cyvoto.hotelmap.overlay;

import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class SellerMarkerOverlay extends BaseOverlayManager {

    private SellerLocationBean mSellerLocationBean;
    /**
     * Index into the sellers array, not into the marker list; it starts at 0, so the first seller
     * is selected until this is set.
     */
    private int selectedIndex;
    /**
     * Position of the selected marker in the built list, or -1 when that seller got no marker.
     */
    private int selectedMarkerPosition = -1;

    private BitmapDescriptor selectedIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_map);
    private BitmapDescriptor normalIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_map_b);

    public SellerMarkerOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public List<OverlayOptions> buildMarkerOptions() {
        List<OverlayOptions> markerOptions = null;
        // Reset on every build so a position from an earlier seller list is never reused.
        selectedMarkerPosition = -1;
        if (mSellerLocationBean != null && mSellerLocationBean.getSellers() != null) {
            markerOptions = new ArrayList<OverlayOptions>();
            SellerLocationBean.Seller[] sellers = mSellerLocationBean.getSellers();
            for (int i = 0, sellerCount = sellers.length; i < sellerCount; i++) {
                SellerLocationBean.Seller seller = sellers[i];
                // Skips null sellers and any seller within 0.0001 degrees of 0 for both latitude
                // and longitude; lat 0.00005, lng 0 is skipped, while lat 0.00005, lng 116.4 is
                // kept.
                if (seller != null
                        && (!( Math.abs(0-seller.lat)<=0.0001
                        && Math.abs(0-seller.lng)<=0.0001)))
                {
                    // Skipped sellers shift positions: with sellers [A, null, B] and selectedIndex
                    // 2, B is the second option, so selectedMarkerPosition becomes 1.
                    if (i == selectedIndex) {
                        selectedMarkerPosition = markerOptions.size();
                    }
                    // Other markers take their array index as z-index, so later sellers draw above
                    // earlier ones, and the selected one, at Integer.MAX_VALUE, draws above all.
                    markerOptions.add(new MarkerOptions().icon(
                            i == selectedIndex ? selectedIcon : normalIcon)
                            .zIndex(i == selectedIndex ? Integer.MAX_VALUE : i)
                            .position(new LatLng(seller.getLat(), seller.getLng())));
                }
            }
        }
        // Null when there is no bean or no seller array; an empty list when every seller was
        // skipped.
        return markerOptions;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public void setSellerLocation(SellerLocationBean sellerLocationBean) {
        mSellerLocationBean = sellerLocationBean;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Marker getSelectedMarker() {
        return overlays != null && selectedMarkerPosition >= 0
                && selectedMarkerPosition < overlays.size() ? (Marker) overlays
                .get(selectedMarkerPosition) : null;
    }

    @Override
    public void recycle() {
        // Releases only the two seller icons created in this class.
        selectedIcon.recycle();
        normalIcon.recycle();
    }

    public void focusSelectedMarker() {
        // The zoom-out by 0.5 applies even when no marker is selected; centering follows only when
        // one exists.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap
                .getMapStatus().zoom - 0.5f));
        Marker selectedMarker = getSelectedMarker();
        if (selectedMarker != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory
                    .newLatLng(selectedMarker.getPosition()));
        }
    }

}
