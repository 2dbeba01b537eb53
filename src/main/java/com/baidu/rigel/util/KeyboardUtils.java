/*
 * Shows or hides the soft keyboard through the system InputMethodManager. Both methods return
 * early when given null.
 */
package com.baidu.rigel.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

	/**
	 * 弹出软键盘
	 */
	public static void showKeyboard(Context context, View focusedView) {
		
		if(focusedView == null) {
			return;
		}
		
		InputMethodManager manager=(InputMethodManager) 
				context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because the input method shows only for the focused view.
		focusedView.requestFocus();
		manager.showSoftInput(focusedView, 0);
		
	}
	
	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Context context, View... views) {
		if(views == null) {
			return;
		}
		
		InputMethodManager manager=(InputMethodManager) 
				context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Null entries in the array are skipped; each remaining view loses its keyboard and then
		// its focus, in turn.
		for(View view:views) {
			if(view != null) {
				manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				view.clearFocus();
			}
		}
	}
}
