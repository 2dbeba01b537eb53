/*
 * Wraps an inflated layout holding a title icon and a count badge. It looks up the views, sizes
 * them, and forwards icon clicks to a listener that can be set or replaced later. update blends
 * the count text color between two resource colors by a fraction. updateCountVisibility shows the
 * badge background only for positive counts. The constructor starts at fraction 0 with the badge
 * hidden.
 */
package com.baidu.cyvoto.mine.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DpUtils;
import com.alvatix.R;

/**
 * Icon上覆盖的红点数字
 * 
 */
public class TitleIconBadge {

	private ImageView icon;
	private ImageView countBg;
	private TextView countText;
	private View.OnClickListener clickListener;
	private View countContainer;
	private int textColor;
	private int endTextColor;

	private View rootView;

	public TitleIconBadge(View rootView) {
		init(rootView);
	}

	private void init(View rootView) {
		this.rootView = rootView;
		// rootView must contain these ids with the cast types, and the badge background's parent
		// must be a FrameLayout for the later cast.
		icon = (ImageView) rootView.findViewById(R.id.title_icon);
		ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
		layoutParams.width = DpUtils.uepx(38);
		layoutParams.height = DpUtils.uepx(38);
		countContainer = rootView.findViewById(R.id.title_count_container);
		countBg = (ImageView) rootView.findViewById(R.id.title_count_bg);
		FrameLayout.LayoutParams countBgLayoutParams = (FrameLayout.LayoutParams) countBg.getLayoutParams();
		countBgLayoutParams.width = DpUtils.uepx(14);
		countBgLayoutParams.height = DpUtils.uepx(14);
		countBgLayoutParams.setMargins(0, 2, 2, 0);
		countText = (TextView) rootView.findViewById(R.id.title_count);
		textColor = BNApplication.instance().getResources()
				.getColor(R.color.mine_white);
		endTextColor = BNApplication.instance().getResources()
				.getColor(R.color.mine_pink1);
		// The icon's listener reads clickListener at click time, so a listener set after
		// construction still receives clicks.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onClick(view);
				}
			}
		});
		//初始值
		update(0);
		updateCountVisibility(0);

	}

	/**
	 * 设置点击消息
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void update(float fraction) {
		// By blendColor, fraction 0 yields endTextColor and 1 yields textColor, so the update(0)
		// in init starts the text in the pink color.
		countText.setTextColor(blendColor(fraction, textColor, endTextColor));
	}

	public void updateCountVisibility(int count) {
		// Only the badge background is toggled; the count text and its container are left as they
		// are.
		if (count <= 0) {
			countBg.setVisibility(View.GONE);
		} else {
			countBg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Interpolates each of the four 8-bit channels on its own. For one channel with start 200, end
	 * 100 and fraction 0.25, the result is (200 - 100) × 0.25 + 100 = 125, so fraction 0 returns
	 * end and 1 returns start.
	 */
	public static int blendColor(float fraction, int start, int end) {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			int mask = 0xFF << (i * 8);
			// Shift binds tighter than &, so the trailing 0xFF masks the shifted value and clears
			// the sign bits that >> copies in for the alpha channel.
			int lowerPart = (end & mask) >> (i * 8) & 0xFF;
			int higherPart = (start & mask) >> (i * 8) & 0xFF;
			int blend = (int) ((higherPart - lowerPart) * fraction + lowerPart) << (i * 8);
			result |= blend;
		}
		return result;
	}

}
