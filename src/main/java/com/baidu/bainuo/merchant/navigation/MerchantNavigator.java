package com.baidu.bainuo.merchant.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.bainuo.merchant.model.Merchant;
import com.baidu.tuan.core.locationservice.BDLocation;

import java.util.Locale;

/**
 * Driving directions from the user to a merchant: in Baidu Map when it is installed, else any
 * map app that takes a geo: link (as the merchant map page does).
 */
public class MerchantNavigator {

    public static void navigate(Context context, BDLocation from, Merchant merchant) {
        try {
            context.getPackageManager().getApplicationInfo("com.baidu.BaiduMap", 0);
            String uri = String.format(Locale.US,
                    "intent://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=driving&src=baidu|baidu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                    from.getLatitude(), from.getLongitude(), "我的位置", merchant.latitude, merchant.longitude, Uri.encode(merchant.name));
            context.startActivity(Intent.parseUri(uri, 0));
        } catch (Exception noBaiduMap) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + merchant.latitude + "," + merchant.longitude)));
            } catch (Exception noMapApp) {
                Toast.makeText(context, "没有可以导航的地图应用", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
