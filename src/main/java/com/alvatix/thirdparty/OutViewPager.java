/*
 * A ViewPager that lets horizontally scrolling children keep horizontal drags.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class OutViewPager extends ViewPager {
	public OutViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutViewPager(Context context) {
		super(context);
	}

	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Reporting every HorizontalScrollView as scrollable makes the pager leave its drags
		// alone.
		if (v instanceof HorizontalScrollView)
			return true;
		return super.canScroll(v, checkV, dx, x, y);
	}
}
