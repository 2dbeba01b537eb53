/*
 * Opens a tapped recommended app. It uses the installed app's launch intent when the package is
 * known and installed, falls back to a view intent for its url, and otherwise does nothing.
 */
package com.alvatix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.alvatix.entity.App;
import com.alvatix.util.ToastHelper;

/**
 * A recommended app: opens it when installed, else its download page.
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
	private final ApplistActivity activity;

	AppItemClickListener(ApplistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Any item that is not an App, null included, is ignored.
		if (!(item instanceof App)) {
			return;
		}
		App app = (App) item;
		Intent intent = app.packageName == null ? null
				: activity.getPackageManager().getLaunchIntentForPackage(app.packageName);
		// A null package or an app that is not installed both leave intent null, so the url is
		// tried next.
		if (intent == null && app.url != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.url));
		}
		try {
			if (intent != null) {
				activity.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			// When no activity can handle the intent, the url is shown as a toast instead.
			ToastHelper.getInstance().show(activity, app.url);
		}
	}
}
