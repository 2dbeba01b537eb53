/*
 * Builds a splash ad container by inflating the splash_ads layout into this FrameLayout and
 * keeping its three countdown views. All three start hidden, and a tap on the countdown area is
 * passed to onCountDownClick.
 */
package com.baidu.cyvoto.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvatix.R;

public class BaiduAdsSplashView extends FrameLayout {


    private CountDownRectProgress countDownRect;
    private View countDownArea;
    private TextView countDownTimeText;

    public BaiduAdsSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaiduAdsSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor must call this before any view field is used, because the fields are filled
     * here by findViewById only after the layout is inflated into this view.
     */
    private void init() {
        inflate(getContext(), R.layout.splash_ads, this);

        countDownRect = (CountDownRectProgress) findViewById(R.id.countdownProgress);

        countDownArea = findViewById(R.id.countDown_area);
        countDownTimeText = (TextView) findViewById(R.id.count_down_time);
        countDownArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountDownClick();
            }
        });
        countDownRect.setVisibility(GONE);
        countDownTimeText.setVisibility(GONE);
        countDownArea.setVisibility(GONE);
    }

    /**
     * Does nothing here; it is public and non-final, so a subclass can override it to react to
     * taps on the countdown area.
     */
    public void onCountDownClick() {

    }
}
