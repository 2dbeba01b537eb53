/*
 * A row that places two RecommendedTravelSmallCard views side by side from one horizontal layout.
 * bind hands each card its own TicketView but the same list position, so taps on either card log
 * the same position.
 */
package com.baidu.cyvoto.nativehome.card.ticket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.alvatix.R;

public class RecommendedTravelDualCard extends LinearLayout {
    private RecommendedTravelSmallCard leftCard;
    private RecommendedTravelSmallCard rightCard;

    public RecommendedTravelDualCard(Context context) {
        super(context);
        init();
    }

    public RecommendedTravelDualCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendedTravelDualCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_dual_card_recommended_travel, this);
        leftCard = (RecommendedTravelSmallCard) findViewById(R.id.travel_card_left);
        rightCard = (RecommendedTravelSmallCard) findViewById(R.id.travel_card_right);
        // The gap before the right card is 8dp converted to pixels, minus one pixel. The params
        // object is changed in place, which relies on the inflated layout giving the right card
        // LinearLayout params.
        LayoutParams p = (LayoutParams) rightCard.getLayoutParams();
        p.leftMargin = DpUtils.fromDPToPix(getContext(), 8) - 1;
    }

    public void bind(@NonNull ArrivesBusinessBean.TicketView leftTicketView, @NonNull ArrivesBusinessBean.TicketView rightTicketView, int position) {
        leftCard.bind(leftTicketView, position);
        rightCard.bind(rightTicketView, position);
    }
}
