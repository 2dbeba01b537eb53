/*
 * Network image view that zooms itself in response to integer events and can copy its zoom and
 * sensor totals into a SavedStatusBundles object and take them back. animateScale either eases the
 * scale back to 1 over 200 ms or jumps to a new scale clamped to 1.0–1.2, and isAnimating covers
 * the span from start to end. Downloaded bitmaps are trimmed at the top before being shown.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.travel.toutu.SavedStatusBundles;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.impl.ImageResponse;

public class TravelBeyondVisibleView extends DrawableNetworkImageView {
    /**
     * True from the start of animateScale until its end listener runs; while true, getSavedStatus
     * records a scale of 1.0 instead of the current one.
     */
    private boolean isAnimating = false;
    /**
     * animateScale does nothing unless canAnimate is true and animationDisabled is false.
     */
    private boolean canAnimate = true;

    public void setCanAnnimation(boolean canAnnimation) {
        this.canAnimate = canAnnimation;
    }

    /**
     * The sensor totals and moveAtKkPosIsFirst are only copied to and from SavedStatusBundles in
     * this class.
     */
    private float sensorXTotal = 0f;
    private float sensorYTotal = 0f;
    private boolean moveAtKkPosIsFirst;
    private boolean animationDisabled = false;

    public TravelBeyondVisibleView(Context context) {
        super(context);
        init(context, null);
    }

    public TravelBeyondVisibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TravelBeyondVisibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Skipped in layout editor previews, where isInEditMode is true.
        if (!isInEditMode()) {
            setScaleX(1f);
            setScaleY(1f);
            isAnimating = false;
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }//end layout()

    //-------------------- 状态相关 ------------------//
    public SavedStatusBundles getSavedStatus() {
        final SavedStatusBundles bundle = new SavedStatusBundles();
        bundle.scaleX = isAnimating ? 1.0f : getScaleX();
        bundle.scaleY = isAnimating ? 1.0f : getScaleY();
        // The snapshot always marks isAutomoved true and markForKk false, and it does not set the
        // translation fields.
        bundle.isAutomoved = true;
        bundle.markForKk = false;
        bundle.moveAtKkPosIsFirst = moveAtKkPosIsFirst;
        bundle.sensorXTotal = sensorXTotal;
        bundle.sensorYTotal = sensorYTotal;
        return bundle;
    }//end getSavedStatus()

    public void restoreStatus(final SavedStatusBundles savedStatusBundle) {
        // Scale and translation are applied in a Runnable posted to a Handler on the calling
        // thread's looper, so they take effect after the current message; the plain fields below
        // are set at once.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setScaleX(savedStatusBundle.scaleX);
                setScaleY(savedStatusBundle.scaleY);
                setTranslationX(savedStatusBundle.translationX);
                setTranslationY(savedStatusBundle.translationY);
            }
        });

        moveAtKkPosIsFirst = savedStatusBundle.moveAtKkPosIsFirst;
        sensorXTotal = savedStatusBundle.sensorXTotal;
        sensorYTotal = savedStatusBundle.sensorYTotal;
    }//end restoreStatus()

    public void clearMoveAtKkPosIsFirst() {
        moveAtKkPosIsFirst = false;
    }

    public void animateScale(int eventType) {
        if (canAnimate && !animationDisabled) {
            isAnimating = true;
            AnimatorSet animSet = new AnimatorSet();
            // Integer.MAX_VALUE means return to scale 1 over 200 ms; any other value is a scale
            // step.
            if (eventType == Integer.MAX_VALUE) { //back to normal scale
                animSet.playTogether(ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1),
                        ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1));
                animSet.setDuration(200);
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animSet.start();
            } else {
                // The step is eventType/1200 added to the current X scale, clamped to [1.0, 1.2].
                // Example: at 1.0, eventType 120 gives 1.1; 600 gives 1.5, clamped to 1.2; -2400
                // gives -1.0, clamped to 1.0.
                float scaleXSet = getScaleX() + eventType / 1200f;
                scaleXSet = scaleXSet > 1.2f ? 1.2f : scaleXSet;
                scaleXSet = scaleXSet < 1f ? 1f : scaleXSet;
                // Both axes take scaleXSet, so Y follows X and the zoom stays uniform.
                animSet.playTogether(ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scaleXSet),
                        ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleXSet));
                // A zero duration makes the step an immediate jump; the end listener still clears
                // isAnimating.
                animSet.setDuration(0);
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animSet.start();
            }
        }
    }//end animateScale()

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void processResult(Response resp) {
        Bitmap resultBmp = null;
        // Only Bitmap results are shown; resp is cast to ImageResponse to read isCache, and the
        // second setImageBitmap argument is true when the image did not come from the cache.
        if (resp.result() != null && resp.result() instanceof Bitmap) {
            resultBmp = (Bitmap) resp.result();
            // Drops the top 48 rows and keeps the full width; a 400-pixel-tall bitmap becomes 352
            // pixels tall.
            resultBmp = Bitmap.createBitmap(resultBmp, 0, 48, resultBmp.getWidth(), resultBmp.getHeight() - 48);
            setImageBitmap(resultBmp, !((ImageResponse) resp).isCache());
        }
    }
}
