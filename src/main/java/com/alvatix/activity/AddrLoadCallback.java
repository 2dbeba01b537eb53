package com.alvatix.activity;

import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.Address;
import com.alvatix.util.ToastHelper;

import java.util.List;

/**
 * The address book loaded: the list shows it. Right after an address was added (flag 1) for a
 * screen that asked for one, the new address is handed back to it.
 */
final class AddrLoadCallback implements ApiListener<List<Address>> {
	private final AddrListActivity activity;
	private final int replaceFlag;

	AddrLoadCallback(AddrListActivity activity, int replaceFlag) {
		this.activity = activity;
		this.replaceFlag = replaceFlag;
	}

	@Override
	public void onSuccess(List<Address> result) {
		activity.addrs.clear();
		activity.addrs.addAll(result);
		activity.addrAdapter.notifyDataSetChanged();
		if (replaceFlag == 1 && activity.getCallingActivity() != null && !result.isEmpty()) {
			Intent data = new Intent();
			data.putExtra("addr_result", result.get(result.size() - 1));
			activity.setResult(AddrListActivity.RESULT_OK, data);
			activity.finish();
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}
