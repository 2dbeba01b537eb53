/*
 * Hides the soft keyboard for whichever view currently has focus in the host activity, and does
 * nothing when the host's lifecycle check fails.
 */
package com.baidu.bainuo.component.provider.ui;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import org.json.JSONObject;

/**
 * 隐藏键盘
 */
public class HideKeyboardProvider extends Action {

	@Override
	public void doAction(HostContext ctx, JSONObject args, final ResultCallback callback, Component component,
			String param) {
		// The base behavior runs first, before the lifecycle check.
		super.doAction(ctx, args, callback, component, param);
		if (ctx.checkLifecycle()) {
			try {
				Activity activity = ctx.getActivityContext();
				InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null) {
					// If no view has focus, getCurrentFocus returns null. The resulting exception
					// is caught below, so the keyboard stays as it is.
					keyboard.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean needStatRunloop() {
		return false;
	}
}
