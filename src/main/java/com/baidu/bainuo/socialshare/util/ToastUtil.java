/*
 * Shows toasts through one shared Toast, updating its text and duration instead of making a new
 * one, so a new message replaces the visible one.
 */
package com.baidu.bainuo.socialshare.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Created from the first caller's context and kept for the life of the process.
	 */
	private static Toast toast = null;

	public static void showToast(Context context, CharSequence charSequence) {
		// Null or empty text is ignored.
		if (!TextUtils.isEmpty(charSequence)) {
			int duration;
			// Text of up to 15 characters shows for the short duration; longer text shows for the
			// long one.
			if (charSequence.length() <= 15) {
				duration = Toast.LENGTH_SHORT;
			} else {
				duration = Toast.LENGTH_LONG;
			}

			if (toast != null) {
				toast.setText(charSequence);
				toast.setDuration(duration);
			} else {
				toast = Toast.makeText(context, charSequence, duration);
			}
			toast.show();
		}
	}

	/**
	 * Same as the overload above, except the caller picks the duration.
	 */
	public static void showToast(Context context, CharSequence charSequence, int duration) {
		if (!TextUtils.isEmpty(charSequence)) {

			if (toast != null) {
				toast.setText(charSequence);
				toast.setDuration(duration);
			} else {
				toast = Toast.makeText(context, charSequence, duration);
			}
			toast.show();
		}
	}
}
