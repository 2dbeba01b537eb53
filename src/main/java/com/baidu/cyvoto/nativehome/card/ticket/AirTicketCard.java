/*
 * Shows one booked flight as a card. The constructors inflate a fixed layout and cache its child
 * views; bind copies a TicketOrder into them, colours the status, and picks the middle time line
 * from the flight state. Times are Unix seconds and are formatted by TicketTimeUtils. A click logs
 * a statistics event with the card's list position and opens the order's schema URI, so the card
 * only reacts to taps after bind has run.
 */
package com.baidu.cyvoto.nativehome.card.ticket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.Map;

public class AirTicketCard extends FrameLayout {
    private NetworkImageView airlinesLogoView;
    private TextView flightNumberText;
    private TextView statusText;
    private TextView dateText;
    private TextView departsText;
    private TextView departFromText;
    private TextView flightTimeText;
    private TextView arrivesText;
    private TextView destinationText;

    private StatisticsService statisticsService;

    public AirTicketCard(Context context) {
        super(context);
        init();
    }

    public AirTicketCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirTicketCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so the view fields are set before any bind call. The
     * findViewById casts rely on the layout's ids and view types.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_card_air_ticket, this);
        airlinesLogoView = (NetworkImageView) findViewById(R.id.airlines_logo_view);
        flightNumberText = (TextView) findViewById(R.id.flight_number_text_view);
        statusText = (TextView) findViewById(R.id.status_text_view);
        dateText = (TextView) findViewById(R.id.date_text_view);
        departsText = (TextView) findViewById(R.id.departs_text_view);
        departFromText = (TextView) findViewById(R.id.depart_from_text_view);
        flightTimeText = (TextView) findViewById(R.id.flight_time_text_view);
        arrivesText = (TextView) findViewById(R.id.arrives_text_view);
        destinationText = (TextView) findViewById(R.id.destination_text_view);
        statisticsService = BNApplication.getInstance().statisticsService();
    }

    public void bind(@NonNull final ArrivesBusinessBean.TicketOrder ticketOrder, final int position) {
        airlinesLogoView.setImage(ticketOrder.airlineIcon);
        flightNumberText.setText(String.format("%s%s", ticketOrder.airlineName, ticketOrder.ticketNo));
        statusText.setText(ticketOrder.flightState);
        // When flightState is null the colour is left as it was, so a reused card keeps the colour
        // from its previous binding. A state containing 取消 (cancelled) or 延误 (delayed) gets the
        // highlight colour; any other state gets opaque black.
        if (ticketOrder.flightState != null) {
            if (ticketOrder.flightState.contains("取消") || ticketOrder.flightState.contains("延误")) {
                statusText.setTextColor(0xffc70000);
            } else {
                statusText.setTextColor(0xff000000);
            }
        }
        dateText.setText(TicketTimeUtils.formatMonthDayWeek(ticketOrder.startTime));
        departsText.setText(TicketTimeUtils.formatHourMinute(ticketOrder.startTime));
        departFromText.setText(ticketOrder.startPort);
        // Delay is tested before cancellation, so a state containing both words shows the
        // estimated departure taken from veriDepartTime. A cancelled flight shows an empty line.
        // Otherwise the line is the trip length, e.g. 9000 seconds gives 2小时30分.
        if (ticketOrder.flightState != null && ticketOrder.flightState.contains("延误")) {
            flightTimeText.setText(String.format("预计起飞 %s", TicketTimeUtils.formatHourMinute(ticketOrder.veriDepartTime)));
        } else if (ticketOrder.flightState != null && ticketOrder.flightState.contains("取消")) {
            flightTimeText.setText("");
        } else {
            flightTimeText.setText(TicketTimeUtils.formatDuration(ticketOrder.endTime - ticketOrder.startTime));
        }
        arrivesText.setText(TicketTimeUtils.formatHourMinute(ticketOrder.endTime));
        destinationText.setText(ticketOrder.endPort);
        // Each bind replaces the listener, so a tap always uses the order and position of the
        // latest binding. The position is logged under the key "time".
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> ext = new ArrayMap<>();
                ext.put("time", position);
                statisticsService.onEventNALog("start_flight", "机票出发提醒点击", null, ext);
                NativeHomeUtils.openUri(getContext(), ticketOrder.schema);
            }
        });
    }
}
