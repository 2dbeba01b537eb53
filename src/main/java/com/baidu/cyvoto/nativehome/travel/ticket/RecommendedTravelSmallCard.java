/*
 * Renders one ticket in a half-width ripple card. init tints the ripple, inflates the layout and
 * looks up the views. bindTicket fills the icon, route and price and installs a click handler that
 * logs a train or plane event and opens the ticket's schema. The route views are
 * MultiStepSizeTextView, so their own fitting runs alongside the sizes set here.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

/**
 * 首页火车票 推荐分类子卡片
 */
public class RecommendedTravelSmallCard extends RippleView {

    private ImageView iconView;
    private MultiStepSizeTextView fromView;
    private MultiStepSizeTextView toView;
    private TextView priceView;

    private StatisticsService statisticsService;

    public RecommendedTravelSmallCard(Context context) {
        this(context, null);
    }

    public RecommendedTravelSmallCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendedTravelSmallCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // isInEditMode is true in the layout editor, which skips the ripple color there.
        if (!isInEditMode()) {
            setRippleColor(0xff666666);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.native_travel_view_small_card_recommended, this);
        iconView = (ImageView) findViewById(R.id.icon_view);
        fromView = (MultiStepSizeTextView) findViewById(R.id.from_text_view);
        toView = (MultiStepSizeTextView) findViewById(R.id.to_text_view);
        priceView = (TextView) findViewById(R.id.price_text_view);
        
        // Fetched once per card and shared by every click listener that later binds install.
        statisticsService = BNApplication.getInstance().statisticsService();
    }

    public void bindTicket(final TravelTicketDataBean ticket)
    {
        // Type 2 shows a plane and type 1 a train. Other values hide the icon with INVISIBLE, so
        // the layout keeps its space.
        if (ticket.ticketType == TravelTicketDataBean.TICKET_TYPE_PLANE) {
            iconView.setImageResource(R.drawable.ic_trip_plane);
            iconView.setVisibility(VISIBLE);
        } else if (ticket.ticketType == TravelTicketDataBean.TICKET_TYPE_TRAIN) {
            iconView.setImageResource(R.drawable.ic_trip_train);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(INVISIBLE);
        }

        // The String overload runs MultiStepSizeTextView's fitting before the setTextSize below.
        // If the view has no width yet, that fitting is posted and can later replace the 12sp or
        // 14sp set here with its own default or shrunk size.
        fromView.setText(ticket.startAddr);
        // Addresses over three characters use 12sp and others 14sp; for example, four characters
        // give 12, while three characters or null give 14.
        if (ticket.startAddr!=null&&ticket.startAddr.length()>3){
            fromView.setTextSize(12);
        }else{
            fromView.setTextSize(14);
        }
        toView.setText(ticket.endAddr);
        if (ticket.endAddr!=null&&ticket.endAddr.length()>3){
            toView.setTextSize(12);
        }else{
            toView.setTextSize(14);
        }
        // A null or empty minPrice hides both the price and its label. Otherwise the price goes
        // into the travel_home_ticket_price format.
        if (TextUtils.isEmpty(ticket.minPrice)) {
            priceView.setVisibility(INVISIBLE);
            findViewById(R.id.price_label).setVisibility(INVISIBLE);
        } else {
            priceView.setVisibility(VISIBLE);
            findViewById(R.id.price_label).setVisibility(VISIBLE);
            priceView.setText(getResources().getString(R.string.travel_home_ticket_price, ticket.minPrice));
        }


        // Replaces any earlier listener. Only train and plane clicks are logged, but the schema is
        // opened for every type.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticket.ticketType == TravelTicketDataBean.TICKET_TYPE_TRAIN) {
                    statisticsService.onEventNALog("Remote_train_click", "异地版火车票点击", null, null);
                } else if (ticket.ticketType == TravelTicketDataBean.TICKET_TYPE_PLANE) {
                    statisticsService.onEventNALog("Remote_plane_click", "异地版机票点击", null, null);
                }
                NativeHomeUtils.openUri(getContext(), ticket.schema);
            }
        });
    }
}
