package com.alvatix.thirdparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * A piece of work a screen starts and cancels when it goes away; started with a shop's phone
 * numbers, it offers them in a list and dials the one picked.
 */
public class LoadTask {
	private AlertDialog dialog;

	public void start(final Activity activity, final String[] phones) {
		dialog = new AlertDialog.Builder(activity).setTitle("拨打电话")
				.setItems(phones, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[which])));
					}
				}).create();
		start();
	}

	public void start() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void cancel() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
