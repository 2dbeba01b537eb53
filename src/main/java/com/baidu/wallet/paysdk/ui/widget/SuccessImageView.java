/*
 * Plays the payment-success animation once. An inner handler swaps in frames
 * bd_wallet_paysuccess_1 through _15, 20 ms apart. After the last frame the view stops itself and
 * notifies the listener passed to startAnimation. The handler is a non-static inner class, so it
 * reads and writes the view's frameIndex and context directly.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

/**
 * 支付成功页的动画
 */
public class SuccessImageView extends ImageView {

    /**
     * Frame currently shown, from 1 to 15; each startAnimation resets it to 1.
     */
    private int frameIndex = 1;

    private Context context;

    private SuccessFrameHandler handler;

    private AnimationOverListener animationOverListener;

    public static final int SHOW_PAY_RESULT_DELAY = 500;

    private class SuccessFrameHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            if (msg.what == 1) {
                Message toSend = Message.obtain();
                // Trace: start shows frame 1, and ticks then show frames 2 through 15. The tick at
                // 15 shows it again and schedules message 2, which stops the animation 20 ms
                // later.
                if (frameIndex < 15) {
                    frameIndex++;
                    setImageDrawable(ResUtils.getDrawable(context,
                            getFrameResByIndex()));
                    toSend.what = 1;
                } else if (frameIndex == 15) {
                    setImageDrawable(ResUtils.getDrawable(context,
                            getFrameResByIndex()));
                    toSend.what = 2;
                }
                sendMessageDelayed(toSend, 20);
            } else if (msg.what == 2) {
                stopAnimation();
            }
        }
    }

    public SuccessImageView(Context context) {
        super(context);
        this.context = context;
        handler = new SuccessFrameHandler();
        handler.removeCallbacksAndMessages(null);
    }

    public SuccessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new SuccessFrameHandler();
        handler.removeCallbacksAndMessages(null);
    }

    public void startAnimation(AnimationOverListener listener) {
        if (handler == null) {
            handler = new SuccessFrameHandler();
            handler.removeCallbacksAndMessages(null);
        }

        this.animationOverListener = listener;
        this.frameIndex = 1;
        setImageDrawable(ResUtils.getDrawable(context,
                getFrameResByIndex()));
        handler.sendEmptyMessageDelayed(1, 20);
    }

    /**
     * Also runs if called before the last frame. The listener is cleared after firing, so it is
     * told at most once per startAnimation, and a second stop does nothing.
     */
    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (animationOverListener != null) {
            animationOverListener.onAnimationOver();
            animationOverListener = null;
        }
    }

    /**
     * Indexes above 15 fall back to the last frame name.
     */
    private String getFrameResByIndex() {
        if (this.frameIndex <= 15) {
            return "bd_wallet_paysuccess_" + this.frameIndex;
        }
        return "bd_wallet_paysuccess_15";
    }

    public interface AnimationOverListener {
        void onAnimationOver();
    }
}
