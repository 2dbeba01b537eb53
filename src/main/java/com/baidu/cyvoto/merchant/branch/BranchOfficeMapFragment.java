/*
 * Shows a deal's branches as map markers, with one chosen branch's details in a panel below. The
 * fragment either draws at once from a model that is already loaded, or registers as observer and
 * starts a load, after which MapPageView.updateView receives user-location and branch-location
 * events. Each branch redraw clears the map, adds markers, fits the camera and binds the first
 * branch. A marker tap rebinds the panel through the marker lookup, and the panel's two click
 * targets call back into the fragment, which builds the intent for the branch page or the branch
 * map. The map view's lifecycle follows the page view's resume, pause and destroy.
 */
package com.baidu.cyvoto.merchant.branch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.merchant.link.ShopDetailUrlBuilder;
import com.baidu.cyvoto.merchant.map.BranchOfficeMapHelper;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The branches of a deal on a map (route branchofficemap?tuanid=&cityid=[&source=], opened from the
 * branch list): one marker a branch, the chosen branch's name, address and distance below; the
 * panel opens the branch's page, its button the branch's map with the way there. It shares the
 * branch list's model (the same tuanid and source give the same loaded data).
 */
public class BranchOfficeMapFragment extends DefaultPageCtrl<BranchOfficeModel, BranchOfficeMapFragment.MapPageView> {

    /**
     * One factory reuses a model handed in, the other builds the model from the page's Uri.
     */
    @Override
    protected DefaultPageModelCtrl<BranchOfficeModel> createModelCtrl(BranchOfficeModel model) {
        return new BranchOfficeModel.Controller(model);
    }

    @Override
    protected DefaultPageModelCtrl<BranchOfficeModel> createModelCtrl(Uri uri) {
        return new BranchOfficeModel.Controller(uri);
    }

    @Override
    protected MapPageView createPageView() {
        return new MapPageView(this);
    }

