/*
 * Holds the hotel card section. Construction inflates the layout and finds the hotel pager.
 * bindCards hides the whole section when there are no cards. Otherwise it hands the cards, the
 * card info and the section's position to the pager.
 */
package com.baidu.cyvoto.nativehome.card.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.alvatix.R;

public class NativeHomeHotelCardView extends RelativeLayout {

    private Context mContext;

    private NativeHomeHotelViewPager hotelPager;

    public NativeHomeHotelCardView(Context context) {
        this(context, null);
    }

    public NativeHomeHotelCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeHomeHotelCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.native_home_arrived_hotel_card_view, this);
        hotelPager = (NativeHomeHotelViewPager) findViewById(R.id.hotel_card_list);
    }

    public void bindCards(ArrivesBusinessBean.HotelCardData[] cards, ArrivesBusinessBean.HotelCardInfo cardInfo,int position) {
        // A null or empty array hides this view and returns before the pager is touched. The
        // non-empty path leaves visibility as it is.
        if (cards == null || cards.length < 1) {
            setVisibility(GONE);
            return;
        }
        // The position is kept by the pager and sent as "time" with every show and click event.
        hotelPager.setHotelCards(cards, cardInfo,position);

    }

}
