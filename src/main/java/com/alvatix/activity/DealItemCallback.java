package com.alvatix.activity;

import android.widget.Toast;

import com.alvatix.R;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.util.DataCallback;

/**
 * After a page of the special list: a first page without deals says so.
 */
final class DealItemCallback implements DataCallback<Deal2> {
	private final AggregateDealListActivity activity;

	DealItemCallback(AggregateDealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(DataResult<Deal2> result, boolean firstPage) {
		if (firstPage && (result == null || result.getCount() == 0)) {
			Toast.makeText(activity, R.string.no_deal_found, Toast.LENGTH_SHORT).show();
		}
	}
}