    @Override
    protected String getPageName() {
        return "BranchOfficeMap";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.branch_office_map_page_name);
        }
        BranchOfficeModel model = getModel();
        // A loaded model is drawn at once and never observed; otherwise the page view learns of
        // the data only through the events the load sends.
        if (model.getStatus() == PageModel.ModelStatus.NORMAL) {
            getPageView().showSellers(model.mUserLng, model.mUserLat, model.mSellerLocationBean);
        } else {
            model.registerModelObserver(this);
            getModelCtrl().startLoad();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated; it also runs when no registration was
        // made.
        getModel().unregisterModelObserver(this);
        super.onDestroy();
    }

    /**
     * The branch's own schema link wins; otherwise the shop page URL is built from the seller id
     * and the branch's deal id, falling back to the page's deal id, and the seller goes along as
     * extra "data".
     */
    void openShopDetail(SellerLocationBean.Seller seller) {
        if (!TextUtils.isEmpty(seller.schemaUrl)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(seller.schemaUrl)));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShopDetailUrlBuilder.buildShopDetailUrl(seller.seller_id,
                TextUtils.isEmpty(seller.deal_id) ? getModel().mDealId : seller.deal_id, null)));
        intent.putExtra("data", seller);
        startActivity(intent);
    }

    /** The branch's own map, which leads the way there. */
    void openShopMap(SellerLocationBean.Seller seller) {
        // Uses the same deal id fallback: seller_id "12" with an empty deal_id on a page for deal
        // "34" gives shopid=12&tuanid=34.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://merchantmap?shopid=" + seller.seller_id
                + "&tuanid=" + (TextUtils.isEmpty(seller.deal_id) ? getModel().mDealId : seller.deal_id)));
        intent.putExtra("data", seller);
        startActivity(intent);
    }

    public static class MapPageView extends PageView<BranchOfficeModel> implements BaiduMap.OnMarkerClickListener {

        private BranchOfficeMapHelper mapHelper;
        private TextView nameText;
        private TextView addressText;
        private TextView distanceText;
        private View navView;
        /**
         * Resolves a tapped marker to its branch; rebuilt on every showBranches.
         */
        private final Map<Overlay, SellerLocationBean.Seller> markers = new HashMap<Overlay, SellerLocationBean.Seller>();
        /**
         * The branch bound to the panel; while null, both click targets do nothing.
         */
        private SellerLocationBean.Seller selected;

        MapPageView(PageCtrl<BranchOfficeModel, ?> ctrl) {
            super(ctrl);
        }

        @Override
        protected View onCreateView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.merchant_map, null, false);
            mapHelper = new BranchOfficeMapHelper((MapView) view.findViewById(R.id.branch_office_mapview));
            mapHelper.getMapView().getMap().setOnMarkerClickListener(this);
            nameText = (TextView) view.findViewById(R.id.branch_office_name);
            addressText = (TextView) view.findViewById(R.id.branche_office_addr);
            distanceText = (TextView) view.findViewById(R.id.branch_office_distance);
            navView = view.findViewById(R.id.branch_office_nav);
            // Stays disabled until bind gets a branch.
            navView.setEnabled(false);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves both targets: the nav button opens the branch map,
                    // anything else (the details panel) the branch page; nothing happens with no
                    // branch chosen or no controller.
                    BranchOfficeMapFragment ctrl = (BranchOfficeMapFragment) getController();
                    if (selected == null || ctrl == null) {
                        return;
                    }
                    if (v == navView) {
                        ctrl.openShopMap(selected);
                    } else {
                        ctrl.openShopDetail(selected);
                    }
                }
            };
            navView.setOnClickListener(click);
            view.findViewById(R.id.branch_office_detail_container).setOnClickListener(click);
            return view;
        }

        @Override
        public void updateView(PageModel.ModelChangeEvent event) {
            // An event is applied only when its submit() accepts it; other event types are
            // ignored.
            if (event instanceof UserLocationDataEvent && ((UserLocationDataEvent) event).submit()) {
                UserLocationDataEvent e = (UserLocationDataEvent) event;
                showMyLocation(e.getLng(), e.getLat());
            } else if (event instanceof BranchOfficeLocationDataEvent && ((BranchOfficeLocationDataEvent) event).submit()) {
                showBranches(((BranchOfficeLocationDataEvent) event).mSellerLocationBean);
            }
        }

        /**
         * Draws a loaded model the way the two events would: the user's place first, then the
         * branches.
         */
        void showSellers(double userLng, double userLat, SellerLocationBean sellers) {
            showMyLocation(userLng, userLat);
            showBranches(sellers);
        }

        private void showMyLocation(double lng, double lat) {
            // A position within 0.0001 of zero in both coordinates counts as unknown and is not
            // drawn; (0, 0) is skipped, (116.4, 0) is shown.
            if (Math.abs(lng) > 0.0001 || Math.abs(lat) > 0.0001) {
                mapHelper.showMyLocation(lng, lat);
            }
        }

        /** A marker for each branch with a place; the map takes them all in, the first is chosen. */
        private void showBranches(SellerLocationBean bean) {
            BaiduMap map = mapHelper.getMapView().getMap();
            // Map, marker lookup and selection are reset together, so no old marker resolves to a
            // branch.
            map.clear();
            markers.clear();
            selected = null;
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            SellerLocationBean.Seller first = null;
            // A null bean counts as no branches.
            int count = bean == null ? 0 : bean.getCount();
            for (int i = 0; i < count; i++) {
                SellerLocationBean.Seller seller = bean.getSeller(i);
                // Null branches and those at (0, 0) get no marker and can never be chosen.
                if (seller == null || (Math.abs(seller.lat) <= 0.0001 && Math.abs(seller.lng) <= 0.0001)) {
                    continue;
                }
                LatLng point = new LatLng(seller.lat, seller.lng);
                markers.put(map.addOverlay(new MarkerOptions().position(point)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map))), seller);
                bounds.include(point);
                if (first == null) {
                    first = seller;
                }
            }
            // With no placed branch the panel is emptied and nav disabled; the camera stays where
            // it was.
            if (first == null) {
                bind(null);
                return;
            }
            // Two or more markers fit the bounds of all of them; a single marker just centers the
            // map on it.
            if (markers.size() > 1) {
                map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
            } else {
                mapHelper.centerMap(first.lng, first.lat);
            }
            bind(first);
        }

        private void bind(SellerLocationBean.Seller seller) {
            selected = seller;
            nameText.setText(seller == null ? "" : seller.getName());
            addressText.setText(seller == null ? "" : seller.getAddress());
            // A missing distance shows as empty text.
            distanceText.setText(seller == null || seller.getLocationDistance() == null ? "" : seller.getLocationDistance());
            navView.setEnabled(seller != null);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Overlays not in the lookup return false, leaving the tap unconsumed.
            SellerLocationBean.Seller seller = markers.get(marker);
            if (seller != null) {
                bind(seller);
                return true;
            }
            return false;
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
        protected void onDestroyView() {
            // The map view is destroyed before the helper is recycled.
            mapHelper.getMapView().onDestroy();
            mapHelper.recycle();
        }

        /**
         * The plain update and view-state hooks do nothing; the map is drawn only from showSellers
         * or model events.
         */
        @Override
        public void updateView() {
        }

        @Override
        public void restoreViewState(Bundle state) {
        }

        @Override
        public void saveViewState(Bundle outState) {
        }
    }
}
