/*
 * TextView subclass whose two constructors both cache the display densityDpi through init;
 * lineLimit starts at 1.
 */
package com.baidu.cyvoto.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PromoTitleTextView extends TextView {

	private int lineLimit = 1;
	private int densityDpi;

	public PromoTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PromoTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		densityDpi = getResources().getDisplayMetrics().densityDpi;
	}
}
