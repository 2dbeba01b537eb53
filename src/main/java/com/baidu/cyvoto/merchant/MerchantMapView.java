/*
 * Page view for the merchant map. It inflates the map layout, wraps the MapView in
 * BranchOfficeMapHelper and forwards the map's lifecycle calls to it. updateView handles model
 * events: a seller change binds the name, address, distance and a marker, and a location change
 * records myLat/myLng and shows the user's position. The navigation button stays disabled until
 * both the seller and user positions are known, and whichever event arrives second enables it.
 * Other taps go to MapActionListener, except the focus button, which recenters the map on the
 * user.
 */
package com.baidu.cyvoto.merchant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.cyvoto.merchant.map.BranchOfficeMapHelper;
import com.baidu.mapapi.map.MapView;
import com.alvatix.R;

public class MerchantMapView extends PageView<MerchantMapModel> {

    private MapActionListener listener;
    private BranchOfficeMapHelper mapHelper;

    private TextView distanceText;
    private TextView nameText;
    private TextView addressText;
    private View detailContainer;
    private View navView;

    private View focusView;

    public SellerLocationBean.Seller seller;

    /**
     * Both stay 0 until a successful location event, and 0 is read as "no position yet".
     */
    public double myLat ;
    public double myLng ;

    public MerchantMapView(PageCtrl<MerchantMapModel, ?> ctrl) {
        super(ctrl);
    }

    public void setListener(MapActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.merchant_map, null, false);

        MapView mapView = (MapView) view.findViewById(R.id.branch_office_mapview);
        mapHelper = new BranchOfficeMapHelper(mapView);

        distanceText = (TextView) view.findViewById(R.id.branch_office_distance);
        nameText = (TextView) view.findViewById(R.id.branch_office_name);
        addressText = (TextView) view.findViewById(R.id.branche_office_addr);

        detailContainer = view.findViewById(R.id.branch_office_detail_container);
        navView = view.findViewById(R.id.branch_office_nav);

        focusView = view.findViewById(R.id.merchant_map_focus);
        // Navigation starts disabled and is enabled by bindSeller or updateView once both
        // positions exist.
        navView.setEnabled(false);

        focusView.setOnClickListener(clickListener);
        navView.setOnClickListener(clickListener);
        detailContainer.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before the helper is recycled.
        if (mapHelper.getMapView() != null) {
            mapHelper.getMapView().onDestroy();
        }
        mapHelper.recycle();
    }

    @Override
    public void onResume() {
        mapHelper.getMapView().onResume();
    }

    @Override
    public void onPause() {
        mapHelper.getMapView().onPause();
    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Events arriving after the activity is gone, and null events, are dropped.
        if(null == getActivity() || !UiUtil.checkActivity(getActivity()) || null == event){
            return;
        }

        if(MerchantMapModel.SellerChangeEvent.class.isInstance(event)){
            MerchantMapModel.SellerChangeEvent e = (MerchantMapModel.SellerChangeEvent)event;
            if(null == e.mData){
                return ;
            }
            bindSeller(e.mData);
        }
        else if(MerchantMapModel.MyLocationChangeEvent.class.isInstance(event)){
            MerchantMapModel.MyLocationChangeEvent e = (MerchantMapModel.MyLocationChangeEvent)event;
            // On failure the stored position is left unchanged, so navigation stays disabled.
            if(!e.success){
                Toast.makeText(getActivity(), "无法定位，请检查当前网络", Toast.LENGTH_SHORT).show();
                return ;
            }
            myLat = e.latitude ;
            myLng = e.longitude ;
            focusView.setVisibility(View.VISIBLE);

            // The helper takes longitude first, then latitude.
            mapHelper.showMyLocation(myLng,myLat);
            // Either seller coordinate within 0.0001 of zero counts as missing. In that case the
            // map centers on the user instead of enabling navigation.
            if(null != seller
                    && Math.abs(0.0D - seller.lat)>0.0001D
                    && Math.abs(0.0D - seller.lng)>0.0001D){//SellerLocationBean.Seller有数据
                navView.setEnabled(true);//只要当前位置能定位，就可以导航
            }else{
                mapHelper.centerMap(myLng, myLat);
            }
        }
    }

    /*数据*/
    public void bindSeller(SellerLocationBean.Seller seller) {
        // Stores the seller for the location branch of updateView, which checks it to decide on
        // navigation.
        if(null == getActivity() || !UiUtil.checkActivity(getActivity()) || null == seller){
            return ;
        }

        this.seller = seller;

        // Empty values are written as "" so a rebind clears text left by an earlier seller.
        if (!ValueUtil.isEmpty(seller.getAddress())) {
            addressText.setText(seller.getAddress());
        }else{
            addressText.setText("");
        }
        if (!ValueUtil.isEmpty(seller.getLocationDistance())) {
            distanceText.setText(seller.getLocationDistance());
        }else{
            distanceText.setText("");
        }
        if (!ValueUtil.isEmpty(seller.getName())) {
            nameText.setText(seller.getName());
        }else{
            nameText.setText("");
        }
        // Only when both coordinates are within 0.0001 of zero, for example 0.00005 and 0.00003,
        // is the marker skipped.
        if(Math.abs(0.0D - seller.lat)<=0.0001D
                && Math.abs(0.0D - seller.lng)<=0.0001D){
            return ;
        }//经纬度有误

        mapHelper.showMarker(seller.lng, seller.lat);
        // Enables navigation if a location event already supplied the user's position.
        if(Math.abs(0.0D - myLat)>0.0001D
                && Math.abs(0.0D - myLng)>0.0001D ) {
            navView.setEnabled(true);//只要当前位置能定位，就可以导航
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            // Taps after the activity is gone do nothing.
            if (activity == null || !UiUtil.checkActivity(activity)) {
                return;
            }
            if (detailContainer == v) {
                if (listener != null) {
                    listener.onDetailClick();
                }
            } else if (navView == v) {
                if (listener != null) {
                    listener.onNavClick();
                }
            }else if (focusView == v){
                // focusView becomes visible only after a successful location event, so this
                // normally recenters on a real position.
                if(null != mapHelper){
                    mapHelper.centerMap(myLng,myLat);
                }
            }
        }
    };


    public interface MapActionListener {
        void onDetailClick();
        void onNavClick();
    }

}
