package com.alvatix.activity;

import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.util.DataCallback;

/**
 * Hands each loaded page of a deal list to its screen.
 */
final class DealResultHandler implements DataCallback<Deal2> {
	private final BaseListActivity activity;

	DealResultHandler(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(DataResult<Deal2> result, boolean firstPage) {
		if (!activity.isFinishing()) {
			activity.onDataLoaded(result, firstPage);
		}
	}
}
