/*
 * Plays a looping 21-frame loading animation by swapping in drawables named
 * bd_wallet_cashier_loading_1 through _21 every 40 ms. A handler message with what 3 advances one
 * frame and reschedules itself. The loop therefore runs until stopAnimation clears the queue,
 * either when called directly or on receiving message 4. The handler reaches the view through a
 * weak reference, so pending messages do not keep the view alive.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

import java.lang.ref.WeakReference;

/**
 * 中间的loading控件
 */
public class PayLoadingImageView extends ImageView {
    /**
     * Index of the frame on screen, from 1 to 21.
     */
    public int mCurrentFrameIndex = 1;

    /**
     * Set to null by stopAnimation and rebuilt by the next startAnimation.
     */
    private LoadingFrameHandler handler;

    public Context mContext;

    private static class LoadingFrameHandler extends Handler {

        WeakReference<PayLoadingImageView> owner;

        public LoadingFrameHandler(WeakReference<PayLoadingImageView> owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the view has been collected, the weak reference yields null and the message is
            // ignored, which also ends the loop because nothing is rescheduled.
            if (msg == null || this.owner.get() == null) {
                return;
            }

            if (msg.what == 3) {
                Message toSend = Message.obtain();
                toSend.what = 3;
                // Trace: at 20 the tick moves to 21 and shows it. The next tick shows 21 again and
                // resets to 1, so the tick after that shows frame 2.
                if (this.owner.get().mCurrentFrameIndex < 21) {
                    this.owner.get().mCurrentFrameIndex++;
                    this.owner.get().setImageDrawable(
                            ResUtils.getDrawable(this.owner.get().mContext,
                                    this.owner.get().getFrameResByIndex()));
                } else if (this.owner.get().mCurrentFrameIndex == 21) {
                    this.owner.get().setImageDrawable(
                            ResUtils.getDrawable(this.owner.get().mContext,
                                    this.owner.get().getFrameResByIndex()));
                    this.owner.get().mCurrentFrameIndex = 1;
                }
                // Rescheduled after every what-3 tick, so the loop ends only when its messages are
                // removed.
                sendMessageDelayed(toSend, 40);
            } else if (msg.what == 4) {
                this.owner.get().stopAnimation();
            }
        }
    }

    public PayLoadingImageView(Context context) {
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
        handler = new LoadingFrameHandler(new WeakReference<PayLoadingImageView>(this));
        handler.removeCallbacksAndMessages(null);
    }

    public PayLoadingImageView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        mContext = context.getApplicationContext();
        handler = new LoadingFrameHandler(new WeakReference<PayLoadingImageView>(this));
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A new handler is needed after stopAnimation has dropped the old one. Each start resets to
     * frame 1 and removes any pending tick, so only one loop runs at a time.
     */
    public void startAnimation() {
        if (handler == null) {
            handler = new LoadingFrameHandler(new WeakReference<PayLoadingImageView>(this));
            handler.removeCallbacksAndMessages(null);
        }

        this.mCurrentFrameIndex = 1;
        setImageDrawable(ResUtils.getDrawable(mContext,
                getFrameResByIndex()));
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 40);
    }

    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private String getFrameResByIndex() {
        if (this.mCurrentFrameIndex <= 21) {
            return "bd_wallet_cashier_loading_" + this.mCurrentFrameIndex;
        }
        return "bd_wallet_cashier_loading_21";
    }
}
