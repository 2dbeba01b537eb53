/*
 * Shows an icon and a text label positioned relative to it inside a RelativeLayout with a fixed
 * background. Both children mirror the container's drawable state, so a color state list on the
 * label can follow presses on the whole view.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.display.ScreenMetrics;

public class ImageTextView extends RelativeLayout {
	private ImageView icon;
	private TextView label;

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ImageTextView(Context context) {
		super(context);
		initViews(context);
	}

	public ImageTextView(Context context, int iconId, int labelId) {
		super(context);
		initViews(context);
		// Only positive resource ids are applied; zero or less leaves that child empty.
		if (iconId > 0)
			setIcon(iconId);
		if (labelId > 0)
			setLabel(labelId);
	}

	private void initViews(Context context) {
		setGravity(Gravity.CENTER);
		setBackgroundResource(0x7f020126);
		this.icon = new ImageView(context);
		this.label = new TextView(context);

		// The label's position rule names id 1, so these ids must stay distinct and match that
		// rule.
		this.icon.setId(1);
		this.label.setId(2);

		setLabelColor(2130837570);

		this.label.setTextSize(14.0F);
		this.label.setDuplicateParentStateEnabled(true);
		this.icon.setDuplicateParentStateEnabled(true);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				-2, -2);
		iconParams.addRule(15);
		addView(this.icon, iconParams);

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				-2, -2);
		labelParams.addRule(1, 1);
		labelParams.addRule(15);

		// The left margin is 10 density-scaled pixels.
		labelParams.setMargins((int) (10.0D * ScreenMetrics.density), 0, 0, 0);
		addView(this.label, labelParams);
	}

	public final void setIcon(int resId) {
		this.icon.setImageResource(resId);
	}

	public final void setLabel(int resId) {
		this.label.setText(resId);
	}

	/**
	 * Tries the resource as an XML color state list first and closes the parser either way; any
	 * failure falls back to reading it as a single color.
	 */
	public final void setLabelColor(int resId) {
		try {
			XmlResourceParser parser = getResources().getXml(resId);
			try {
				ColorStateList colors = ColorStateList
						.createFromXml(getResources(), parser);
				this.label.setTextColor(colors);
			} finally {
				parser.close();
			}
		} catch (Exception e) {
			this.label.setTextColor(getResources().getColor(resId));
		}
	}
}
