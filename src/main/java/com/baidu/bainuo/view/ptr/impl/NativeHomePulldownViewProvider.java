/*
 * Supplies the pull-to-refresh header with a turning circle and a status label. onPulldown turns
 * the circle by the pull percent, picks the pull or release label and posts the percent as a
 * message event. onRefresh hides the circle image, starts a looping animation and shows the
 * refreshing label. The idle flag links the two: onRefresh sets it to false, and the next
 * onPulldown stops the loop and schedules the image and pull label to return. The labels start
 * from string resources and can be replaced through the setters.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.toutu.ToutuPtrPulldownMessageEvent;
import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.alvatix.R;

/**
 * ptr 下拉刷新 NativeHomePulldownViewProvider
 */
public class NativeHomePulldownViewProvider implements PulldownViewProvider {

    private Context mContext;
    private View pulldownView;
    private LinearLayout circleLayout;
    private ImageView circleView;
    private ImageView circleImage;
    private TextView statusText;
    /**
     * False from onRefresh until the next onPulldown, which uses it to undo the refresh state
     * exactly once.
     */
    private boolean idle = true;

    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;

    /**
     * Adds 0.5 before truncating so the result rounds: 80 dp at density 2.0 gives 160.5, cast to
     * 160.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public NativeHomePulldownViewProvider(Context context) {
        this.mContext = context;
        pulldownView = LayoutInflater.from(mContext).inflate(R.layout.native_home_ptr_pulldown_bearanim, null);
        circleLayout = (LinearLayout) pulldownView.findViewById(R.id.native_home_ptr_circle_layout);
        circleView = (ImageView) pulldownView.findViewById(R.id.native_home_ptr_circle);
        statusText = (TextView) pulldownView.findViewById(R.id.native_home_ptr_status);
        circleImage = (ImageView) pulldownView.findViewById(R.id.native_home_ptr_circle_image);
        pullLabel = context.getString(R.string.ptr_pulldown_for_native_label_pull_to_refres);
        releaseLabel = context.getString(R.string.ptr_pulldown_for_native_label_release_for_refresh);
        refreshingLabel = context.getString(R.string.ptr_pulldown_for_native_label_refreshing);
    }

    @Override
    public View getPulldownView() {
        return pulldownView;
    }

    @Override
    public int getPulldownViewHeight() {
        // A fixed height rather than one measured from the layout, recomputed from the display
        // density on each call.
        return dip2px(mContext, 80);
    }

    @Override
    public void onPulldown(boolean canRefresh, int percent) {

        if (!idle) {
            idle = true;
            circleView.clearAnimation();
            // The Handler binds to the calling thread's Looper, so 100 ms later that thread shows
            // the image again and writes the pull label, whichever label the lines below set in
            // the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    circleImage.setVisibility(View.VISIBLE);
                    statusText.setText(pullLabel);
                }
            }, 100);

        }
        rotateCircle(percent);
        if (canRefresh) {
            statusText.setText(releaseLabel);
        } else {
            statusText.setText(pullLabel);
        }
        // Posted on every call, including the first one after a refresh.
        Messenger.post(new ToutuPtrPulldownMessageEvent(new ToutuPtrPulldownMessageEvent.PullData(percent)));

    }

    private void rotateCircle(int percent) {
        // The turn is relative: with the circle at 30 degrees and percent 10 it ends at 40, so
        // repeated calls keep adding.
        float toDegrees = circleView.getRotation() + percent;
        ObjectAnimator circleAnimate = ObjectAnimator.ofFloat(circleView, "rotation", circleView.getRotation(), toDegrees);
        // Zero duration applies the new angle at once instead of animating toward it.
        circleAnimate.setDuration(0);
        circleAnimate.start();
    }

    @Override
    public void onRefresh() {
        idle = false;
        circleImage.setVisibility(View.GONE);
        // Runs until the next onPulldown clears it; the rotation property set by rotateCircle is
        // left as it was.
        Animation refreshAnim = AnimationUtils.loadAnimation(mContext, R.anim.native_homg_load_more_anim);
        refreshAnim.setInterpolator(new LinearInterpolator());
        circleView.startAnimation(refreshAnim);
        statusText.setText(refreshingLabel);
    }

    @Override
    public void setLastUpdateTime(Long ts) {

    }

    @Override
    public void setStateTextPullDown(String text) {
        pullLabel = text;
    }

    @Override
    public void setStateTextRelease(String text) {
        releaseLabel = text;
    }

    @Override
    public void setStateTextRefreshing(String text) {
        refreshingLabel = text;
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
