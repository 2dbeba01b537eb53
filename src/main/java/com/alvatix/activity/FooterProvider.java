package com.alvatix.activity;

import android.content.Context;
import android.view.View;

/**
 * The view below an order list, and how it shows the list's state.
 */
public interface FooterProvider {
	View createFooter(Context context);

	/** Called after each page: whether the list is empty, and whether more pages follow. */
	void onListChanged(boolean empty, boolean hasMore);
}
