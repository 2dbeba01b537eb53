package com.alvatix.util;

import android.content.Context;

/**
 * The toast helper under the name the gallery uses: the same single toast as ToastHelper.
 */
public final class ToastUtil {
	private static final ToastUtil INSTANCE = new ToastUtil();

	public static ToastUtil getInstance() {
		return INSTANCE;
	}

	public void show(Context context, CharSequence message) {
		ToastHelper.getInstance().show(context, message);
	}
}
