package com.alvatix.activity;

import android.content.Context;

import com.alvatix.thirdparty.OnRefreshListener;

/**
 * A pull-down on a list reloads its first page: the PageLoader the listener was given to, or else
 * the page loader of the deal list screen that made it.
 */
public class RefreshListener implements OnRefreshListener {
	private final Context owner;
	private PageLoader<?> loader;

	public RefreshListener(Context owner) {
		this.owner = owner;
	}

	void bind(PageLoader<?> loader) {
		this.loader = loader;
	}

	@Override
	public void onRefresh() {
		if (loader != null) {
			loader.reload(false);
		} else if (owner instanceof BaseListActivity && ((BaseListActivity) owner).pageLoader != null) {
			((BaseListActivity) owner).pageLoader.reload(false);
		}
	}
}
