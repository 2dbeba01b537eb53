/*
 * Reloads a bound PageLoader with reload(true) when its empty view is tapped. It does so only
 * while the owner's last onListChanged call reported the list empty and the loader is not already
 * loading; while unbound it ignores taps.
 */
package com.alvatix.activity.list;

import android.content.Context;
import android.view.View;

import com.alvatix.activity.PageLoader;

/**
 * Tapping an empty list's empty view loads it again.
 */
public class EmptyReloadListener implements View.OnClickListener {
	private final Context context;
	private PageLoader<?> loader;
	private boolean empty;

	public EmptyReloadListener(Context context) {
		this.context = context;
	}

	public void bind(PageLoader<?> loader) {
		this.loader = loader;
	}

	public void onListChanged(boolean empty) {
		this.empty = empty;
	}

	@Override
	public void onClick(View v) {
		if (loader != null && empty && !loader.isLoading()) {
			loader.reload(true);
		}
	}
}
