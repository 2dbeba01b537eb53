/*
 * Asks for confirmation before deleting an address on a long press. Only the dialog's OK button
 * shows the progress dialog and calls deleteAddress with the pressed address's id; cancel does
 * nothing.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.alvatix.R;
import com.alvatix.entity.Address;

/**
 * A long press on an address: asks, then deletes it.
 */
final class AddrItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final AddrListActivity activity;

	AddrItemLongClickListener(AddrListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Made final so the inner listener can capture it. The pressed address is fixed now, even
		// if the list changes before OK.
		final Address a = activity.addrs.get(position);
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_tip_title).setMessage("删除这个地址？")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.progressDialog.show();
						activity.deleteAddress(a.id);
					}
				}).setNegativeButton(R.string.cancel, null).show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
