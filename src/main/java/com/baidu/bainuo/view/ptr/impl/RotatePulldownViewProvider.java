/*
 * A pull-to-refresh header whose arrow image turns as the user pulls and spins while refreshing.
 * getPulldownView inflates the layout once and measures its height. onPulldown adds a rotation
 * proportional to the pull distance to a shared Matrix and sets the pull or release label.
 * onRefresh starts an endless two-turn rotation. getPulldownView must run before onPulldown or
 * onRefresh, since those use the views it looks up.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.alvatix.R;

/**
 * 转动的下拉刷新
 */
public class RotatePulldownViewProvider implements PulldownViewProvider {

    private Context context;
    private View pulldownView;
    private ImageView arrowImage;
    private TextView primaryText;
    private TextView subText;

    /**
     * Accumulates every pull rotation and is reset only when onPulldown receives percent -1.
     */
    private final Matrix rotationMatrix;

    /**
     * -1 means not yet computed; both pivots are set once, from the arrow drawable's size, on the
     * first pull.
     */
    private float pivotX = -1;
    private float pivotY = -1;
    /**
     * -1 until measured. It holds the 60 dp fallback only until getPulldownView inflates and
     * measures the layout.
     */
    private int cachedHeight = -1;

    private final Animation rotateAnimation;
    private Long lastUpdateTime = null;
    private View.OnAttachStateChangeListener attachListener;

    public static final int ROTATION_ANIMATION_DURATION = 1600;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;

    public RotatePulldownViewProvider(Context context) {
        this.context = context;
        rotationMatrix = new Matrix();

        // Two full turns around the arrow's center in each 1600 ms cycle, repeated without end at
        // constant speed.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);


        pullLabel = context.getString(R.string.ptr_pulldown_label_pull_to_refresh);
        releaseLabel = context.getString(R.string.ptr_pulldown_label_release_for_refresh2);
        refreshingLabel = context.getString(R.string.ptr_pulldown_label_refreshing2);
    }

    @Override
    public View getPulldownView() {
        if (pulldownView == null) {
            pulldownView = LayoutInflater.from(context).inflate(R.layout.ptr_pulldown_rotate, null);
            arrowImage = (ImageView) pulldownView.findViewById(R.id.pull_to_refresh_image);
            // The MATRIX scale type makes the image draw through rotationMatrix, which each pull
            // step changes.
            arrowImage.setScaleType(ImageView.ScaleType.MATRIX);

            arrowImage.setImageMatrix(rotationMatrix);

            primaryText = (TextView) pulldownView.findViewById(R.id.pull_to_refresh_text);
            subText = (TextView) pulldownView.findViewById(R.id.pull_to_refresh_sub_text);

            cachedHeight = measureHeight(pulldownView);
        }
        return pulldownView;
    }

    @Override
    public int getPulldownViewHeight() {
        if (cachedHeight < 0) {
            if (pulldownView != null) {
                cachedHeight = measureHeight(pulldownView);
            } else {
                // The fallback applies when the height is requested before the view exists; for
                // example, 60 dp at density 3.0 gives 180 px.
                cachedHeight = dip2px(context, 60.0F);
            }
        }
        return cachedHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onPulldown(boolean canRefresh, int percent) {
        if (lastUpdateTime != null) {
            subText.setVisibility(View.VISIBLE);
        } else {
            subText.setVisibility(View.GONE);
        }

        arrowImage.clearAnimation();
        // Registered only once, and only on API 12 and up. From then on the spin restarts whenever
        // the arrow is attached to a window again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && attachListener == null) {
            attachListener = new View.OnAttachStateChangeListener() {

                @Override
                public void onViewDetachedFromWindow(View view) {
                }

                @Override
                public void onViewAttachedToWindow(View view) {
                    arrowImage.startAnimation(rotateAnimation);
                }
            };
            arrowImage.addOnAttachStateChangeListener(attachListener);
        }
        // Percent -1 clears the earlier rotation. The step below still applies a small turn for
        // -1, for example -1.5 degrees with a 120 px header.
        if (percent == -1) {
            rotationMatrix.reset();
        }
        if (pivotX == -1 || pivotY == -1) {
            pivotX = arrowImage.getDrawable().getIntrinsicWidth() / 2.0f;
            pivotY = arrowImage.getDrawable().getIntrinsicHeight() / 2.0f;
        }
        // One full turn for a pull of twice the header height. With a 120 px header, percent 24
        // gives 24 / 240 * 360 = 36 degrees, added on top of earlier turns.
        float angle = percent / (float) (getPulldownViewHeight() * 2) * 360;
        if (canRefresh) {
            primaryText.setText(releaseLabel);
            // Both branches turn the arrow the same way; only the label differs.
            rotationMatrix.postRotate(angle, pivotX, pivotY);
        } else {
            primaryText.setText(pullLabel);
            rotationMatrix.postRotate(angle, pivotX, pivotY);
        }

        arrowImage.setImageMatrix(rotationMatrix);
    }

    @Override
    public void onRefresh() {
        primaryText.setText(refreshingLabel);
        arrowImage.startAnimation(rotateAnimation);
    }

    @Override
    public void setLastUpdateTime(Long updateTime) {
    }

    @Override
    public void setStateTextPullDown(String textPullDown) {
        pullLabel = textPullDown;
    }

    @Override
    public void setStateTextRelease(String textRelease) {
        releaseLabel = textRelease;
    }

    @Override
    public void setStateTextRefreshing(String textRefreshing) {
        refreshingLabel = textRefreshing;
    }

    /**
     * UNSPECIFIED specs in both directions let the view report its natural height; a null view
     * yields -1.
     */
    public static int measureHeight(View view) {
        if (view == null) {
            return -1;
        }
        final int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    @Override
    public String getStateTextPullDown() {
        return pullLabel;
    }

    @Override
    public String getStateTextRelease() {
        return releaseLabel;
    }

    @Override
    public String getStateTextRefreshing() {
        return refreshingLabel;
    }
}
