/*
 * Header above the like feed with a refresh button. Tapping the button hides it, spins a loading
 * icon and posts a LikeListRefreshEvent through Messenger. When a
 * LikeListLoadFinishEvent.LoadFinishData message arrives, handleMessage restores the button. Each
 * instance registers with Messenger in init, so its owner must call unregisterMessenger when
 * finished with it.
 */
package com.baidu.cyvoto.nativehome.like;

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

public class LikeListHeader extends RelativeLayout implements View.OnClickListener,MessageCallback {
	private Context mContext;
	private TextView refreshButton;

	private ImageView refreshIcon;
	
	public LikeListHeader(Context context) {
		super(context);
		init(context);
	}

	public LikeListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LikeListHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		View view = inflate(context, R.layout.home_like_header_layout, this);
		mContext = context;

		refreshButton = (TextView) view.findViewById(R.id.home_like_refresh);
		refreshButton.setOnClickListener(this);

		refreshIcon = (ImageView) view.findViewById(R.id.home_like_refreshing);

		// Takes 4% of the screen width and truncates it: a 1080 px screen gives 43 px. This value
		// becomes the button's right padding and the icon's right margin, so both keep the same
		// right inset.
		int margin = (int) (mContext.getResources()
				.getDisplayMetrics().widthPixels * 0.04);
		refreshButton.setPadding(0, 0, margin, 0);
		// The cast requires the icon's parent in the inflated layout to be a RelativeLayout.
		LayoutParams params = (LayoutParams) refreshIcon.getLayoutParams();
		params.setMargins(0, 0, margin, 0);
		refreshIcon.setLayoutParams(params);
		
		// The header itself is also a click target, but onClick ignores every view other than
		// refreshButton.
		setOnClickListener(this);
		Messenger.register(this,LikeListLoadFinishEvent.class);
	}

	@Override
	public void onClick(View v) {
		if(v==refreshButton){
			// INVISIBLE keeps the button's space, so the header does not shift while the icon
			// spins.
			refreshButton.setVisibility(View.INVISIBLE);
			refreshIcon.setVisibility(View.VISIBLE);
			startRefreshAnimation(refreshIcon);
			Messenger.post(new LikeListRefreshEvent(new LikeListRefreshEvent.RefreshData()));
		}
	}

	public void stopLoading() {
		refreshButton.setVisibility(View.VISIBLE);
		refreshIcon.setVisibility(View.GONE);
		refreshIcon.clearAnimation();
	}

	public void startRefreshAnimation(View button) {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.native_homg_load_more_anim);
		animation.setInterpolator(new LinearInterpolator());
		button.startAnimation(animation);
	}
	
	public void unregisterMessenger(){
		Messenger.unregister(this);
	}

	@Override
	public void handleMessage(Object msg) {
		if(msg==null){
			return;
		}
		// Null and every payload other than LoadFinishData are ignored.
		if(!(msg instanceof LikeListLoadFinishEvent.LoadFinishData)){
			return;
		}
		stopLoading();
	}
}
