package com.alvatix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still on screen.
 */
public final class ToastHelper {
	private static final ToastHelper INSTANCE = new ToastHelper();
	private Toast toast;

	public static ToastHelper getInstance() {
		return INSTANCE;
	}

	public void show(Context context, CharSequence message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void show(Context context, int resId) {
		show(context, context.getText(resId));
	}
}
