package com.alvatix.activity;

/**
 * Where a PageLoader's pages come from: loadPage fetches page (0 first) and hands the answer back
 * through loader.onPageLoaded or loader.onPageFailed.
 */
public interface PageCallback<T> {
	void loadPage(PageLoader<T> loader, int page);
}
