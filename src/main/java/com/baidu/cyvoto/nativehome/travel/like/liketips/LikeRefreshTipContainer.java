/*
 * A layout overlay that shows a short refresh tip and keeps it below the like section's top
 * divider. It registers with Messenger for three event classes when attached and unregisters when
 * detached. handleMessage sends refresh data to a fade-in/fade-out animation and position data to
 * a top-margin update. Every constructor calls init, which inflates the tip layout, hides the tip
 * and caches the sizes the margin calculation needs.
 */
package com.baidu.cyvoto.nativehome.travel.like.liketips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.like.LikeViewMessageEvent;
import com.alvatix.R;

public class LikeRefreshTipContainer extends RelativeLayout implements MessageCallback {
	private TextView tipText;
	private int screenWidth;
	private int tipWidth;
	private int titleHeight;

	public LikeRefreshTipContainer(Context context) {
		super(context);
		init();
	}

	public LikeRefreshTipContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LikeRefreshTipContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		inflate(getContext(), R.layout.home_like_refresh_tip_container, this);
		tipText = (TextView) this.findViewById(R.id.home_like_refresh_tip);
		tipText.setVisibility(View.GONE);
		screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
		// Integer math multiplies before dividing so the fraction is kept: a 1080px-wide screen
		// gives 135.
		tipWidth = screenWidth * 45 / 360; // 提示内容区域的距离top值（由LIKE分割线控制调整）
		titleHeight = this.getResources().getDimensionPixelOffset(R.dimen.home_like_title_height); // my like区域高度
	}

	@Override
	public void handleMessage(Object msgData) {
		// Null payloads are ignored, and so are payload types other than the two checked below.
		if (null == msgData) {
			return;
		}
		if (msgData instanceof LikeRefreshedEvent.LikeRefreshedData) {
			showTip();
		}else if(msgData instanceof LikeViewMessageEvent.DataBean){
			this.adjustTopMargin((LikeViewMessageEvent.DataBean) msgData);
		}
	}


	/*
	 * like 上方横线距离响应，调整该提示条的top
	  **/
	private void adjustTopMargin(LikeViewMessageEvent.DataBean dataBean){
		// The minimum top is the status bar height plus tipWidth plus the like title height. The
		// tip follows homeLikeY only when the divider is lower than that. With 60, 135 and 120 the
		// minimum is 315, so homeLikeY 500 gives 500 and 200 gives 315.
		int statusBarWithTitleHeight = UiUtil.getStatusInParentHeightWithVersion(this.getContext()) + tipWidth;
		int tipsMinTopMargin = statusBarWithTitleHeight + titleHeight;
 		int adjust = dataBean.homeLikeY - tipsMinTopMargin;
 		// The cast requires this container to sit in a RelativeLayout parent.
 		RelativeLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
 		if(adjust > 0){ // like上方横线低于最小位置时，按该横线位置显示
 			layoutParams.topMargin = dataBean.homeLikeY;
 		}else{ // 否则使用最小top margin
 			layoutParams.topMargin = tipsMinTopMargin;
 		}
 		this.setLayoutParams(layoutParams);
	}

	/*
	 * 动态渐入和渐出
	 */
	public void showTip() {
		// Clearing first makes a repeat call restart the sequence instead of stacking animations.
		// The tip is held INVISIBLE until the fade-in starts.
		tipText.clearAnimation();
		tipText.setVisibility(View.INVISIBLE);

		AnimationSet animSet = new AnimationSet(true);

		AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
		alphaAni.setDuration(500);
		alphaAni.setStartTime(0);
		alphaAni.setFillAfter(false);
		alphaAni.setFillBefore(false);
		alphaAni.setInterpolator(new LinearInterpolator());
		alphaAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				tipText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				tipText.setVisibility(View.VISIBLE);
			}
		});

		// The fade-out starts 2000ms after the set begins and lasts 500ms. After the 500ms
		// fade-in, the tip therefore stays fully visible for 1.5s. The fade-out's end listener
		// hides it with GONE.
		AlphaAnimation alphaAni2 = new AlphaAnimation(1.0f, 0.0f);
		alphaAni2.setDuration(500);
		alphaAni2.setStartOffset(2000);
		alphaAni2.setInterpolator(new LinearInterpolator());
		alphaAni2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tipText.setVisibility(View.GONE);
			}
		});

		animSet.addAnimation(alphaAni);
		animSet.addAnimation(alphaAni2);

		tipText.startAnimation(animSet);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Messenger.unregister(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Messenger.register(this, LikeRefreshNoticeEvent.class);
		Messenger.register(this, LikeRefreshedEvent.class);
		Messenger.register(this, LikeViewMessageEvent.class);
	}
}
