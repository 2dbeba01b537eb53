/*
 * Floats like icons up from the bottom-right corner of a RelativeLayout and removes each one when
 * its animation ends. init loads four coloured drawables, sizes one shared set of layout params
 * and makes the random source. onMeasure caches the size that addHeart and the path helpers read.
 * Each addHeart call adds an ImageView and starts a set that turns it by a random angle while a
 * 4000 ms path animator moves it to a random point on the top edge. Per-frame and end listeners
 * move, fade, scale and finally remove it. Custom bitmaps, once added, replace the coloured
 * drawables until recycle clears them.
 */
package com.baidu.cyvoto.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {

    /**
     * 视图宽
     */
    private int viewWidth;

    /**
     * 视图高
     */
    private int viewHeight;

    /**
     * 心形图标的宽、高
     */
    private int heartWidth;
    private int heartHeight;

    /**
     * One instance is set on every heart view, so changing it affects all hearts. It pins each
     * heart bottom-right until the path listener starts setting X and Y.
     */
    private LayoutParams heartLayoutParams;

    /**
     * Holds exactly four entries filled in init. addHeart indexes it with random.nextInt(4), so
     * the array length and that bound must change together.
     */
    private Drawable[] likeDrawables;

    private Interpolator interpolator;

    /**
     * Shared by every random choice: image pick, rotation, path control points and end x.
     */
    private Random random;

    /**
     * Custom like images of this view, created empty by each constructor.
     */
    private ArrayList<Bitmap> customBitmaps;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public PeriscopeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public PeriscopeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attributeSet, int defStyle,
            int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        init();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void init() {
        this.interpolator = new LinearInterpolator();
        this.random = new Random();

        likeDrawables = new Drawable[4];
        Drawable likeRed = getResources().getDrawable(R.drawable.live_like_red);
        Drawable likeYellow = getResources().getDrawable(R.drawable.live_like_yellow);
        Drawable likeBlue = getResources().getDrawable(R.drawable.live_like_blue);
        Drawable likeGreen = getResources().getDrawable(R.drawable.live_like_green);

        likeDrawables[0] = likeRed;
        likeDrawables[1] = likeYellow;
        likeDrawables[2] = likeBlue;
        likeDrawables[3] = likeGreen;

        // All four icons use the red drawable's intrinsic size. If that drawable is null, the
        // fixed 91 wide by 81 high fallback is used instead.
        if (likeRed != null) {
            heartHeight = likeRed.getIntrinsicHeight();
            heartWidth = likeRed.getIntrinsicWidth();
        } else {
            heartHeight = 81;
            heartWidth = 91;
        }

        heartLayoutParams = new LayoutParams(heartWidth, heartHeight);
        heartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        heartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // An 18dp right margin, converted through UiUtil with the application instance rather than
        // this view's context.
        heartLayoutParams.setMargins(0, 0, UiUtil.dip2px(BNApplication.getInstance(), 18f), 0);

        customBitmaps = new ArrayList<Bitmap>();

        /**
         * oppo 设备上使用软件绘制
         */
        String manufacturer = Build.MANUFACTURER;
        // The match is case-insensitive and substring-based, so "OPPO" also switches this layout
        // to software rendering. A null or empty manufacturer skips the check.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("oppo")) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Caches the measured size. Until both values are positive, addHeart returns early, which
     * keeps random.nextInt in randomPoint from getting a zero bound and throwing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * 开始动画，添加心形图标
     */
    public void addHeart() {
        // getWidth() is checked as well because the path's end point uses
        // random.nextInt(getWidth()), which throws IllegalArgumentException for zero before
        // layout.
        if (viewWidth <= 0 || viewHeight <= 0 || getWidth() <= 0) {
            return;
        }
        ImageView heartView = new ImageView(getContext());
        heartView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Custom bitmaps take priority. With none added, one of the four drawables is picked
        // uniformly.
        if (customBitmaps.size() > 0) {
            heartView
                    .setImageBitmap(customBitmaps.get(random.nextInt(customBitmaps.size())));
        } else {
            heartView.setImageDrawable(likeDrawables[random.nextInt(4)]);
        }

        heartView.setLayoutParams(heartLayoutParams);
        // The heart is added before its animator is built. HeartRemoveListener removes this same
        // instance, so every added heart leaves once its animation ends.
        addView(heartView);

        Animator animator = createAnimator(heartView);
        animator.addListener(new HeartRemoveListener(heartView));
        animator.start();
    }

    public void addCustomLikeImageBitmap(Bitmap customLikeBitmap) {
        customBitmaps.add(customLikeBitmap);
    }

    /**
     * Wraps the rotation-plus-path set in an outer set that carries the linear interpolator and
     * the target. addHeart starts this outer set and listens to it for the end.
     */
    private Animator createAnimator(View zanView) {
        AnimatorSet animatorSet = createAnimatorSet(zanView);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.play(animatorSet);
        finalSet.setInterpolator(interpolator);
        finalSet.setTarget(zanView);
        return finalSet;
    }

    /**
     * 随机旋转动画
     */
    private Animator createRotationAnimator(View target) {
        // With a single value, ObjectAnimator animates from the view's current rotation (0 for a
        // new ImageView) to the random angle. It keeps ValueAnimator's default 300 ms duration,
        // not the path's 4000 ms.
        ObjectAnimator rotation = ObjectAnimator
                .ofFloat(target, ROTATION, randomRotation());
        return rotation;
    }

    /**
     * 根据排列随机生成上升路径
     */
    private ValueAnimator createPathAnimator(View target) {

        // PointEvaluator gets two control points: randomPoint(2), whose y is limited to the top
        // half, and randomPoint(1), over the full height. With viewWidth 600, viewHeight 1000 and
        // a 91 by 81 heart, the start is (463.5, 919).
        ValueAnimator pathAnimator = ValueAnimator.ofObject(new PointEvaluator(
                        randomPoint(2), randomPoint(1)),
                // 初始坐标，最右下
                new PointF(viewWidth - heartWidth * 1.5f, viewHeight - heartHeight),
                // 终点坐标，顶部随机一点，范围为PeriscopeLayout区域内
                new PointF(random.nextInt(this.getWidth()), 0));

        pathAnimator.addUpdateListener(new HeartPathUpdateListener(target));//添加动画改变监听事件

        pathAnimator.setTarget(target);
        // Fixed at 4000 ms. The fade and scale thresholds in HeartPathUpdateListener are fractions
        // of this run.
        pathAnimator.setDuration(4000);
        return pathAnimator;
    }

    /**
     * 动画集合
     */
    private AnimatorSet createAnimatorSet(View target) {
        Animator rotationAnimator = createRotationAnimator(target);
        ValueAnimator pathAnimator = createPathAnimator(target);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators start together, so the set ends when the longer path animator ends.
        animatorSet.playTogether(rotationAnimator, pathAnimator);
        return animatorSet;
    }

    /**
     * @param portion 将高度分成几份
     * @return 在某个范围的随机点
     */
    private PointF randomPoint(int portion) {
        PointF pointF = new PointF();
        // x falls in [0, viewWidth). y is drawn in [0, viewHeight) and then integer-divided, for
        // example 733 / 2 = 366 for portion 2.
        pointF.x = random.nextInt(viewWidth);
        pointF.y = random.nextInt(viewHeight) / portion;
        return pointF;
    }


    /**
     * @return 随机旋转角度
     */
    public float randomRotation() {
        // nextFloat is in [0, 1), so the angle lies in [-14.3, 14.3) degrees. For example, 0.75
        // gives 21.45 - 14.3 = 7.15.
        return random.nextFloat() * 28.6f - 14.3f;
    }

    /**
     * 回收bitmap
     */
    public void recycle() {
        // Bitmaps are recycled and removed from the list, so addHeart falls back to the colours.
        for (Bitmap bitmap : customBitmaps) {
            bitmap.recycle();
        }
        customBitmaps.clear();
    }

    /**
     * 动画结束后移除View
     */
    private class HeartRemoveListener extends AnimatorListenerAdapter {

        private View heartView;

        public HeartRemoveListener(View heartView) {
            this.heartView = heartView;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Fires for the outer set from createAnimator, so the heart is removed only after both
            // rotation and path have ended.
            PeriscopeLayout.this.removeView(heartView);
        }
    }

    /**
     * 沿路径移动，并随进度改变透明度和缩放
     */
    private class HeartPathUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View heartView;

        public HeartPathUpdateListener(View heartView) {
            this.heartView = heartView;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The point comes from PointEvaluator between the start and end set in
            // createPathAnimator. setX and setY override the bottom-right placement from the
            // layout params.
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            heartView.setX(pointF.x);
            heartView.setY(pointF.y);

            // Alpha rises from 0 to 1 over the first half and falls back to 0 over the second.
            // Fraction 0.25 gives alpha 0.5 and scale 0.75; fraction 0.75 gives alpha 0.5. Scale
            // is set only in the first half, so it stays near 1 while the heart fades.
            if (Float.compare(valueAnimator.getAnimatedFraction(), 0.5f) > 0) {
                heartView.setAlpha((1 - valueAnimator.getAnimatedFraction()) * 2);
            } else if (Float.compare(valueAnimator.getAnimatedFraction(), 0.5f) == 0) {
                heartView.setAlpha(0.99f);
            } else {
                heartView.setAlpha(valueAnimator.getAnimatedFraction() * 2);
                heartView.setScaleX(valueAnimator.getAnimatedFraction() + 0.5f);
                heartView.setScaleY(valueAnimator.getAnimatedFraction() + 0.5f);
            }
        }

    }

}
