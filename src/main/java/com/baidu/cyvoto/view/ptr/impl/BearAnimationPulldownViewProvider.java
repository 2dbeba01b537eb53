/*
 * Supplies a pull-to-refresh header made of an image and a status label, inflated from a layout.
 * While the user pulls, the image shows a still frame; once the pull passes the release point, it
 * switches to a frame animation. The label follows the pull, release and refreshing texts. The
 * constructor builds the view, loads the animation, then reads default texts from string
 * resources. The setters can replace those texts later, and onPulldown and onRefresh use whichever
 * text is current when called.
 */
package com.baidu.cyvoto.view.ptr.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.alvatix.R;

public class BearAnimationPulldownViewProvider implements PulldownViewProvider {

    private View pulldownView;
    private ImageView imageView;
    private TextView statusTextView;
    private AnimationDrawable bearAnimation;
    private Context mContext;

    private String pullDownText;
    private String releaseText;
    private String refreshingText;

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
        // Height comes from the image's layout params, not the root view's. When that height is
        // not a positive pixel size (wrap_content is -2, match_parent is -1), it falls back to
        // 56dp, e.g. 112 px at density 2.0.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp != null) {
            return lp.height > 0 ? lp.height : dip2px(mContext, 56);
        }
        return dip2px(mContext, 56);
    }

    /**
     * 处理下拉操作
     * @param release 是否处于释放刷新的状态
     * @param offset 显示偏移量
     */
    @Override
    public void onPulldown(boolean release, int offset) {
        // The isRunning check keeps repeated onPulldown calls during one drag from restarting the
        // animation on every move. The drawable is set before start so the image shows the running
        // frames.
        if (release) {
            if (!bearAnimation.isRunning()) {
                imageView.setImageDrawable(bearAnimation);
                bearAnimation.start();
            }
            statusTextView.setText(this.releaseText);
        } else {
            // Going back below the release point puts the still frame back before stopping, so the
            // image does not stay on whichever animation frame was current. A failure to load that
            // resource is printed and ignored, and the animation is still stopped.
            if (bearAnimation.isRunning()) {
            	try {
					imageView.setImageResource(R.drawable.ptr_bear1);
				} catch (Throwable e) {
					e.printStackTrace();
				}
        		bearAnimation.stop();
            }
            statusTextView.setText(this.pullDownText);
        }
    }

    /**
     * 处理释放下拉，进入刷新的操作
     */
    @Override
    public void onRefresh() {
        // Only the text changes here, so the animation stays running if the last onPulldown call
        // started it.
        statusTextView.setText(this.refreshingText);
    }

    /**
     * 设置最后一次更新时间
     * 
     * @param time
     */
    @Override
    public void setLastUpdateTime(Long time) {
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
     * initView must run first because everything else touches imageView and statusTextView. The
     * texts set afterwards act as defaults until the setters replace them.
     */
    public BearAnimationPulldownViewProvider(Context context) {
        this.mContext = context;
        initView();
        initAnimation();
        
        pullDownText = context.getString(R.string.ptr_pulldown_label_pull_to_refresh);
        releaseText = context.getString(R.string.ptr_pulldown_label_release_for_refresh2);
        refreshingText = context.getString(R.string.ptr_pulldown_label_refreshing2);
    }

    private void initView() {
        pulldownView = LayoutInflater.from(mContext).inflate(
                R.layout.ptr_pulldown_bearanim,
                null);

        imageView = (ImageView) pulldownView.findViewById(R.id.imageview);
        statusTextView = (TextView) pulldownView
                .findViewById(R.id.textview_pulltorefresh_status);
        
        try {
			imageView.setImageResource(R.drawable.ptr_bear1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    private void initAnimation() {
        // The anim resource is cast to AnimationDrawable, so it must hold a frame-animation list;
        // any other drawable type fails the cast in the constructor.
        bearAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.ptr_bear);
    }
    
    /**
     * Converts dp to pixels by screen density, adding 0.5 before truncating so the result rounds
     * to nearest: 10dp at density 1.5 is 15.5 and gives 15, while 11dp is 16.5 + 0.5 and gives 17.
     */
    public static int dip2px(Context context, float dpValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
