package com.alvatix.util;

import com.alvatix.entity.DataResult;

/**
 * Told when a list page has loaded: the page (null when the list is empty or failed), and
 * whether it was the first page (a reload) rather than a further one.
 */
public interface DataCallback<T> {
	void onLoaded(DataResult<T> result, boolean firstPage);
}
