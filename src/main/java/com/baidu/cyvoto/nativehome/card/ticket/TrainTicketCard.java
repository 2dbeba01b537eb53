/*
 * Shows one booked train trip. The constructors inflate a fixed layout and cache its text views,
 * and bind fills them from a TicketOrder. A click logs a departure-reminder event with the list
 * position, then opens the order's schema URI. Departure and arrival are Unix seconds printed as
 * month, day and time; the trip length is their difference.
 */
package com.baidu.cyvoto.nativehome.card.ticket;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.Map;

public class TrainTicketCard extends LinearLayout {
    private TextView trainNumberText;
    private TextView seatText;
    private TextView fromStationText;
    private TextView departureTimeText;
    private TextView trainTimeText;
    private TextView toStationText;
    private TextView arrivalTimeText;

    private StatisticsService statisticsService;

    public TrainTicketCard(Context context) {
        super(context);
        init();
    }

    public TrainTicketCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrainTicketCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so all fields are set before bind.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_card_train_ticket, this);
        trainNumberText = (TextView) findViewById(R.id.train_number_text_view);
        seatText = (TextView) findViewById(R.id.seat_text_view);
        fromStationText = (TextView) findViewById(R.id.from_train_station_text_view);
        departureTimeText = (TextView) findViewById(R.id.departure_time_text_view);
        trainTimeText = (TextView) findViewById(R.id.train_time_text_view);
        toStationText = (TextView) findViewById(R.id.to_train_station_text_view);
        arrivalTimeText = (TextView) findViewById(R.id.arrival_time_text_view);
        statisticsService = BNApplication.getInstance().statisticsService();
    }

    public void bind(final ArrivesBusinessBean.TicketOrder ticketOrder, final int position) {
        // The train number gets the suffix 次, e.g. ticketNo G101 shows as G101次.
        trainNumberText.setText(String.format("%s次", ticketOrder.ticketNo));
        seatText.setText(ticketOrder.seatNo);
        fromStationText.setText(ticketOrder.startPort);
        // Departure and arrival carry the prefixes 发/ and 达/. The duration line is endTime minus
        // startTime, so a 16200-second trip shows 4小时30分.
        departureTimeText.setText(String.format("发/%s", TicketTimeUtils.formatShortDateTime(ticketOrder.startTime)));
        trainTimeText.setText(TicketTimeUtils.formatDuration(ticketOrder.endTime - ticketOrder.startTime));
        toStationText.setText(ticketOrder.endPort);
        arrivalTimeText.setText(String.format("达/%s", TicketTimeUtils.formatShortDateTime(ticketOrder.endTime)));
        // Each bind replaces the listener, so taps always use the latest order and position. The
        // position is logged under "time".
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> ext = new ArrayMap<>();
                ext.put("time", position);
                statisticsService.onEventNALog("start_train", "火车票出发提醒点击", null, ext);
                NativeHomeUtils.openUri(getContext(), ticketOrder.schema);
            }
        });
    }
}
