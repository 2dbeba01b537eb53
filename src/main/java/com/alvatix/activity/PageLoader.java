package com.alvatix.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alvatix.activity.list.DealLoadListener;
import com.alvatix.activity.list.DealQueryController;
import com.alvatix.activity.list.EmptyReloadListener;
import com.alvatix.entity.DataResult;
import com.alvatix.thirdparty.OnRefreshListener;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;

import java.util.List;

/**
 * Pages a list: the first page on start or pull-down (which replaces the items), then further
 * pages through the load-more footer. The items live in the list the adapter shows. Pages come
 * from a PageCallback (the query controller, a loader, or the adapter itself when it is one).
 */
public class PageLoader<T> {
	private final PullToRefreshListView refreshView;
	private final BaseAdapter adapter;
	private final List<T> items;
	private PageCallback<T> source;
	private DataCallback<T> callback;
	private DealLoadListener loadMore;
	private EmptyReloadListener emptyListener;
	private FooterProvider footerProvider;
	private View footerView;
	private int nextPage;
	private boolean loading;
	private boolean hasMore = true;
	private int requestId;

	@SuppressWarnings("unchecked")
	public PageLoader(PullToRefreshListView refreshView, BaseAdapter adapter, List<T> items) {
		this.refreshView = refreshView;
		this.adapter = adapter;
		this.items = items;
		if (adapter instanceof PageCallback) {
			source = (PageCallback<T>) adapter;
		}
		// a list that has no adapter yet shows the pages through this one
		ListView list = (ListView) refreshView.getRefreshableView();
		if (list.getAdapter() == null) {
			list.setAdapter(adapter);
		}
	}

	public void setPageCallback(PageCallback<T> source) {
		this.source = source;
	}

	public void setDataSource(PageCallback<T> source) {
		this.source = source;
	}

	@SuppressWarnings("unchecked")
	public void setQueryController(DealQueryController controller) {
		this.source = (PageCallback<T>) controller;
	}

	public void setDataCallback(DataCallback<T> callback) {
		this.callback = callback;
	}

	public void setCallback(DataCallback<T> callback) {
		this.callback = callback;
	}

	public void setRefreshListener(OnRefreshListener listener) {
		if (listener instanceof RefreshListener) {
			((RefreshListener) listener).bind(this);
		}
		refreshView.setOnRefreshListener(listener);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		setRefreshListener(listener);
	}

	/** The load-more footer: added below the list, it asks for the next page. */
	public void setLoadMoreListener(DealLoadListener listener) {
		this.loadMore = listener;
		listener.bind(this);
		ListView list = (ListView) refreshView.getRefreshableView();
		list.addFooterView(listener.getView(), null, false);
	}

	public void setLoadListener(DealLoadListener listener) {
		setLoadMoreListener(listener);
	}

	public void setEmptyViewListener(EmptyReloadListener listener) {
		this.emptyListener = listener;
		listener.bind(this);
	}

	public void setFooterProvider(FooterProvider provider) {
		this.footerProvider = provider;
		footerView = provider.createFooter(refreshView.getContext());
		if (footerView != null) {
			((ListView) refreshView.getRefreshableView()).addFooterView(footerView, null, false);
		}
	}

	/** Loads the first page. */
	public void start() {
		reload(false);
	}

	public void load() {
		reload(false);
	}

	public void startNearby() {
		reload(false);
	}

	/** Loads the first page again; with showRefreshing the pull header shows while it loads. */
	public void reload(boolean showRefreshing) {
		if (showRefreshing) {
			refreshView.setRefreshing();
		}
		nextPage = 0;
		hasMore = true;
		loading = false;
		requestId++;
		loadNext();
	}

	/** Loads the next page unless one is loading or there is none. */
	public void loadMore() {
		if (!loading && hasMore && nextPage > 0) {
			loadNext();
		}
	}

	private void loadNext() {
		if (source == null) {
			return;
		}
		loading = true;
		if (loadMore != null) {
			loadMore.setState(DealLoadListener.STATE_LOADING);
		}
		source.loadPage(this, nextPage);
	}

	public int getRequestId() {
		return requestId;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int getNextPage() {
		return nextPage;
	}

	/** A page arrived: the first replaces the items, later ones are added. */
	public void onPageLoaded(int page, DataResult<T> result) {
		if (page != nextPage) {
			return;
		}
		loading = false;
		if (page == 0) {
			items.clear();
			refreshView.onRefreshComplete();
			refreshView.setLastUpdateTime(System.currentTimeMillis());
		}
		items.addAll(result.items);
		hasMore = result.hasMore;
		nextPage = page + 1;
		adapter.notifyDataSetChanged();
		if (loadMore != null) {
			loadMore.setState(items.isEmpty() ? DealLoadListener.STATE_EMPTY
					: hasMore ? DealLoadListener.STATE_MORE : DealLoadListener.STATE_ALL);
		}
		if (footerProvider != null) {
			footerProvider.onListChanged(items.isEmpty(), hasMore);
		}
		if (emptyListener != null) {
			emptyListener.onListChanged(items.isEmpty());
		}
		if (callback != null) {
			callback.onLoaded(items.isEmpty() ? null : result, page == 0);
		}
	}

	/** A page failed: the footer offers to try again. */
	public void onPageFailed(int page, String message) {
		if (page != nextPage) {
			return;
		}
		loading = false;
		if (page == 0) {
			refreshView.onRefreshComplete();
		}
		if (loadMore != null) {
			loadMore.setState(DealLoadListener.STATE_FAILED);
			if (message != null) {
				loadMore.getMessageView().setText(message);
			}
		}
		if (footerProvider != null) {
			footerProvider.onListChanged(items.isEmpty(), false);
		}
		if (emptyListener != null) {
			emptyListener.onListChanged(items.isEmpty());
		}
		if (callback != null && page == 0) {
			callback.onLoaded(null, true);
		}
	}
}
