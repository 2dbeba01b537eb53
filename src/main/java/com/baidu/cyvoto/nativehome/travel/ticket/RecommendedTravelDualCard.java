/*
 * Places two RecommendedTravelSmallCard children side by side from an inflated layout and binds
 * the left and right tickets to them in the order they are given.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.alvatix.R;

/**
 * 首页火车票 推荐分类双卡片结构
 */
public class RecommendedTravelDualCard extends LinearLayout {

    private RecommendedTravelSmallCard leftCard;
    private RecommendedTravelSmallCard rightCard;

    public RecommendedTravelDualCard(Context context) {
        this(context, null);
    }

    public RecommendedTravelDualCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendedTravelDualCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.native_travel_view_dual_card_recommended, this);

        leftCard = ((RecommendedTravelSmallCard) findViewById(R.id.travel_card_left));
        rightCard = ((RecommendedTravelSmallCard) findViewById(R.id.travel_card_right));

        // The right card's left margin is 8dp in pixels minus one; for example, at density 2 that
        // is 16 - 1 = 15px. The cast to this LinearLayout's LayoutParams relies on the right card
        // being a direct child after inflation.
        int halfSize = DpUtils.fromDPToPix(getContext(), 8);
        ((LayoutParams) rightCard.getLayoutParams()).leftMargin = halfSize - 1;
    }

    public void bindTickets(@NonNull final TravelTicketDataBean leftTicket, @NonNull final TravelTicketDataBean rightTicket)
    {
        // No reordering happens here; the caller decides which ticket goes on the left.
        leftCard.bindTicket(leftTicket);
        rightCard.bindTicket(rightTicket);
    }

}
