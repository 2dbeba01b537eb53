/*
 * Builds map marker options whose icons are snapshots of an inflated marker layout.
 * createMarkerOptions converts the coordinates and always asks createIconDescriptor for the normal
 * icon. Each descriptor made is kept in bitmapList, and recycleBitmaps releases all of them in one
 * pass.
 */
package com.baidu.scenery.widget.mapbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.scenery.R;
import com.baidu.scenery.util.ImageLoader;

import java.util.ArrayList;

/**
 * 把标注视图转换成bitmap作为标注图标，并保存生成的图标以便统一释放。
 */
public class MapBarMarkerFactory {

    private ArrayList<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();
    private Activity activity;

    public MapBarMarkerFactory(Activity activity) {
        this.activity = activity;
    }

    public MarkerOptions createMarkerOptions(Context context, String iconUrl, String markerType, double sliderLat,
            double sliderLng) {
        // The slider coordinates pass through CoordUtil.mc2ll to become the LatLng the marker
        // uses.
        LatLng llA = CoordUtil.mc2ll(new GeoPoint(sliderLat, sliderLng));
        BitmapDescriptor badge = createIconDescriptor(context, iconUrl, markerType, 2);
        // Anchor 0.5, 0.5 centers the icon on the position.
        return new MarkerOptions().position(llA).icon(badge).anchor(0.5f, 0.5f).perspective(true);
    }

    // status: 2 显示普通图标, 3 显示选中图标
    public BitmapDescriptor createIconDescriptor(Context context, String iconUrl, String markerType, int status) {

        BitmapDescriptor icon = null;
        // Without an activity there is no inflater, so null is returned and nothing is stored.
        if (null != activity) {
            View mapBarNode = activity.getLayoutInflater().inflate(R.layout.mapbar_node, null);
            ImageView imgNormal = (ImageView) mapBarNode.findViewById(R.id.img_normal);
            ImageView imgPress = (ImageView) mapBarNode.findViewById(R.id.img_pressed);

            // Fallback icon for the marker type, taken from the same key table the bar uses.
            int defaultImgId = MapBarScrollView.getPositionIcon(markerType);
            // Any status other than 2 or 3 leaves both image views as the layout defines them.
            if (status == 2) {
                imgNormal.setVisibility(View.VISIBLE);
                imgPress.setVisibility(View.GONE);
                ImageLoader.load(context, imgNormal, iconUrl, defaultImgId);
            } else if (status == 3) {
                imgNormal.setVisibility(View.GONE);
                imgPress.setVisibility(View.VISIBLE);
                ImageLoader.load(context, imgPress, iconUrl, defaultImgId);
            }

            mapBarNode.destroyDrawingCache();
            mapBarNode.setDrawingCacheEnabled(true);

            // 这一步必须要做,否则不会显示.
            int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The view is never attached to a window, so it has to be measured at its wrapped size
            // and laid out by hand before its drawing cache holds any pixels.
            mapBarNode.measure(measureWidth, measureHeight);
            mapBarNode.layout(0, 0, mapBarNode.getMeasuredWidth(), mapBarNode.getMeasuredHeight());
            mapBarNode.buildDrawingCache();

            icon = BitmapDescriptorFactory.fromBitmap(mapBarNode.getDrawingCache());
            // Kept so recycleBitmaps can release it later.
            bitmapList.add(icon);
        }
        return icon;
    }

    /** 释放所有marker的bitmap */
    public void recycleBitmaps() {
        if (null != bitmapList) {
            for (int i = 0; i < bitmapList.size(); i++) {
                bitmapList.get(i).recycle();
            }
        }
    }
}
