/*
 * Compact recommended-route card, used in pairs by RecommendedTravelDualCard and drawn with a
 * ripple press effect. bind chooses the icon from ticketType, then sets a base text size on each
 * endpoint label before its text. That order lets MultiStepSizeTextView fall back to its shrunk
 * size when a name still doesn't fit. Clicks log a plane or train event with the position and open
 * the schema URI.
 */
package com.baidu.cyvoto.nativehome.card.ticket;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.Map;

public class RecommendedTravelSmallCard extends RippleView {
    private ImageView iconView;
    private MultiStepSizeTextView fromText;
    private MultiStepSizeTextView toText;
    private TextView priceText;

    private StatisticsService statisticsService;

    public RecommendedTravelSmallCard(Context context) {
        super(context);
        init();
    }

    public RecommendedTravelSmallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendedTravelSmallCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped when isInEditMode is true, so only the running app sets the ripple colour.
        if (!isInEditMode()) {
            setRippleColor(0xff666666);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.view_small_card_recommended_travel, this);
        iconView = (ImageView) findViewById(R.id.icon_view);
        fromText = (MultiStepSizeTextView) findViewById(R.id.from_text_view);
        toText = (MultiStepSizeTextView) findViewById(R.id.to_text_view);
        priceText = (TextView) findViewById(R.id.price_text_view);
        statisticsService = BNApplication.getInstance().statisticsService();
    }

    public void bind(final ArrivesBusinessBean.TicketView ticketView, final int position) {
        // The icon is made visible first because a reused card may have hidden it earlier. Unknown
        // types hide it with INVISIBLE, which keeps its space in the layout.
        iconView.setVisibility(VISIBLE);
        if (ticketView.ticketType == ArrivesBusinessBean.TicketView.TICKET_TYPE_PLANE) {
            iconView.setImageResource(R.drawable.ic_trip_plane);
        } else if (ticketView.ticketType == ArrivesBusinessBean.TicketView.TICKET_TYPE_TRAIN) {
            iconView.setImageResource(R.drawable.ic_trip_train);
        } else {
            iconView.setVisibility(INVISIBLE);
        }
        // from
        if (ticketView.startAddr != null && ticketView.startAddr.length() > 3) {
            fromText.setTextSize(12);
        } else {
            fromText.setTextSize(14);
        }
        // to
        if (ticketView.endAddr != null && ticketView.endAddr.length() > 3) {
            toText.setTextSize(12);
        } else {
            toText.setTextSize(14);
        }
        fromText.setText(ticketView.startAddr);
        toText.setText(ticketView.endAddr);
        // The %d pattern needs an integral minPrice; 350 reads ￥350.
        priceText.setText(String.format("￥%d", ticketView.minPrice));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> ext = new ArrayMap<>();
                ext.put("time", position);
                // Other ticket types skip the log but still open the URI.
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
