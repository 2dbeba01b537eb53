/*
 * Builds a vertical list of coupon rows from a list of items. In mode 3 each row is a button
 * carrying the stored user id, name and token plus that coupon's id. Any other mode shows each
 * coupon's password as text. Every row passes through finishRow, whose result decides whether the
 * loop ends after that row.
 */
package com.alvatix.thirdparty;

import com.alvatix.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.CouponItem;
import com.alvatix.display.ScreenMetrics;

import java.util.ArrayList;

public class CouponPasswordView extends LinearLayout
{
	private int displayMode;
	private boolean keepGoing;
	private ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();
	private SharedPreferences prefs;
	boolean dirty = false;

	/**
	 * Builds no views; only the item-taking constructor fills the layout.
	 */
	public CouponPasswordView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		displayMode = 2;
		keepGoing = true;
	}

	public CouponPasswordView(Context context, int mode, ArrayList<CouponItem> items, boolean b)
	{
		super(context);
		displayMode = 2;
		keepGoing = true;
		// A null or empty list leaves the view empty in mode 2, with prefs unset.
		if(items == null || items.size()==0)
			return;
		couponItems.addAll(items);
		displayMode = mode;
		keepGoing = b;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		buildViews(context);
	}

	private void buildViews(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		removeAllViews();
		int size = couponItems.size();
		if(displayMode == 3)
		{
			// Read once before the loop, so every button shares the same user values.
			String userId = String.valueOf(PrefsHelper.getUserId(prefs));
			String userName = PrefsHelper.getUserName(prefs);
			String token = PrefsHelper.getToken(prefs);
			for(int i = 0; i < size; i++)
			{
				LinearLayout linearlayout = new LinearLayout(context);
				linearlayout.setGravity(Gravity.CENTER);
				long couponId = couponItems.get(i).couponId;
				Button button = new Button(context);
				button.setHeight((int)(30D * ScreenMetrics.density));
				button.setText(R.string.coupon_send_sms);
				button.setTextSize(14F);
				button.setTextColor(getResources().getColor(R.color.coupon_button_text));
				button.setBackgroundResource(0x7f02008b);
				button.setOnClickListener(new CouponButtonClickListener(this, context, userId, userName, couponId, token));
				linearlayout.addView(button);
				addView(linearlayout);
				if(finishRow(context, size, linearlayout))
					return;
			}

		} else
		{
			for(int i = 0; i < size; i++)
			{
				LinearLayout linearlayout1 = new LinearLayout(context);
				linearlayout1.setGravity(Gravity.CENTER);
				String password = couponItems.get(i).password;
				TextView textview = new TextView(context);
				textview.setGravity(Gravity.CENTER);
				textview.setHeight((int)(54D * ScreenMetrics.density));
				textview.setBackgroundResource(0x7f02003e);
				textview.setText(password);
				textview.setTextColor(getResources().getColor(R.color.coupon_button_text));
				// Mode 1 uses 28-unit text and mode 2 uses 20; other modes keep the default size.
				if(displayMode == 1)
					textview.setTextSize(28F);
				else
				if(displayMode == 2)
					textview.setTextSize(20F);
				linearlayout1.addView(textview);
				addView(linearlayout1);
				if(finishRow(context, size, linearlayout1))
					break;
			}

		}
	}

	// Sets the row height, adds a divider when there are several items and tells whether to stop after this row.
	private boolean finishRow(Context context, int count, LinearLayout row)
	{
		// The row must already be added here, because addView without params gives it the layout
		// params this line changes; the height becomes 72 density-scaled pixels.
		row.getLayoutParams().height = (int)(72D * ScreenMetrics.density);
		if(count > 1)
		{
			ImageView divider = new ImageView(context);
			divider.setBackgroundResource(0x7f020023);
			addView(divider);
		}
		// True ends building after the first row, so three items give one row and one divider;
		// false shows all three rows, each followed by a divider.
		return keepGoing;
	}
}
