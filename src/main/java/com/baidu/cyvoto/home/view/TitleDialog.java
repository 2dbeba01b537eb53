/*
 * A popup menu with scan, pay and message entries plus an unread-message counter, always shown
 * with the ImageView triangle pointer. init inflates the given layout, configures the window,
 * finds the entries, adds a press-dimming effect to each one, and sets the panel and pointer right
 * margins through DpUtils. show either opens the popup as a dropdown, with a horizontal offset
 * that depends on whether a banner is present, or closes it if it is already open.
 */
package com.baidu.cyvoto.home.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

public class TitleDialog extends PopupWindow {
	private View mContentView;
	private TitleTriangleView triangle;
	private ImageView triangleImage;
	private boolean useSecondTriangle = false;
	private LinearLayout scanItem;
	private LinearLayout payItem;
	private LinearLayout messageItem;
	private View messageCounter;

	/**
	 * Always passes true, so triangleImage is set and triangle stays null.
	 */
	public TitleDialog(Context context, int layoutId) {
		init(context, layoutId, true);
	}

	/**
	 * All three entries share one listener, which has to tell them apart by the clicked view.
	 */
	public void setItemClickListener(View.OnClickListener listener) {
		scanItem.setOnClickListener(listener);
		payItem.setOnClickListener(listener);
		messageItem.setOnClickListener(listener);
	}

	private void init(Context context, int layoutId, boolean useTriangleWithBg) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mContentView = inflater.inflate(layoutId, null);
		setContentView(mContentView);
		setFocusable(true);
		setOutsideTouchable(true);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		update();
		// ColorDrawable(0) is a fully transparent background, so only the inflated layout is
		// drawn.
		setBackgroundDrawable(new ColorDrawable(0));

		scanItem = (LinearLayout) mContentView
				.findViewById(R.id.home_view_title_dialog_item_scan);
		payItem = (LinearLayout) mContentView
				.findViewById(R.id.home_view_title_dialog_item_pay);
		// The layout must contain the message item and counter ids, because they are used later
		// without null checks.
		messageItem = (LinearLayout) mContentView
				.findViewById(R.id.home_view_title_dialog_item_message);
		messageCounter = mContentView
				.findViewById(R.id.home_view_title_dialog_item_message_counter);

		useSecondTriangle = useTriangleWithBg;
		if (useTriangleWithBg) {
			triangleImage = (ImageView) mContentView
					.findViewById(R.id.home_title_dialog_triangle2);
			triangleImage.setVisibility(View.VISIBLE);
		} else {
			triangle = (TitleTriangleView) mContentView
					.findViewById(R.id.home_title_dialog_triangle);
			triangle.setVisibility(View.VISIBLE);
		}
		setPressAlphaEffect(scanItem);
		setPressAlphaEffect(payItem);
		setPressAlphaEffect(messageItem);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mContentView
				.findViewById(R.id.home_view_title_dialog_layout)
				.getLayoutParams();
		// The panel's right margin is set by passing 0.03 to DpUtils.uePercentPx.
		lp1.rightMargin = DpUtils.uePercentPx(0.03f);

		// This depends on triangleImage being set, which holds because the constructor always
		// passes true.
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) triangleImage
				.getLayoutParams();
		lp2.rightMargin = DpUtils.uePercentPx(0.012f);
	}

	/**
	 * Dims the entry to 0.6 alpha on press and restores it on release or cancel. Returning false
	 * leaves the touch unconsumed so clicks still fire.
	 */
	private void setPressAlphaEffect(final View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setAlpha(0.6f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					view.setAlpha(1f);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					view.setAlpha(1f);
				}
				return false;
			}
		});
	}

	/**
	 * Offsets the popup 21 dp left with a banner and 121 dp left without one, and always 2 px
	 * below the anchor.
	 */
	public void show(View anchor, boolean hasBanner) {
		if (!isShowing()) {
			int offset = 0;
			if (useSecondTriangle) {
				if (hasBanner) {
					offset = UiUtil.dip2px(anchor.getContext(), -21);
				} else {
					offset = UiUtil.dip2px(anchor.getContext(), -121);
				}
			}
			showAsDropDown(anchor, offset, 2);
		} else {
			dismiss();
		}
	}

	/**
	 * GONE removes the counter from layout rather than only hiding it.
	 */
	public void setMessageCounterVisible(boolean visible) {
		messageCounter.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
