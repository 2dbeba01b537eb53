/*
 * A FrameLayout acting as the pull-to-refresh header, whose height is driven through its layout
 * params, either set at once or animated linearly from its current height.
 */
package com.baidu.cyvoto.rn.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class BNStyleRefreshViewContainer extends FrameLayout {
    public BNStyleRefreshViewContainer(Context context) {
        super(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Truncates to whole pixels; re-setting the params requests a new layout. It does nothing
     * while getLayoutParams() returns null.
     */
    public void setHeight(float distance) {
        Log.d("BNStyleRefreshViewContainer", "BNStyleRefreshViewContainer setHeight " + distance);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = (int) distance;
            setLayoutParams(lp);
        }
    }

    public void changeHeightTo(float height, int time)
    {
        // Starts from the laid-out height, not the last requested one. Each frame routes through
        // setHeight, so the same layout-params rules apply.
        final ValueAnimator animator = ValueAnimator.ofFloat(getHeight(), height);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float h = ((float) valueAnimator.getAnimatedValue());
                setHeight(h);
            }
        });

        animator.start();
    }
}
