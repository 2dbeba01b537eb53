package com.alvatix.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The line below an order list: its hint while there are orders, nothing when it is empty.
 */
public class OrderFooter implements FooterProvider {
	private final String hint;
	private TextView view;

	public OrderFooter(String hint) {
		this.hint = hint;
	}

	@Override
	public View createFooter(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextColor(0xFF888888);
		view.setText(hint);
		return view;
	}

	@Override
	public void onListChanged(boolean empty, boolean hasMore) {
		if (view != null) {
			view.setVisibility(empty ? View.GONE : View.VISIBLE);
			view.setText(hasMore ? "上拉加载更多" : hint);
		}
	}
}
