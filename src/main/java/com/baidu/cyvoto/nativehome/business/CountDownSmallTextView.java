/*
 * Countdown variant that only swaps in a smaller layout; counting and text formatting are
 * inherited unchanged.
 */
package com.baidu.cyvoto.nativehome.business;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvatix.R;

/**
 * 倒计时显示view
 */
public class CountDownSmallTextView extends CountDownTextView {

    public CountDownSmallTextView(Context context) {
        super(context);
    }

    public CountDownSmallTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownSmallTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the base constructors. The small layout has to use the same three ids, because the
     * inherited refreshText writes into these fields.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        if (attrs == null || isInEditMode()) {
            return;
        }

        inflate(context, R.layout.home_business_count_down_small_text, this);
        hourText = (TextView) findViewById(R.id.count_down_hour);
        minuteText = (TextView) findViewById(R.id.count_down_minute);
        secondText = (TextView) findViewById(R.id.count_down_second);
    }

}
