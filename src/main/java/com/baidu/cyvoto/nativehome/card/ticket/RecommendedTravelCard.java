/*
 * Card advertising one plane or train route with its lowest price, filled from a TicketView. bind
 * picks the icon by ticketType and sizes the two endpoint labels by name length. It also sets a
 * click listener that logs a type-specific event and opens the view's schema URI. It mirrors
 * RecommendedTravelSmallCard, but uses plain TextViews and different size thresholds.
 */
package com.baidu.cyvoto.nativehome.card.ticket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.Map;

public class RecommendedTravelCard extends FrameLayout {
    private ImageView iconView;
    private TextView fromText;
    private TextView toText;
    private TextView priceText;

    private StatisticsService statisticsService;

    public RecommendedTravelCard(Context context) {
        super(context);
        init();
    }

    public RecommendedTravelCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendedTravelCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_card_recommended_travel, this);
        iconView = (ImageView) findViewById(R.id.icon_view);
        fromText = (TextView) findViewById(R.id.from_text_view);
        toText = (TextView) findViewById(R.id.to_text_view);
        priceText = (TextView) findViewById(R.id.price_text_view);
        statisticsService = BNApplication.getInstance().statisticsService();
    }

    public void bind(@NonNull final ArrivesBusinessBean.TicketView ticketView, final int position) {
        // The icon is made visible first because a reused card may have hidden it on an earlier
        // bind. Unknown ticket types hide it again with INVISIBLE, so the row keeps its space.
        iconView.setVisibility(VISIBLE);
        if (ticketView.ticketType == ArrivesBusinessBean.TicketView.TICKET_TYPE_PLANE) {
            iconView.setImageResource(R.drawable.ic_trip_plane);
        } else if (ticketView.ticketType == ArrivesBusinessBean.TicketView.TICKET_TYPE_TRAIN) {
            iconView.setImageResource(R.drawable.ic_trip_train);
        } else {
            iconView.setVisibility(INVISIBLE);
        }
        // from
        fromText.setText(ticketView.startAddr);
        // One-argument setTextSize is in sp. Names longer than 4 characters drop to 12sp, while
        // shorter or null names use 16sp; e.g. a 5-character city name gets 12sp.
        if (ticketView.startAddr != null && ticketView.startAddr.length() > 4) {
            fromText.setTextSize(12);
        } else {
            fromText.setTextSize(16);
        }
        // to
        toText.setText(ticketView.endAddr);
        if (ticketView.endAddr != null && ticketView.endAddr.length() > 4) {
            toText.setTextSize(12);
        } else {
            toText.setTextSize(16);
        }
        // price
        priceText.setText(String.format("￥%d", ticketView.minPrice));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> ext = new ArrayMap<>();
                ext.put("time", position);
                // Only plane and train types log an event; any other type still opens the URI,
                // without logging.
                if (ticketView.ticketType == ArrivesBusinessBean.TicketView.TICKET_TYPE_PLANE) {
                    statisticsService.onEventNALog("view_flight", "机票潜客召回点击", null, ext);
                } else if (ticketView.ticketType == ArrivesBusinessBean.TicketView.TICKET_TYPE_TRAIN) {
                    statisticsService.onEventNALog("view_train", "火车票潜客召回点击", null, ext);
                }
                NativeHomeUtils.openUri(getContext(), ticketView.schema);
            }
        });
    }
}
