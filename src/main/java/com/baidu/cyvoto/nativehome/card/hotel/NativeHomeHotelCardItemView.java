/*
 * Draws one hotel page in the pager. Construction inflates the layout and caches its child views.
 * bindData fills image, name, distance, score, tags, price and a booking line from HotelCardData,
 * and picks the booking text by card type. It shows the locate button only on the first page of an
 * arrive card. It also sets margins, and for one page the width, from the page position, the item
 * count and whether a "view more" page follows. getLocationView hands the locate button to the
 * pager so the pager can post an animation event for it.
 */
package com.baidu.cyvoto.nativehome.card.hotel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.baidu.cyvoto.view.MobileNetworkThumbView;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

public class NativeHomeHotelCardItemView extends FrameLayout {

    private Context mContext;
    /**
     * Returned by getLocationView; the pager posts it in a show-location animation event for the
     * first arrive-card page.
     */
    private ImageView locationView;

    private TextView titleView;
    private TextView scoreView;
    private TextView tagsView;
    private TextView priceView;
    private TextView bookNumView;
    private TextView distanceView;
    private MobileNetworkThumbView imageView;

    public NativeHomeHotelCardItemView(Context context) {
        this(context, null);
    }

    public NativeHomeHotelCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeHomeHotelCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.native_home_arrived_hotel_item_view, this);

        imageView = (MobileNetworkThumbView) findViewById(R.id.hotel_image);
        titleView = (TextView) findViewById(R.id.hotel_title);
        distanceView = (TextView) findViewById(R.id.hotel_distance);
        scoreView = (TextView) findViewById(R.id.hotel_score);
        tagsView = (TextView) findViewById(R.id.hotel_tags);
        priceView = (TextView) findViewById(R.id.hotel_price);
        bookNumView = (TextView) findViewById(R.id.hotel_book_num);
        locationView = (ImageView) findViewById(R.id.hotel_location);

    }

    public ImageView getLocationView() {
        return locationView;
    }

    public void bindData(ArrivesBusinessBean.HotelCardData hotelCardData, ArrivesBusinessBean.HotelCardInfo cardInfo, int position, int count, boolean larger) {
        // 主图
        imageView.setImage(hotelCardData.image);

        //酒店名以及距离
        titleView.setText(hotelCardData.name);
        distanceView.setText(hotelCardData.disDesc);

        // 评分
        if (TextUtils.isEmpty(hotelCardData.overallRating)) {
            // With no rating, the placeholder label gets a transparent background and another text
            // color. The rated branch leaves background and color as the layout set them.
            scoreView.setText(getResources().getString(R.string.home_arrive_hotel_no_score_label));
            scoreView.setBackgroundColor(Color.TRANSPARENT);
            scoreView.setTextColor(getResources().getColor(R.color.home_arrive_hotel_text_color3));
        } else {
            scoreView.setText(hotelCardData.overallRating);
        }

        // 标签
        if (hotelCardData.recommendTags != null && hotelCardData.recommendTags.length > 0) {
            // At most the first two tags are shown, joined by a space. For example,
            // {"Wifi","Parking","Pool"} shows "Wifi Parking". A null or empty array hides the tag
            // line.
            String tag = hotelCardData.recommendTags[0];
            if (hotelCardData.recommendTags.length > 1) {
                tag += " " + hotelCardData.recommendTags[1];
            }
            tagsView.setVisibility(VISIBLE);
            tagsView.setText(tag);
        } else {
            tagsView.setVisibility(GONE);
        }

        // 价格
        if (TextUtils.isEmpty(hotelCardData.price)) {
            priceView.setText(R.string.home_arrive_hotel_no_price_label);
        } else {
            // The price is inserted as the argument of a format string resource.
            priceView.setText(BNApplication.getInstance().getString(R.string.home_arrive_hotel_price, hotelCardData.price));
        }

        // 预定信息
        if (cardInfo.type == ArrivesBusinessBean.TYPE_ARRIVE_HOTEL_CARD) {
            // 到店
            if (TextUtils.isEmpty(hotelCardData.orderNum)) {
                // Arrive cards show orderNum on this line and recall cards show hintTitle. The
                // line is hidden when that text is empty, and for any other card type it keeps its
                // layout state.
                bookNumView.setVisibility(GONE);
            } else {
                bookNumView.setText(hotelCardData.orderNum);
                bookNumView.setVisibility(VISIBLE);
            }
        } else if (cardInfo.type == ArrivesBusinessBean.TYPE_RECALL_HOTEL_CARD) {
            // 回访
            if (TextUtils.isEmpty(hotelCardData.hintTitle)) {
                bookNumView.setVisibility(GONE);
            } else {
                bookNumView.setText(hotelCardData.hintTitle);
                bookNumView.setVisibility(VISIBLE);
            }
        }

        // 返回首页定位按钮
        if (position == 0 && cardInfo.type == ArrivesBusinessBean.TYPE_ARRIVE_HOTEL_CARD) {
            // Only page 0 of an arrive card shows the locate button.
            locationView.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }

        // LayoutParams here resolves to FrameLayout.LayoutParams, so the cast needs
        // hotel_info_layout's parent to be a FrameLayout.
        LayoutParams bottomParams = (LayoutParams) findViewById(R.id.hotel_info_layout).getLayoutParams();

        if (!larger) {
            // When no "view more" page follows, the right margin starts at 4dp; the branches below
            // may change it.
            bottomParams.rightMargin = BDUtils.dip2px(mContext, 4);
        }

        View root = findViewById(R.id.root);
        // With a "view more" page or exactly three items, page 1 becomes screen width minus 26dp
        // with no side margins, page 2 drops its left margin and page 0 drops its right margin.
        // Otherwise, for example with two items, page 0 gets a 4dp right margin and page 1 a 4dp
        // left margin.
        if (larger || count == 3) {
            if (position == 1) {
                root.getLayoutParams().width = Environment.screenWidth() - BDUtils.dip2px(mContext, 26);
                bottomParams.leftMargin = 0;
                bottomParams.rightMargin = 0;
            } else if (position == 2) {
                bottomParams.leftMargin = 0;
            } else if (position == 0) {
                bottomParams.rightMargin = 0;
            }
        } else {
            if (position == 0) {
                bottomParams.rightMargin = BDUtils.dip2px(mContext, 4);
            } else if (position == 1) {
                bottomParams.leftMargin = BDUtils.dip2px(mContext, 4);
            }
        }

        // The margin and width changes made above are applied in place, so a layout request is
        // needed for them to show.
        requestLayout();

    }

}
