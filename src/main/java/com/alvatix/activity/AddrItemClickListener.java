package com.alvatix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.Address;

/**
 * An address tapped: picked (back to the screen that asked for one), or opened to edit.
 */
final class AddrItemClickListener implements AdapterView.OnItemClickListener {
	private final AddrListActivity activity;

	AddrItemClickListener(AddrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Address a = activity.addrs.get(position);
		if (activity.getCallingActivity() != null) {
			Intent result = new Intent();
			result.putExtra("addr_result", a);
			activity.setResult(AddrListActivity.RESULT_OK, result);
			activity.finish();
		} else {
			activity.editAddress(a);
		}
	}
}
