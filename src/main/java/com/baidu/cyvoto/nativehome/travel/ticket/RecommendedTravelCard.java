/*
 * Renders one recommended trip as a full-width card. init inflates the layout and looks up the
 * views once. bindTicket then fills the icon, route and price from a TravelTicketDataBean and
 * installs a click handler that logs a train or plane event and opens the ticket's schema.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

/**
 * 首页火车票 推荐分类单独结构
 */
public class RecommendedTravelCard extends FrameLayout {

    private ImageView iconView;
    private TextView fromView;
    private TextView toView;
    private TextView priceView;
    /**
     * Taken from the application singleton at construction and reused by every click handler the
     * card installs.
     */
    private StatisticsService statisticsService;


    public RecommendedTravelCard(Context context) {
        this(context, null);
    }

    public RecommendedTravelCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendedTravelCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_card_recommended_travel, this);
        iconView = (ImageView) findViewById(R.id.icon_view);
        fromView = (TextView) findViewById(R.id.from_text_view);
        toView = (TextView) findViewById(R.id.to_text_view);
        priceView = (TextView) findViewById(R.id.price_text_view);
        statisticsService = BNApplication.getInstance().statisticsService();
    }

    public void bindTicket(@NonNull final TravelTicketDataBean ticket)
    {
        // Type 2 shows a plane and type 1 a train. Any other value hides the icon with INVISIBLE,
        // so the icon keeps its space and the route text does not shift.
        if (ticket.ticketType == TravelTicketDataBean.TICKET_TYPE_PLANE) {
            iconView.setImageResource(R.drawable.ic_trip_plane);
            iconView.setVisibility(VISIBLE);
        } else if (ticket.ticketType == TravelTicketDataBean.TICKET_TYPE_TRAIN) {
            iconView.setImageResource(R.drawable.ic_trip_train);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(INVISIBLE);
        }

        fromView.setText(ticket.startAddr);
        // Names longer than four characters drop to 12sp, others get 16sp; for example, five
        // characters give 12 and two characters give 16. A null address counts as short. Both
        // sizes are set on every bind, so a rebound card does not keep an earlier size.
        if (ticket.startAddr!=null&&ticket.startAddr.length()>4){
            fromView.setTextSize(12);
        }else{
            fromView.setTextSize(16);
        }
        toView.setText(ticket.endAddr);
        if (ticket.endAddr!=null&&ticket.endAddr.length()>4){
            toView.setTextSize(12);
        }else{
            toView.setTextSize(16);
        }

        // A null or empty minPrice hides both the price and its label. Otherwise the price is
        // formatted into the travel_home_ticket_price string.
        if (TextUtils.isEmpty(ticket.minPrice)) {
            priceView.setVisibility(INVISIBLE);
            findViewById(R.id.price_label).setVisibility(INVISIBLE);
        } else {
            priceView.setVisibility(VISIBLE);
            findViewById(R.id.price_label).setVisibility(VISIBLE);
            priceView.setText(getResources().getString(R.string.travel_home_ticket_price, ticket.minPrice));
        }

        // Replaces any earlier listener. The event is logged only for train and plane types, but
        // the schema is opened for every type.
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
