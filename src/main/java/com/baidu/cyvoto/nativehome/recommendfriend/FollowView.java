/*
 * A follow button that swaps between a text label and a spinning progress image inside a framed
 * container, driven by the integer passed to setStatus. The constructors inflate the layout, look
 * up the three child views, and then apply status 1, so every instance starts with the
 * not-followed look. Statuses 2 and 3 hide the text and start the progress animation through
 * startLoadingAnimation. Statuses 0 and 1 clear that animation and show the text again, and any
 * value outside 0 to 3 changes nothing.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;

public class FollowView extends RelativeLayout {
    private TextView text;
    private ImageView progressView;
    private FrameLayout container;

    public FollowView(Context context) {
        this(context, null);
    }

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
        // setupViews must run before this call because setStatus dereferences container, text and
        // progressView, which stay null until the inflate and lookups are done.
        setStatus(1);
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.follow_view, this);
        container = (FrameLayout) findViewById(R.id.container);
        text = (TextView) findViewById(com.baidu.cyvoto.R.id.text);
        progressView = (ImageView) findViewById(com.baidu.cyvoto.R.id.progress);
        // Returning false does not consume the touch, so the event still goes on to the
        // container's own press and click handling.
        container.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void startLoadingAnimation(View target) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.native_homg_load_more_anim);
        // A linear interpolator keeps the rate constant through each cycle instead of the
        // accelerate-decelerate default, so a repeating spinner does not visibly pause at the end
        // of each turn.
        animation.setInterpolator(new LinearInterpolator());
        target.startAnimation(animation);
    }

    // 0: followed, 1: not followed, 2: loading while followed, 3: loading while not followed
    public void setStatus(int status) {
        // The loading states keep the background family of the state they came from: status 2
        // pairs with the followed look of status 0, and status 3 pairs with the not-followed look
        // of status 1.
        if (status == 0) {
            container.setBackgroundResource(R.drawable.unfollow_selector);
            text.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
            progressView.clearAnimation();
            text.setText("已关注");
            text.setTextColor(Color.parseColor("#666666"));
        } else if (status == 1) {
            container.setBackgroundResource(R.drawable.follow_selector);
            text.setText("关注");
            progressView.clearAnimation();
            progressView.setVisibility(GONE);
            text.setTextColor(Color.parseColor("#4D67E2"));
            text.setVisibility(VISIBLE);
        } else if (status == 2) {
            container.setBackgroundResource(R.drawable.unfollow_normal);
            progressView.setImageResource(R.drawable.follow_gold_progress);
            progressView.setVisibility(VISIBLE);
            // Clearing first means a repeated setStatus(2) or setStatus(3) restarts the spinner
            // from its beginning.
            progressView.clearAnimation();
            startLoadingAnimation(progressView);
            text.setVisibility(GONE);
        } else if (status == 3) {
            progressView.setImageResource(R.drawable.follow_gold_progress);
            container.setBackgroundResource(R.drawable.follow_normal);
            progressView.setVisibility(VISIBLE);
            progressView.clearAnimation();
            startLoadingAnimation(progressView);
            text.setVisibility(GONE);
        }
    }
}
