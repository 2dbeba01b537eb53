/*
 * Shows a progress-styled dialog with a fixed inflated layout and ignores dismiss() unless the
 * dialog is showing and both activities involved pass UiUtil.checkActivity. The first is the
 * dialog's context, if it is an Activity, and the second is the activity held weakly since
 * construction.
 */
package com.baidu.cyvoto.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

import java.lang.ref.WeakReference;

public class LoadingDialog extends Dialog {

	/**
	 * Weak, so the dialog does not keep the activity reachable. After collection get() yields
	 * null, and that null is passed to checkActivity as is.
	 */
	private WeakReference<Activity> activityRef;

	public LoadingDialog(Activity context) {
		super(context, R.style.CustomDialog_Progress);
		activityRef = new WeakReference<Activity>(context);
		inflateView(context);
	}

	private void inflateView(Activity context) {
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.loading_dialog_view, null));
	}

	@Override
	public void dismiss() {
		if (isShowing()
				&& (!Activity.class.isInstance(getContext()) || UiUtil
						.checkActivity((Activity) getContext()))
				&& UiUtil.checkActivity(activityRef.get())) {
			super.dismiss();
		}
	}

}
