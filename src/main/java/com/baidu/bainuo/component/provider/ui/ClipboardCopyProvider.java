/*
 * Copies the "text" argument to the system clipboard as plain text, and reports success or an
 * error code through the callback.
 */
package com.baidu.bainuo.component.provider.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class ClipboardCopyProvider extends Action {
	@Override
	@TargetApi(11)
	public void doAction(HostContext ctx, JSONObject args,
			final ResultCallback callback, Component component,  String param) {
		super.doAction(ctx, args, callback, component, param);

		String content = args.optString("text", "");
		// Empty or missing text is reported as error 60011, and the clipboard is left untouched.
		if (TextUtils.isEmpty(content)) {
			callback.onResult(ActionResult.createError(60011, "text is null"));
			return;
		}

		try {
			ClipboardManager clipboard = (ClipboardManager) ctx
					.getActivityContext().getSystemService(
							Context.CLIPBOARD_SERVICE);
			// ClipData needs API 11, which the TargetApi annotation on doAction covers. "comptext"
			// is only the clip's label; the copied value is content.
			ClipData clip = ClipData.newPlainText("comptext", content);
			clipboard.setPrimaryClip(clip);

			callback.onResult(ActionResult.success());
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(ActionResult.createError(60017, "copy text failed"));
		}

	}

	@Override
	public boolean needStatRunloop() {
		return true;
	}

}
