/*
 * Draws the "view more" page of the hotel pager. The constructor chain inflates its layout into
 * this view once. adjustMoreHeight then sets the inner more-layout's height to 100dp, converted to
 * pixels for the current display.
 */
package com.baidu.cyvoto.nativehome.card.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

public class NativeHomeHotelCardFooterView extends FrameLayout {

    private Context mContext;

    public NativeHomeHotelCardFooterView(Context context) {
        // All constructors funnel into the three-argument one, so inflation happens exactly once
        // whichever one is used.
        this(context, null);
    }

    public NativeHomeHotelCardFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeHomeHotelCardFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.native_home_arrived_hotel_footer_view, this);
    }

    public void adjustMoreHeight() {
        // The height is written into the existing layout params, so it takes effect on the next
        // layout pass, such as when the pager adds this view.
        findViewById(R.id.hotel_more_layout).getLayoutParams().height =  BDUtils.dip2px(mContext, 100);
    }

}
