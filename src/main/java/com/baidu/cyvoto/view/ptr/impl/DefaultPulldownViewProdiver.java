/*
 * Builds the classic pull-to-refresh header: an arrow that turns up once the pull passes the
 * release point and back down below it, a progress bar shown while refreshing, a status label, and
 * an optional last-update time line. onPulldown resets the arrow and progress bar visibility on
 * every call, so a pull started after a refresh shows the arrow again. onRefresh hides the arrow
 * and time line and shows the progress bar. The constructor inflates the layout, builds the two
 * rotations and then loads the default texts, including the prefix placed before the formatted
 * time.
 */
package com.baidu.cyvoto.view.ptr.impl;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.alvatix.R;

public class DefaultPulldownViewProdiver implements PulldownViewProvider {

    private View pulldownView;
    private TextView statusTextView;
    private TextView timeTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private Animation rotateUpAnimation, rotateDownAnimation;
    /**
     * Null means no update time is known; onPulldown then hides the time label during the pull.
     */
    private Long lastUpdateTime = null;
    private Context mContext;

    private String pullDownText;
    private String releaseText;
    private String refreshingText;
    private String lastUpdatePrefix;

    /**
     * 获取下拉刷新容器最终展示的视图（可能包含多个组成部分）。 此方法会被调用一次
     * 
     * @return
     */
    @Override
    public View getPulldownView() {
        return pulldownView;
    }

    /**
     * 获取下拉刷新视图的高度 这个值用于下拉刷新容器对于操作行为进行正确的计算和处理，因此必须准确无误
     * 此方法可能会被调用多次
     */
    @Override
    public int getPulldownViewHeight() {
        // Height is read from the root view, which was inflated without a parent and so has no
        // layout params until it is added to one. Until then, or when the height is not a positive
        // size, 60dp is used.
        ViewGroup.LayoutParams lp = pulldownView.getLayoutParams();
        if (lp != null) {
            return lp.height > 0 ? lp.height : dip2px(mContext, 60);
        }

        return dip2px(mContext, 60);
    }

    /**
     * 处理下拉操作
     * @param release 是否处于释放刷新的状态
     * @param offset 显示偏移量
     */
    @Override
    public void onPulldown(boolean release, int offset) {
        // Resetting visibility on every move is what swaps the progress bar left by onRefresh back
        // to the arrow at the start of the next pull.
        arrowImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (null != lastUpdateTime) {
            timeTextView.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.GONE);
        }

        if (release) {
            statusTextView.setText(this.releaseText);
            // Clearing first makes the rotation start from its own start angle. The rotation is
            // played only when the arrow is not already turned up.
            if (arrowImageView.getAnimation() != rotateUpAnimation) {
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);
            }
        } else {
            statusTextView.setText(this.pullDownText);
            // The down rotation plays only when the arrow is currently turned up, so pulling
            // without ever passing the release point leaves the arrow alone. Identity comparison
            // works because each of the two Animation objects is built once and reused.
            if (arrowImageView.getAnimation() == rotateUpAnimation) {
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateDownAnimation);
            }
        }
    }

    /**
     * 处理释放下拉，进入刷新的操作
     */
    @Override
    public void onRefresh() {

        // Clearing drops the fill-after rotation, so the arrow is back in its unrotated pose when
        // the next pull shows it.
        arrowImageView.clearAnimation();
        timeTextView.setVisibility(View.GONE);

        arrowImageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        statusTextView.setText(this.refreshingText);
    }

    /**
     * 设置最后一次更新时间
     * 
     * @param time
     */
    @Override
    public void setLastUpdateTime(Long time) {
        this.lastUpdateTime = time;
        if (null != time) {
            // A time from today shows only hour and minute after the prefix. A time from another
            // day also shows year, month and day, joined with colons as the pattern gives.
            String btime = DateFormat.format(DateUtils.isToday(time) ? "kk:mm" : "yyyy:MM:dd kk:mm", time).toString();
            timeTextView.setText(this.lastUpdatePrefix + btime);
        } else {
            // Clearing the text does not hide the label by itself; onPulldown hides it because
            // lastUpdateTime is now null.
            timeTextView.setText("");
        }
    }

    /**
     * 设置处于下拉刷新的显示文本
     * 
     * @param stateText
     */
    @Override
    public void setStateTextPullDown(String stateText) {
        this.pullDownText = stateText;
    }

    /**
     * 设置处于释放下拉的显示文本
     * 
     * @param stateText
     */
    @Override
    public void setStateTextRelease(String stateText) {
        this.releaseText = stateText;
    }

    /**
     * 设置处于刷新中的显示文本
     * 
     * @param stateText
     */
    @Override
    public void setStateTextRefreshing(String stateText) {
        this.refreshingText = stateText;
    }

    /**
     * 获取处于下拉刷新的显示文本
     * 
     * @return
     */
    @Override
    public String getStateTextPullDown() {
        return this.pullDownText;
    }

    /**
     * 获取处于释放下拉的显示文本
     */
    @Override
    public String getStateTextRelease() {
        return this.releaseText;
    }

    /**
     * 获取处于刷新中的显示文本
     * 
     */
    @Override
    public String getStateTextRefreshing() {
        return this.refreshingText;
    }

    /**
     * lastUpdatePrefix is loaded here, before any caller can reach setLastUpdateTime, so the
     * prefix is always set when a time is formatted.
     */
    public DefaultPulldownViewProdiver(Context context) {
        this.mContext = context;
        initView();
        initAnimation();

        pullDownText = context.getString(R.string.ptr_pulldown_label_pull_to_refresh);
        releaseText = context.getString(R.string.ptr_pulldown_label_release_for_refresh2);
        refreshingText = context.getString(R.string.ptr_pulldown_label_refreshing2);
        lastUpdatePrefix = context.getString(R.string.ptr_pulldown_label_lastupdate);
    }

    private void initView() {
        pulldownView = LayoutInflater.from(mContext).inflate(R.layout.ptr_pulldown_default, null);

        arrowImageView = (ImageView) pulldownView.findViewById(R.id.imageview);
        // The arrow image is set in code after inflation, so it replaces whatever image the layout
        // gives.
        arrowImageView.setImageResource(R.drawable.ptr_pulldown_default_arrow);
        progressBar = (ProgressBar) pulldownView.findViewById(R.id.progressbar);
        statusTextView = (TextView) pulldownView.findViewById(R.id.textview_pulltorefresh_status);
        timeTextView = (TextView) pulldownView.findViewById(R.id.textview_pulltorefresh_time);
    }

    private void initAnimation() {
        // The pivot at 0.5/0.5 relative to self turns the arrow about its own centre. Going from 0
        // to -180 makes half a turn counter-clockwise in 250 ms at constant speed, and fillAfter
        // keeps the arrow turned once the animation ends.
        rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        // Starting at -180 lets the reverse rotation pick up exactly where the up rotation left
        // the arrow.
        rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * Same rounding as elsewhere: 60dp at density 1.5 is 90 + 0.5 and truncates to 90.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
