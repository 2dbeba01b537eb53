/*
 * Header view for the like list that lets the user request a refresh and shows an animated loading
 * icon until the refresh finishes. A click on the refresh text hides it, shows and animates the
 * icon, and posts a LikeListRefreshEvent through Messenger. When Messenger later delivers a
 * LikeListLoadFinishData, handleMessage calls stopLoading to restore the text. Registration
 * happens in init, so the owner must call unregister to detach the header from Messenger.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.alvatix.R;

/**
 * 猜你喜欢列表头部
 */
public class LikeListHeader extends RelativeLayout implements View.OnClickListener,
		MessageCallback {
	private TextView refreshButton;
	private ImageView loadingIcon;
	private Context mContext;

	public LikeListHeader(Context context) {
		super(context);
		init(context);
	}

	public LikeListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LikeListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Every constructor calls this, so each new header inflates its layout and registers with
	 * Messenger.
	 */
	public void init(Context context) {
		
		View headerView = inflate(context, R.layout.home_like_header_layout, this);
		mContext = context;

        refreshButton = (TextView) headerView.findViewById(R.id.home_like_refresh);
        refreshButton.setOnClickListener(this);

		loadingIcon = (ImageView) headerView.findViewById(R.id.home_like_refreshing);

		// The right inset is 4% of screen width, applied as text padding and icon margin; for
		// example, a width of 1080 px gives (int) 43.2 = 43 px.
		int redMargin = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.04);

		refreshButton.setPadding(0, 0, redMargin, 0);

		RelativeLayout.LayoutParams ll = (LayoutParams) loadingIcon.getLayoutParams();
		ll.setMargins(0, 0, redMargin, 0);
		loadingIcon.setLayoutParams(ll);

		// Clicks on the header body also reach onClick but are ignored there, because only the
		// refresh button starts a reload.
		setOnClickListener(this);
		Messenger.register(this, LikeListLoadFinishEvent.class);
	}

	@Override
    public void onClick(View v) {
		if (v == refreshButton) {
			refreshButton.setVisibility(View.INVISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			startLoadAnimation(loadingIcon);
			Messenger.post(new LikeListRefreshEvent(new LikeListRefreshEvent.LikeListRefreshData()));
		}
	}

	/**
     * 客户点击头部View或下拉刷新，数据刷新后停止动画
     */
	public void stopLoading() {

		refreshButton.setVisibility(VISIBLE);
		// The icon is set to GONE and its animation cleared, so the animation started by
		// startLoadAnimation stops along with hiding it.
		loadingIcon.setVisibility(GONE);
		loadingIcon.clearAnimation();
	}

	/**
     * 开始刷新动画
     * 
     * @param target 执行动画的view
     */
	public void startLoadAnimation(View target) {
		Animation refreshingAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.native_homg_load_more_anim);
		// A linear interpolator keeps the animation rate constant instead of easing in and out.
		refreshingAnimation.setInterpolator(new LinearInterpolator());
		target.startAnimation(refreshingAnimation);
	}

	public void unregister() {
		Messenger.unregister(this);
	}

	@Override
    public void handleMessage(Object object) {
		// Only the nested LikeListLoadFinishData type ends loading; any other object is ignored.
		if (object != null && object instanceof LikeListLoadFinishEvent.LikeListLoadFinishData) {
			stopLoading();
		}
	}
}
