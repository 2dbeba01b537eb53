/*
 * Supplies the header view shown above a pull-to-refresh list: a circle image that turns while the
 * user drags, a status line and a small icon. The list calls onPulldown as the drag goes on; each
 * call rotates the circle, picks the pull or release text and posts the pull value as a
 * ToutuPtrPulldownMessageEvent through Messenger. onRefresh switches to a spinning circle with the
 * refreshing text and clears isIdle, so the next onPulldown stops the spin and brings the icon
 * back.
 */
package com.baidu.cyvoto.social;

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

public class BearPulldownViewProvider implements PulldownViewProvider {
    private View pulldownView;
    private LinearLayout circleLayout;
    private ImageView circleView;
    private TextView statusText;
    private ImageView circleIcon;
    private Context mContext;
    private String stateTextPullDown = null;
    private String stateTextRelease = null;
    private String stateTextRefreshing = null;

    /**
     * The layout is inflated without a parent. The icon starts invisible and first becomes visible
     * on a pull that follows a refresh.
     */
    public BearPulldownViewProvider(Context context) {
        mContext = context;
        pulldownView = LayoutInflater.from(mContext).inflate(R.layout.native_home_ptr_pulldown_bearanim,null);
        circleLayout = (LinearLayout) pulldownView.findViewById(R.id.native_home_ptr_circle_layout);
        circleView = (ImageView) pulldownView.findViewById(R.id.native_home_ptr_circle);
        statusText = (TextView) pulldownView.findViewById(R.id.native_home_ptr_status);
        circleIcon = (ImageView) pulldownView.findViewById(R.id.native_home_ptr_circle_image);
        stateTextPullDown = mContext.getString(R.string.ptr_pulldown_for_native_label_pull_to_refres);
        stateTextRelease = mContext.getString(R.string.ptr_pulldown_for_native_label_release_for_refresh);
        stateTextRefreshing = mContext.getString(R.string.ptr_pulldown_for_native_label_refreshing);

        circleView.setImageResource(R.drawable.social_contacts_friend_with_data_pulldown_circle_icon);
        circleIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getPulldownView() {
        return pulldownView;
    }

    /**
     * Fixed at 80 dp, converted to pixels for the current screen density by dip2px.
     */
    @Override
    public int getPulldownViewHeight() {
        return dip2px(mContext,80f);
    }
    /**
     * True until onRefresh starts the spin. The first onPulldown after that resets it and undoes
     * the refreshing look.
     */
    private boolean isIdle = true;
    @Override
    public void onPulldown(boolean outOfRange, int pullDown) {
        if(!isIdle) {
            isIdle = true;
            circleView.clearAnimation();
            // The icon reappears 100 ms later, through a Handler on the calling thread's looper,
            // after the spin has been cleared.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    circleIcon.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
        rotateCircle(pullDown);
        // The release text shows past the threshold, the pull-down text otherwise.
        if(outOfRange)
            statusText.setText(stateTextRelease);
        else
            statusText.setText(stateTextPullDown);
        Messenger.post(new ToutuPtrPulldownMessageEvent(new ToutuPtrPulldownMessageEvent.PullData(pullDown)));
    }

    /**
     * Adds pullDown degrees to the current angle, so rotation builds up across calls: at 30° a
     * value of 15 ends at 45°. A zero duration makes the animator jump straight to the target.
     */
    private void rotateCircle(int pullDown) {
        float toDeg = circleView.getRotation()+pullDown;
        ObjectAnimator animator = ObjectAnimator.ofFloat(circleView, "rotation", circleView.getRotation(), toDeg);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * A linear interpolator keeps the loaded rotation at constant speed. The animation is cleared
     * on the next onPulldown.
     */
    @Override
    public void onRefresh() {
        isIdle = false;
        circleIcon.setVisibility(View.GONE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.native_homg_load_more_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        circleView.startAnimation(rotateAnimation);
        statusText.setText(stateTextRefreshing);
    }

    @Override
    public void setLastUpdateTime(Long time) {
    }

    /**
     * The setters only store the text. The label changes the next time onPulldown or onRefresh
     * runs.
     */
    @Override
    public void setStateTextPullDown(String pullDown) {
        stateTextPullDown = pullDown;
    }

    @Override
    public void setStateTextRelease(String release) {
        stateTextRelease = release;
    }

    @Override
    public void setStateTextRefreshing(String refreshing) {
        stateTextRefreshing = refreshing;
    }

    @Override
    public String getStateTextPullDown() {
        return stateTextPullDown;
    }

    @Override
    public String getStateTextRelease() {
        return stateTextRelease;
    }

    @Override
    public String getStateTextRefreshing() {
        return stateTextRefreshing;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * results to the nearest pixel: 3 dp at density 2.625 is 7.875, plus 0.5 is 8.375, so 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
