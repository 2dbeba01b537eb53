/*
 * A full-screen map screen for one merchant, which arrives as a Serializable extra under the key
 * "merchant". onCreate sets the layout, caches the text views and buttons, builds a
 * MerchantMapController around the MapView, binds the merchant's text fields and places the
 * merchant on the map. It adds the user's position only when the location service already has a
 * fix. Click listeners are attached last; onClick then reads the stored merchant field to navigate
 * to it or call it, and the up arrow finishes the screen.
 */
package com.baidu.bainuo.merchant;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.app.BNActivity;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.merchant.map.MerchantMapController;
import com.baidu.bainuo.merchant.model.Merchant;
import com.baidu.bainuo.merchant.navigation.MerchantNavigator;
import com.baidu.mapapi.map.MapView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.locationservice.BDLocation;

/**
 * 商户地图
 */
@Deprecated
public class MerchantMapFullScreenActivity extends BNActivity implements View.OnClickListener {


    public Merchant merchant;

    private MerchantMapController mapController;

    private TextView nameView;
    private TextView distanceView;
    private TextView addressView;
    private TextView metroDistanceView;

    private View navigateButton;
    private View callButton;

    public MerchantMapFullScreenActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The content view must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_merchant_map);

        nameView = (TextView) findViewById(R.id.name);
        distanceView = (TextView) findViewById(R.id.distance);
        addressView = (TextView) findViewById(R.id.address);
        metroDistanceView = (TextView) findViewById(R.id.metro_distance);
        navigateButton = findViewById(R.id.nav_button);
        callButton = findViewById(R.id.call_button);

        MapView baiduMapView = (MapView) findViewById(R.id.bmapView);
        // The controller wraps this MapView and is created before either location is handed to it.
        mapController = new MerchantMapController(baiduMapView);

        // The launching intent must carry a Merchant under "merchant"; the code below reads its
        // fields without a null check.
        merchant = (Merchant) this.getIntent().getSerializableExtra("merchant");


        ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindMerchant(merchant);
        mapController.setMerchantLocation(merchant.longitude, merchant.latitude);
        // Without a current fix, the map shows only the merchant; the user marker is not added
        // anywhere else in this class.
        if (locationService().hasLocation()) {
            BDLocation bdLocation = locationService().location();
            mapController.setUserLocation(bdLocation.getLongitude(), bdLocation.getLatitude());
        }

        // Listeners are attached after the merchant is read, so onClick always sees the merchant
        // field set.
        navigateButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen instead of starting a parent activity.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void bindMerchant(Merchant merchant) {
        nameView.setText(merchant.name);
        distanceView.setText(merchant.distance);
        addressView.setText(merchant.address);
        metroDistanceView.setText(merchant.metroDistance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_button:
                // Navigation needs a start point; without a fix it shows a toast and does nothing,
                // so the user has to tap again later.
                if (!locationService().hasLocation()) {
                    Toast.makeText(this, "定位未成功，请稍候再试！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Starts navigation from the current fix to the stored merchant.
                MerchantNavigator.navigate(this, locationService().location(), merchant);
                break;
            case R.id.call_button:
                // Hands merchant.phoneNo to UiUtil.makeCall.
                UiUtil.makeCall(this, merchant.phoneNo);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "MerchantMapFullScreenActivity";
    }
}
