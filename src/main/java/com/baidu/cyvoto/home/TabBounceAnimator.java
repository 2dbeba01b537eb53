/*
 * Plays a short bounce on a home bottom-tab view. The view's y moves up by a dimension-resource
 * offset over 200 ms, then falls back over 500 ms with a BounceInterpolator. Null views are
 * ignored.
 */
package com.baidu.cyvoto.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

/**
 * 首页底部Tab栏的‘弹性动画’工具类
 */
public class TabBounceAnimator {

    /**
     * 让参数view的原位置--上移--下移
     */
    public void animateBounce(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator up, down;

        // Animates the absolute "y" property starting from getTop, so the view bounces from its
        // laid-out position. For example, with top 100 and offset 12 it goes 100 to 88 and back to
        // 100.
        int originalY = view.getTop();
        up = ObjectAnimator.ofFloat(view, "y",
                new float[]{originalY, originalY - getAnimOffset()});
        up.setDuration(200);

        down = ObjectAnimator.ofFloat(view, "y",
                new float[]{originalY - getAnimOffset(), originalY});
        // The longer down phase with BounceInterpolator produces the settle-and-bounce at the end.
        down.setDuration(500);
        down.setInterpolator(new BounceInterpolator());

        // playSequentially runs the down phase only after the up phase ends.
        set.playSequentially(up, down);
        set.start();
    }

    private float getAnimOffset() {
        // getDimension returns the resource value already converted to pixels.
        return BNApplication.getInstance().getResources()
                .getDimension(R.dimen.home_tab_anim_offset);
    }

}
