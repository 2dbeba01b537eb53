/*
 * AlertDialog subclass whose protected constructor passes the context straight to AlertDialog.
 */
package com.baidu.augmentreality.ui;

import android.app.AlertDialog;
import android.content.Context;

public class ARDialog extends AlertDialog {

	protected ARDialog(Context context) {
		super(context);
	}
}
