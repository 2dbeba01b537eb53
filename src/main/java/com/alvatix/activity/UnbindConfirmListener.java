package com.alvatix.activity;

import android.content.DialogInterface;

import com.alvatix.R;

/**
 * "Yes" to unbinding a share account: it is forgotten and its row offers binding again.
 */
final class UnbindConfirmListener implements DialogInterface.OnClickListener {
	private final SettingRemindActivity activity;
	private final int type;

	UnbindConfirmListener(SettingRemindActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.shareManager.removeShareInfo(type);
		if (activity.getItemText(type) != null) {
			activity.getItemText(type).setText(R.string.bind);
		}
		dialog.dismiss();
	}
}
