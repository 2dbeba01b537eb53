/*
 * Plays a ripple by animating its children one after another. startAnim makes a child visible,
 * scales it from 0 to full size while fading it out, and queues a message that starts the next
 * child after waveInterval milliseconds. The chain runs through MyHandler until the last child,
 * whose message is MSG_WAVE_FINISH and starts nothing further. With 3 children, an interval of 500
 * and a duration of 3000, waves start at 0, 500 and 1000 ms and the last ends at 4000 ms.
 */
package com.baidu.bainuo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class WaveExpansionAnim extends RelativeLayout {
    /**
     * Delay in milliseconds between the starts of consecutive children; defaults to 500.
     */
    private int waveInterval;
    /**
     * Length of each child's scale and fade animation in milliseconds; defaults to 3000.
     */
    private int animDuration;
    private WaveExpasionListener animListener;
    private MyHandler animHandler;

    public interface WaveExpasionListener{
        public void onAnimStart();
        public void onAnimEnd();
    }

    public WaveExpansionAnim(Context context) {
        super(context);
        waveInterval = 500;
        animDuration = 3*1000;
        animHandler = new MyHandler(this);
    }

    public WaveExpansionAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveInterval = 500;
        animDuration = 3*1000;
        animHandler = new MyHandler(this);
    }

    public WaveExpansionAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveInterval = 500;
        animDuration = 3*1000;
        animHandler = new MyHandler(this);
    }

    /**
     * Affects only waves started afterward; a message already queued keeps the delay it was sent
     * with.
     */
    public void setParams(int interval, int duration){
        this.waveInterval = interval;
        this.animDuration = duration;
    }

    public void startAnim(int index){
        // An index at or past the child count is ignored; starting at 0 runs the whole sequence.
        if (index < getChildCount()) {
            View view = getChildAt(index);
            view.setVisibility(View.VISIBLE);

            final int indexTemp = index;
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleXanimator = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
            scaleXanimator.setDuration(animDuration);

            ObjectAnimator scaleYanimator = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
            scaleYanimator.setDuration(animDuration);

            ObjectAnimator alphanimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            alphanimator.setDuration(animDuration);

            animatorSet.playTogether(scaleXanimator, scaleYanimator, alphanimator);

            // The listener fires once per child, so with 3 children onAnimStart and onAnimEnd are
            // each called three times.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if(animListener != null){
                        animListener.onAnimStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(animListener != null){
                        animListener.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();

            // Children before the last chain to the next index; the last one sends MSG_WAVE_FINISH
            // instead.
            if (indexTemp < (getChildCount() - 1)) {
                Message msg = Message.obtain();
                msg.arg1 = indexTemp + 1;
                msg.what = MyHandler.MSG_WAVE_INVOKE;
                animHandler.sendMessageDelayed(msg, waveInterval);
            }else if(indexTemp == (getChildCount() - 1)){
                Message msg = Message.obtain();
                msg.arg1 = indexTemp;
                msg.what = MyHandler.MSG_WAVE_FINISH;
                animHandler.sendMessageDelayed(msg, waveInterval);
            }
        }
    }

    public void setAnimListener(WaveExpasionListener listener){
        this.animListener = listener;
    }

    public class MyHandler extends WeakHandler<WaveExpansionAnim> {
        public static final int MSG_WAVE_INVOKE = 1000;
        public static final int MSG_WAVE_FINISH = 500;

        protected MyHandler(WaveExpansionAnim owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view is fetched through getOwner rather than held directly by this handler.
            WaveExpansionAnim expansionAnim = getOwner();

            switch (msg.what) {
                case MSG_WAVE_INVOKE:
                    expansionAnim.startAnim(msg.arg1);
                    break;
                case MSG_WAVE_FINISH:
                    // last wave started, nothing more to schedule
                    break;
            }

        }
    } ;
}
