/*
 * Inflates a map-location layout into itself and, when a listener is given, routes clicks on the
 * whole layout to it; a null listener leaves no click handler set.
 */
package com.baidu.scenery.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.scenery.R;

/**
 * 显示底图定位
 */
public class MapLocationView extends RelativeLayout {

    private View.OnClickListener clickListener;

    public MapLocationView(Context context, View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.layout_map_location, this);
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
    }
}
