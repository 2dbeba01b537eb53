/*
 * Shows an order's logistics in one of three forms chosen by type. Types 0 and 3 with steps list
 * each step's content and time, with a marker for the first, middle or last step. Types 1 and 2
 * show one tappable row. Any other type, or no steps, shows a fixed 59-pixel message.
 */
package com.alvatix.thirdparty;

import com.alvatix.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.entity.LogisticUnitResult.LogisticUnit;
import com.alvatix.display.ScreenMetrics;

import java.util.ArrayList;

public class PostorderLogisticView extends LinearLayout
{
	int type;
	ArrayList<LogisticUnit> units;
	String trackingNumber;
	String carrierName;
	String status;
	private boolean showDivider;

	/**
	 * Builds no views; type stays 0 with no steps.
	 */
	public PostorderLogisticView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		showDivider = true;
		type = 0;
		units = new ArrayList<LogisticUnit>();
	}

	public PostorderLogisticView(Context context, int type, String trackingNumber, String carrierName, String status, ArrayList<LogisticUnit> units, boolean showDivider)
	{
		super(context);
		this.showDivider = true;
		this.type = 0;
		this.units = new ArrayList<LogisticUnit>();
		this.type = type;
		this.trackingNumber = trackingNumber;
		this.carrierName = carrierName;
		this.status = status;
		// units must not be null, since addAll throws on null.
		this.units.addAll(units);
		this.showDivider = showDivider;
		buildItems(context);
	}

	private void buildItems(Context context)
	{
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		LayoutInflater layoutinflater = LayoutInflater.from(context);
		int size = units.size();
		if((type == 0 || type == 3) && size > 0)
		{
			for(int i = 0; i < size; i++)
			{
				View view = layoutinflater.inflate(R.layout.logistic_step_item, null);
				TextView textview = (TextView)view.findViewById(R.id.logistic_step_content);
				ImageView imageview = (ImageView)view.findViewById(R.id.logistic_step_marker);
				TextView textview1 = (TextView)view.findViewById(R.id.logistic_step_time);
				textview.setText(units.get(i).content);
				// A single step gets the first-step marker, because index 0 is tested before the
				// last index.
				if(i == 0)
					imageview.setBackgroundResource(0x7f020187);
				else
				if(i == size - 1)
					imageview.setBackgroundResource(0x7f020185);
				else
					imageview.setBackgroundResource(0x7f020186);
				textview1.setText(units.get(i).time);
				addView(view);
				// With more than one step, a divider follows the first row only when showDivider
				// is set, and always follows the last row.
				if(size > 1 && i == 0 && showDivider || size > 1 && i == size - 1)
				{
					ImageView imageview1 = new ImageView(context);
					imageview1.setBackgroundResource(0x7f020023);
					android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
					layoutparams.setMargins((int)(10D * ScreenMetrics.density), 0, (int)(10D * ScreenMetrics.density), 0);
					imageview1.setLayoutParams(layoutparams);
					addView(imageview1);
				}
				// When showDivider is set, three steps give only row 0 and one divider; when
				// clear, all three rows show and a divider follows the last.
				if(showDivider)
					return;
			}

		} else
		if(type == 1 || type == 2)
		{
			View view1 = layoutinflater.inflate(R.layout.logistic_track_item, null);
			TextView textview2 = (TextView)view1.findViewById(R.id.logistic_track_text);
			addView(view1);
			textview2.setText(R.string.logistic_track_tap);
			view1.setOnClickListener(new LogisticClickListener(this, context));
		} else
		{
			TextView textview3 = new TextView(context);
			textview3.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, (int)(59D * ScreenMetrics.density)));
			textview3.setGravity(Gravity.CENTER);
			textview3.setText(R.string.logistic_no_info);
			textview3.setTextColor(getResources().getColor(R.color.logistic_hint_text));
			addView(textview3);
		}
	}
}
