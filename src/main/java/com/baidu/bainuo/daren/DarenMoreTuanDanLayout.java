/*
 * Shows a header followed by one row per deal. When there are more than two deals, only the first
 * two are shown, with a "more" footer; tapping the footer shows all of them. Callers fill the
 * public deals list and call refresh, which rebuilds every child from scratch. onClick handles
 * both the footer tap (set expanded, then refresh) and deal-row taps, which go to the listener set
 * with setTuanDanListener. Each deal row carries its DarenDeal as its tag, and onClick recovers
 * the deal from that tag.
 */
package com.baidu.bainuo.daren;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.daren.model.DarenDeal;
import com.alvatix.R;

import java.util.ArrayList;

public class DarenMoreTuanDanLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 0 means collapsed and 1 means expanded. It is only ever set to 1, so once expanded, the list
     * stays expanded across later refreshes.
     */
    private int expanded = 0;
    public ArrayList<DarenDeal> deals = new ArrayList<DarenDeal>();
    LayoutInflater inflater;
    private Context context;
    private DarenTuanDanListener listener;

    public DarenMoreTuanDanLayout(Context context) {
        super(context);
        init(context);
    }

    public DarenMoreTuanDanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public final void refresh() {
        removeAllViews();

        if (deals.size() == 0) {
            return;
        }
        View v;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
        v = inflater.inflate(R.layout.daren_middle_header_top, null);
        addView(v, p);

        // Two or fewer deals always show in full with no footer, whatever the value of expanded.
        if (deals.size() <= 2) {
            for (int i = 0; i < deals.size(); i++) {
                p = new LinearLayout.LayoutParams(-1, -2);
                addView(createDealView(deals.get(i)), p);
            }
        } else {
            if (expanded == 0) {
                for (int i = 0; i < 2; i++) {
                    p = new LinearLayout.LayoutParams(-1, -2);
                    addView(createDealView(deals.get(i)), p);
                }

                p = new LinearLayout.LayoutParams(-1, -2);
                v = inflater.inflate(R.layout.daren_middle_header_bottom, null);
                v.findViewById(R.id.daren_middle_bottom_more).setOnClickListener(this);
                addView(v, p);
                // Returning here keeps the loop over all deals below for the expanded state only.
                return;
            }

            for (int i = 0; i < deals.size(); i++) {
                p = new LinearLayout.LayoutParams(-1, -2);
                addView(createDealView(deals.get(i)), p);
            }
        }
    }

    /**
     * Inflates one row. It shows the market price struck through, the groupon price plain and the
     * short title, and tags the row with the deal for onClick.
     */
    private View createDealView(DarenDeal deal) {
        View view = inflater.inflate(R.layout.daren_middle_header_item, null);
        // Market price, shown struck through.
        String market_price = ValueUtil.parseMoney(deal.market_price) + "";
        SpannableString spannableValue = new SpannableString(market_price);
        spannableValue.setSpan(new StrikethroughSpan(), 0, market_price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView dealOldPriceView = (TextView) view.findViewById(R.id.daren_middle_bottom_old_price);
        TextView dealNewPriceView = (TextView) view.findViewById(R.id.daren_middle_bottom_new_price);
        TextView dealTitleView = (TextView) view.findViewById(R.id.daren_middle_bottom_title);

        dealOldPriceView.setText(spannableValue);
        dealNewPriceView.setText(ValueUtil.parseMoney(deal.groupon_price) + "");
        dealTitleView.setText(deal.short_title);
        view.setTag(deal);
        view.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View v) {

        // Execution continues past the switch for every click, so the listener also receives the
        // footer's tag, which this class never sets.
        switch (v.getId()) {

            case R.id.daren_middle_bottom_more:
                expanded = 1;
                refresh();
                break;
        }

        DarenDeal deal = (DarenDeal) v.getTag();

        if (listener != null) {
            listener.onDealClick(deal);
        }

    }

    /**
     * Holds one listener, replacing any earlier one. Null stops notifications.
     */
    public final void setTuanDanListener(DarenTuanDanListener listener) {
        this.listener = listener;
    }
}
