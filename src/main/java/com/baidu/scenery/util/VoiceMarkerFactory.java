/*
 * Creates map markers for voice nodes and the bitmap icons they show. An icon is made by inflating
 * the voice_node layout, enlarging its image for the selected state, and drawing the layout into a
 * bitmap. Each bitmap is wrapped as a BitmapDescriptor and cached by drawable id. clearIcons
 * recycles every cached descriptor and empties the cache, so the next request renders fresh icons.
 * The Context given at construction is used for inflation and for dp conversion.
 */
package com.baidu.scenery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.scenery.R;

import java.util.HashMap;
import java.util.Iterator;

public class VoiceMarkerFactory {

    /**
     * Keyed only by drawable id, so getIcon's selected flag matters only on the first call for a
     * given id.
     */
    private HashMap<Integer, BitmapDescriptor> iconCache = new HashMap<>();

    private Context context;

    public VoiceMarkerFactory(Context context) {
        this.context = context;
    }

    public MarkerOptions createMarkerOptions(double x, double y) {
        // x and y are in the space that CoordUtil.mc2ll converts from, not latitude and longitude.
        // The 0.5, 0.5 anchor centres the icon on the point.
        LatLng point = CoordUtil.mc2ll(new GeoPoint(x,y));
        BitmapDescriptor icon = getDefaultIcon();
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(icon)
                .anchor(0.5f, 0.5f)
                .perspective(true);
        return option;
    }

    public BitmapDescriptor getDefaultIcon() {
        return getIcon(R.drawable.voice_icon, false);
    }

    public BitmapDescriptor getSelectedIcon() {
        return getIcon(R.drawable.voice_icon_selected, true);
    }

    private Bitmap createIconView(boolean selected) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout holder = (LinearLayout) inflater.inflate(R.layout.voice_node, null);
        ImageView image = (ImageView) holder.findViewById(R.id.node_lay_img);
        if (selected) { // 选中状态
            // The selected image is forced to a 24dp square through DensityUtil.dip2px, while the
            // default image keeps the layout's own size.
            int iconSize = DensityUtil.dip2px(context, 24.0f);
            image.setImageResource(R.drawable.voice_icon_selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    iconSize, iconSize);
            image.setLayoutParams(params);
        }
        holder.destroyDrawingCache();
        // 允许绘图缓存
        holder.setDrawingCacheEnabled(true);
        // Without measuring, the view will have a dimension of 0,0 and the bitmap will be null
        holder.measure(android.view.View.MeasureSpec.makeMeasureSpec(0,
                android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec
                .makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        // layout must follow measure so the view has bounds of its measured size before
        // buildDrawingCache draws into them.
        holder.layout(0, 0, holder.getMeasuredWidth(), holder.getMeasuredHeight());

        holder.buildDrawingCache();
        return holder.getDrawingCache();
    }

    public BitmapDescriptor getIcon(int id, boolean selected) {
        BitmapDescriptor descriptor = iconCache.get(id);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(createIconView(selected));
            iconCache.put(id, descriptor);
        }
        return descriptor;
    }

    public void clearIcons() {
        // Each descriptor is recycled before the map is cleared, so later getIcon calls build new
        // bitmaps instead of returning recycled ones.
        Iterator iterator = iconCache.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = (Integer) iterator.next();
            BitmapDescriptor descriptor = iconCache.get(id);
            if (descriptor != null) {
                descriptor.recycle();
            }
        }
        iconCache.clear();
    }
}
