package com.alvatix.activity;

import android.widget.BaseAdapter;

import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;

import java.util.List;

/**
 * A PageLoader for lists whose items are not typed (order and gift card lists).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PagedListLoader extends PageLoader {
	public PagedListLoader(PullToRefreshListView refreshView, BaseAdapter adapter, List items) {
		super(refreshView, adapter, items);
	}

	public void startLoading() {
		start();
	}

	/** Pages come from the source, and each is told to the callback. */
	public void attach(PageCallback source) {
		setPageCallback(source);
	}

	public void attach(RefreshListener listener) {
		setRefreshListener(listener);
	}

	public void attach(DataCallback callback) {
		setDataCallback(callback);
	}
}
