/*
 * Lists payment modes as inflated rows, optionally showing only the first few plus a "more" row.
 * setPayModes filters and stores the list, then inflateModes builds rows for an index range. The
 * static showModes lets other classes in the package inflate a further range. The first mode
 * starts selected, and getSelectedPayMode returns its type until selectedMode is changed
 * elsewhere.
 */
package com.alvatix.thirdparty;

import com.alvatix.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.config.VersionChecker;
import com.alvatix.entity.PayMode;

import java.util.ArrayList;

public class PayModeListView extends LinearLayout
{
	Context context;
	int selectedMode;
	ArrayList<PayMode> payModes;

	public PayModeListView(Context context1, AttributeSet attributeset)
	{
		super(context1, attributeset);
		context = context1;
	}

	public PayModeListView(Context context1)
	{
		super(context1);
		context = context1;
	}

	/**
	 * Adds rows for the modes in [start, end); end must not exceed the list size.
	 */
	private void inflateModes(int start, int end)
	{
		if(payModes != null)
		{
			LayoutInflater layoutinflater = LayoutInflater.from(context);
			for(int k = start; k < end; k++)
			{
				PayMode paymode = payModes.get(k);
				View view = layoutinflater.inflate(R.layout.pay_mode_item, null);
				TextView textview = (TextView)view.findViewById(R.id.pay_mode_name);
				ImageView imageview = (ImageView)view.findViewById(R.id.pay_mode_icon);
				textview.setText(paymode.name);
				TextView textview1 = (TextView)view.findViewById(R.id.pay_mode_desc);
				textview1.setText(paymode.description);
				ImageView imageview1 = (ImageView)view.findViewById(R.id.pay_mode_check);
				// Row 0 gets the check image, and its type becomes the selected mode.
				if(k == 0)
				{
					imageview1.setImageResource(0x7f02018d);
					selectedMode = paymode.type;
				}
				// Types 3 and 8, and any unlisted type, get no icon.
				switch(paymode.type)
				{
				case 0:
					imageview.setImageResource(0x7f020164);
					break;

				case 1:
					imageview.setImageResource(0x7f020163);
					break;

				case 2:
					imageview.setImageResource(0x7f020165);
					break;

				case 4:
					imageview.setImageResource(0x7f020166);
					break;

				case 5:
					imageview.setImageResource(0x7f020167);
					break;

				case 6:
					imageview.setImageResource(0x7f02017b);
					break;

				case 7:
					imageview.setImageResource(0x7f02016f);
					break;

				case 9:
					imageview.setImageResource(0x7f02017a);
					break;

				case 10:
					imageview.setImageResource(0x7f020179);
					break;

				case 3:
				case 8:
				default:
					break;
				}
				view.setTag(paymode);
				// The listener gets the row, tagged with its PayMode, and the row's check image.
				view.setOnClickListener(new ModeClickListener(this, view, imageview1));
				// Compared with the full list size, so when only three of five modes show, the
				// third row keeps its divider.
				if(k == payModes.size() - 1)
				{
					TextView textview2 = (TextView)view.findViewById(R.id.pay_mode_divider);
					textview2.setVisibility(View.INVISIBLE);
				}
				addView(view);
			}

		}
	}

	static void showModes(PayModeListView view, int from, int to)
	{
		view.inflateModes(from, to);
	}

	public final int getSelectedPayMode()
	{
		return selectedMode;
	}

	public final void setPayModes(ArrayList<PayMode> arraylist, int i)
	{
		VersionChecker.init();
		// When restricted, type 2 modes are dropped; a null or empty list then leaves payModes as
		// it was.
		if(VersionChecker.isRestricted(context))
		{
			if(arraylist != null && arraylist.size() > 0)
			{
				payModes = new ArrayList<PayMode>();
				for(PayMode paymode : arraylist)
				{
					if(paymode.type != 2)
						payModes.add(paymode);
				}

			}
		} else
		{
			payModes = arraylist;
		}
		if(payModes != null)
			if(payModes.size() > i && i != 0)
			{
				inflateModes(0, i);
				LayoutInflater layoutinflater = LayoutInflater.from(context);
				View view = layoutinflater.inflate(R.layout.pay_mode_more, null);
				view.setOnClickListener(new ExpandClickListener(this, view, i));
				addView(view);
			} else
			{
				inflateModes(0, payModes.size());
			}
	}
}
