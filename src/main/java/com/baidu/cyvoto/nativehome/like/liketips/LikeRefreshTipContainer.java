/*
 * Shows a short-lived tip above the like section after it refreshes, and keeps the tip's container
 * placed below that section. While attached to a window the view is registered with Messenger for
 * three event classes. handleMessage routes each message by its runtime type: refreshed data
 * starts the fade-in and fade-out animation, and a DataBean moves the container by changing its
 * top margin. Every constructor runs init, because handleMessage and both helpers depend on
 * tipView and the sizes init caches.
 */
package com.baidu.cyvoto.nativehome.like.liketips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.like.LikeViewMessageEvent;
import com.alvatix.R;

/**
 * Like刷新提示的父布局
 */
public class LikeRefreshTipContainer extends RelativeLayout implements MessageCallback {
    private TextView tipView;

    /**
     * These are cached once in init, so updateTopMargin can build its default top without reading
     * resources again.
     */
    private int screenWidth;
    private int tipTopOffset;
    private int titleHeight;

    public LikeRefreshTipContainer(Context context) {
        super(context);
        init();
    }

    public LikeRefreshTipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeRefreshTipContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.home_like_refresh_tip_container, this);
        tipView = (TextView) findViewById(R.id.home_like_refresh_tip);
        tipView.setVisibility(GONE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The offset scales with screen width at 45/360 of widthPixels, truncated by integer math;
        // a 1080-pixel-wide screen gives 1080 * 45 / 360 = 135 pixels.
        tipTopOffset = screenWidth * 45 / 360;
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.home_like_title_height);
    }

    @Override
    public void handleMessage(Object message) {
        // A null message is ignored, and so is a message of any type other than the two checked
        // below.
        if (null == message) {
            return;
        }

        if (message instanceof LikeRefreshedEvent.LikeRefreshedData) {
            playRefreshAnimation();
        } else if (message instanceof LikeViewMessageEvent.DataBean) {
            updateTopMargin((LikeViewMessageEvent.DataBean) message);
        }
    }

    /**
     * Places the container at the reported like-section Y, but never above a default top made of
     * the scaled offset, the status bar height and the title height. For example, with a default
     * of 135 + 60 + 120 = 315, a homeLikeY of 500 gives a margin of 500, while 300 (top -15) or
     * exactly 315 (top 0) both give 315.
     */
    private void updateTopMargin(LikeViewMessageEvent.DataBean dataBean) {
        int statusbarHeight = UiUtil.getStatusInParentHeightWithVersion(getContext());

        int defTopValue = tipTopOffset + statusbarHeight + titleHeight;

        int top = dataBean.homeLikeY - defTopValue;
        // The cast requires the container's parent to supply RelativeLayout params;
        // setLayoutParams afterwards makes the new margin take effect.
        RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        if (top > 0) {
            lp.topMargin = dataBean.homeLikeY;
        } else {
            lp.topMargin = defTopValue;
        }
        setLayoutParams(lp);
    }

    /**
     * Builds one AnimationSet from two fades: a 500 ms linear fade-in from the start, and a 500 ms
     * fade-out that begins 2000 ms in, so the whole run ends at 2500 ms.
     */
    public void playRefreshAnimation() {
        // Clearing the old animation first makes a repeated refresh restart the sequence from the
        // beginning, and INVISIBLE keeps the tip hidden until the fade-in starts.
        tipView.clearAnimation();
        tipView.setVisibility(INVISIBLE);

        final AnimationSet animationSet = new AnimationSet(true);

        final AlphaAnimation appearAnimation = new AlphaAnimation(0.f, 1.f);
        appearAnimation.setDuration(500);
        appearAnimation.setStartTime(0);
        appearAnimation.setFillAfter(false);
        appearAnimation.setFillBefore(false);
        appearAnimation.setInterpolator(new LinearInterpolator());
        appearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The tip becomes visible only when the fade-in actually begins, so its alpha
                // change can be seen.
                tipView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.setVisibility(VISIBLE);
            }
        });

        final AlphaAnimation disappearAnimation = new AlphaAnimation(1.f, 0.f);
        disappearAnimation.setDuration(500);
        disappearAnimation.setStartOffset(2000);
        disappearAnimation.setInterpolator(new LinearInterpolator());
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade-out returns the tip to GONE, the same state init leaves it
                // in.
                tipView.setVisibility(GONE);
            }
        });
        animationSet.addAnimation(appearAnimation);
        animationSet.addAnimation(disappearAnimation);
        tipView.startAnimation(animationSet);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This pairs with the registrations made on attach, so events stop reaching a view that
        // has left the window.
        Messenger.unregister(LikeRefreshTipContainer.this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration repeats on every attach, so a view that is detached and attached again
        // receives events again.
        Messenger.register(LikeRefreshTipContainer.this, LikeRefreshNoticeEvent.class);
        Messenger.register(LikeRefreshTipContainer.this, LikeRefreshedEvent.class);
        Messenger.register(LikeRefreshTipContainer.this, LikeViewMessageEvent.class);
    }
}
