/*
 * A ListView whose height is measured as AT_MOST a very large size, so it takes the full height of
 * all its rows instead of scrolling within a bounded height.
 */
package com.baidu.cyvoto.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PaiddoneOrderPrizeListView extends ListView {

	public PaiddoneOrderPrizeListView(Context context, AttributeSet attrs,
			int style) {
		super(context, attrs, style);
	}

	public PaiddoneOrderPrizeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaiddoneOrderPrizeListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits,
		// leaving 30 bits for the size.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
