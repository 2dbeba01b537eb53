package com.alvatix.activity;

import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.util.DataCallback;

/**
 * Hands each loaded page of a deal list to its screen; the first page (loaded or failed) ends the
 * list's waiting dialog, which the deal list shows when it loads again for a new city.
 */
final class DealResultHandler implements DataCallback<Deal2> {
	private final BaseListActivity activity;

	DealResultHandler(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(DataResult<Deal2> result, boolean firstPage) {
		if (firstPage && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (!activity.isFinishing()) {
			activity.onDataLoaded(result, firstPage);
		}
	}
}
