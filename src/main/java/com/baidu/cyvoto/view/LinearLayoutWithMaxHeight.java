/*
 * Caps this LinearLayout's height at a value read once from FilterUtil when each instance is
 * created. onMeasure first measures normally, and only if the result is taller than the cap does
 * it measure a second time with the cap as the limit.
 */
package com.baidu.cyvoto.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.cyvoto.tuanlist.filter.FilterUtil;

public class LinearLayoutWithMaxHeight extends LinearLayout {

	private int maxHeight = FilterUtil.getMaxHeight();

	@TargetApi(11)
	public LinearLayoutWithMaxHeight(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinearLayoutWithMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutWithMaxHeight(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newMeasureHeight = getMeasuredHeight();
		// 如果布局排了以后高度超过最大高度
		if (newMeasureHeight > maxHeight) {
			// AT_MOST lets the content end up shorter than the cap. For example, a natural height
			// of 800 with a cap of 500 is measured again to at most 500.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
