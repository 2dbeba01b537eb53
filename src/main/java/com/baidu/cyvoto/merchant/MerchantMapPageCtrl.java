/*
 * Controls the full-screen merchant map page. It creates the MerchantMapModel controller and the
 * MerchantMapView, chooses the seller to show from the launching intent, and starts loading.
 * onViewCreated wires the view's detail and navigation taps to openDetail and openNavigation. It
 * then sets the model's seller from the "data" extra and, when present, replaces it with one built
 * from the "_params" JSON string before calling startLoad. openNavigation requires a successful
 * location event on the model; it tries an intent URI for an installed map app and falls back to a
 * geo: URI.
 */
package com.baidu.cyvoto.merchant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDActivity;
import com.alvatix.R;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantMapPageCtrl extends DefaultPageCtrl {

    public static final String TAG = MerchantMapPageCtrl.class.getSimpleName();

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return buildModelCtrl((MerchantMapModel)model);
    }

    @Override
    protected PageView createPageView() {
        return newMapView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu flag is set before super.onCreate, and again in onViewCreated.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected DefaultPageModelCtrl<MerchantMapModel> createModelCtrl(Uri data) {
        return new MerchantMapModel.MapModelCtrl(data);
    }

    protected DefaultPageModelCtrl<MerchantMapModel> buildModelCtrl(MerchantMapModel model) {
        return new MerchantMapModel.MapModelCtrl(model);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        setHasOptionsMenu(true);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from a string resource, and the up arrow appears in the action bar.
        getActionBar().setTitle(getResources().getString(R.string.merchant_detail_mapfullscreen_page_name));

        ((MerchantMapView) getPageView()).setListener(new MerchantMapView.MapActionListener() {
            @Override
            public void onDetailClick() {
                openDetail();
            }

            @Override
            public void onNavClick() {
                openNavigation();
            }
        });

        //指定当前POI
        if (null != checkActivity() && null != checkActivity().getIntent()) {
            // The "data" extra is used only when it is a SellerLocationBean.Seller and a model
            // exists.
            Serializable serializable = checkActivity().getIntent().getSerializableExtra("data");
            if (null != serializable) {
                if (null != getModel() && SellerLocationBean.Seller.class.isInstance(serializable)) {
                    SellerLocationBean.Seller seller = (SellerLocationBean.Seller) serializable;
                    ((MerchantMapModel) getModel()).seller = seller;
                }
            }
        }


        if (null != checkActivity() && null != checkActivity().getIntent()) {
            // Read after "data", so a valid "_params" string replaces any seller taken from the
            // extra.
            String paramsStr = checkActivity().getIntent().getStringExtra("_params");
            if (null != getModel() && null != paramsStr) {
                JSONObject params = null;
                try {
                    params = new JSONObject(paramsStr);
                } catch (JSONException e) {
                    Log.e(TAG," Json parse error "+e);
                }
                // An unparsable "_params" string ends the method here, so startLoad is not reached
                // on this path.
                if (null == params) return ;

                SellerLocationBean.Seller seller = new SellerLocationBean.Seller();
                seller.seller_id = params.optString("seller_id","0");
                seller.seller_address = params.optString("seller_address","");
                // Missing coordinates default to 0. MerchantMapView treats values within 0.0001 of
                // zero as having no position, so no marker is placed.
                seller.lat = params.optDouble("lat",0);
                seller.lng = params.optDouble("lng",0);
                seller.seller_name = params.optString("seller_name","");
                seller.location_distance = params.optString("location_distance","");
                seller.seller_phone = params.optString("seller_phone","");
                seller.subway_distance = params.optString("subway_distance","");
                seller.sellerentironment_url = params.optString("sellerentironment_url","");
                ((MerchantMapModel) getModel()).seller = seller;

            }

        }

        //do start
        getModelCtrl().startLoad();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        // Any tip view event, such as a retry tap, reloads the model.
        this.getModelCtrl().startLoad();
    }

    /**
     * A hook so subclasses can supply a different map view.
     */
    protected MerchantMapView newMapView() {
        return new MerchantMapView(this);
    }

    @Override
    public void onDestroy() {
        ((MerchantMapModel)getModel()).unregisterModelObserver(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "PoiDetail";
    }

    void openDetail() {
        SellerLocationBean.Seller seller = ((MerchantMapModel)getModel()).seller;
        // A seller without a deal_id makes the detail tap do nothing.
        if (seller != null && !TextUtils.isEmpty(seller.deal_id)) {
            BNApplication.getInstance().statisticsService().onEvent("PoiMap_PoiDetail", BNApplication.getInstance().getResources().getString(R.string.PoiMap_PoiDetail),null, null);
            Uri uri = Uri.parse(com.baidu.cyvoto.merchant.link.ShopDetailUrlBuilder.buildShopDetailUrl(seller.seller_id, seller.deal_id, null));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The seller travels under the same "data" key that onViewCreated reads.
            intent.putExtra("data", seller);
            startActivity(intent);
        }

    }

    @SuppressLint("DefaultLocale")
    void openNavigation() {
        BDActivity activity = (BDActivity) this.checkActivity();
        if (activity == null) {
            return;
        }

        SellerLocationBean.Seller seller = ((MerchantMapModel)getModel()).seller;
        if(seller == null){
            return;
        }

        // A missing or failed location event stops navigation with a toast, because the route
        // needs a starting point.
        if (null == ((MerchantMapModel)getModel()).mMyLocationChangeEvent
                || !((MerchantMapModel)getModel()).mMyLocationChangeEvent.success) {
            Log.e("POIDetail","跳转地图，无法得到当前位置");
            Toast.makeText(activity, "正在定位中，请稍后在试!", Toast.LENGTH_SHORT).show();
            return;
        }

        BNApplication.getInstance().statisticsService().onEvent("PoiMap_Map_Nav", BNApplication.getInstance().getResources().getString(R.string.PoiMap_Map_Nav), null, null);

        PackageManager manager = getActivity().getPackageManager();
        String intentUri = null;

        // 先检测百度地图是否安装，如果安装，直接跳入api
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // sends control to the geo: fallback below.
            if (manager.getApplicationInfo("com.baidu.BaiduMap", PackageManager.GET_META_DATA) != null) {
                // Locale.US keeps a dot as the decimal separator, and %f writes six decimals, so a
                // latitude of 39.9 becomes 39.900000. The destination name is Uri-encoded.
                intentUri = String.format(
                        Locale.US,
                        "intent://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=driving&src=baidu|baidu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                        ((MerchantMapModel)getModel()).mMyLocationChangeEvent.latitude,
                        ((MerchantMapModel)getModel()).mMyLocationChangeEvent.longitude,
                        "我的位置",
                        seller.getLat(),
                        seller.getLng(),
                        Uri.encode(seller.getName()));
                // A URISyntaxException from parseUri, or a failure to start the activity, also
                // lands in the fallback.
                Intent intent = Intent.parseUri(intentUri, 0);
                startActivity(intent);
            }
        } catch (Exception e) {
            // 百度地图未安装或无法打开时，通过geo跳转
            try {
                // Example: latitude 39.9 and longitude 116.4 give the URI "geo:39.9,116.4".
                Uri exterUri = Uri.parse("geo:" + seller.getLat() + "," + seller.getLng());
                Intent intent = new Intent(Intent.ACTION_VIEW, exterUri);
                activity.startActivity(intent);
            } catch (Throwable t) {
                // Reached when nothing handles the geo: intent either.
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.merchant_detail_nav_fail_handleintent), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
