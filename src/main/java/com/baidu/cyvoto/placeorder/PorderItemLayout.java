/*
 * Draws one cell of the booking date strip, with week tag, month-day and remaining-stock text. Its
 * state picks the text color and whether the remaining count or an empty-stock message is shown.
 * Selection adds a highlight only in NORMAL state. setState has to be called before bindDate and
 * before any setSelected, since both read the state, which starts as null.
 */
package com.baidu.cyvoto.placeorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.order.OrderUtils;
import com.alvatix.R;

public class PorderItemLayout extends LinearLayout {

    /**
     * NORMAL cells can be clicked and selected; PorderPageView uses DISENABLE for dates whose
     * remain_stock is "0".
     */
    enum DateState {
        NORMAL, DISENABLE;
    }

    private DateState state;

    private TextView weekView;

    private TextView dateView;

    private TextView numView;

    @SuppressLint("NewApi")
    public PorderItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PorderItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PorderItemLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor calls this. It inflates the cell content with no parent and adds it as the
     * only child, 80dp wide and as tall as its content.
     */
    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtils.fromDPToPix(context, 80.0F),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.porder_date_item, null);
        weekView = (TextView) view.findViewById(R.id.porder_date_week);
        dateView = (TextView) view.findViewById(R.id.porder_date_date);
        numView = (TextView) view.findViewById(R.id.porder_date_num);
        addView(view, params);
    }

    public DateState getState() {
        return state;
    }

    /**
     * Sets all three texts to the state's color. The background gets the same value in both
     * states, which is how setSelected removes its highlight.
     */
    public void setState(DateState state) {
        this.state = state;
        if (state == DateState.DISENABLE) {
            weekView.setTextColor(0xFFCCCCCC);
            dateView.setTextColor(0xFFCCCCCC);
            numView.setTextColor(0xFFCCCCCC);
            this.setBackgroundColor(0xFFFFFFFF);
        } else {
            weekView.setTextColor(0xFF666666);
            dateView.setTextColor(0xFF666666);
            numView.setTextColor(0xFF666666);
            this.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * Only NORMAL cells get the highlight. Deselecting, or selecting a DISENABLE cell, falls back
     * to setState, so a disabled cell never looks selected.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected && state == DateState.NORMAL) {
            weekView.setTextColor(0xFFFFFFFF);
            dateView.setTextColor(0xFFFFFFFF);
            numView.setTextColor(0xFFFFFFFF);
            this.setBackgroundColor(0xFFFF4978);
        } else {
            setState(state);
        }
    }

    /**
     * Reads state, so setState must come first: a DISENABLE cell shows the empty-stock string in
     * place of remain_stock.
     */
    public void bindDate(PorderDateEntity order) {
        weekView.setText(order.date_tag);
        dateView.setText(OrderUtils.formatMonthDay(order.book_date));
        if (state == DateState.DISENABLE) {
            numView.setText(R.string.porder_is_empty);
        } else {
            numView.setText(order.remain_stock + "");
        }
    }

}
