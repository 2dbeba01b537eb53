/*
 * Copies a share's action URL to the system clipboard and reports the outcome to an optional
 * ShareListener. The title, text and image are not copied.
 */
package com.baidu.bainuo.socialshare.channel;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.bainuo.socialshare.channel.common.ShareErrorCode;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;

public class ClipboardChannel {
	private Context context;

	public ClipboardChannel(Context context) {
		this.context = context;
	}

	public void copyToClipboard(ShareContent content, ShareListener listener) {
		// An empty or null URL skips the clipboard and reports COPY_NO_URL_INFO instead. The
		// listener may be null in either branch.
		if (!TextUtils.isEmpty(content.getActionUrl())) {
			// Before API 11 only the text-package ClipboardManager exists. Later versions use
			// ClipData, here with a null label.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content.getActionUrl());
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText(null, content.getActionUrl()));
			}
			// Success is reported right after the set call, without reading the clipboard back.
			if (listener != null) {
				listener.onSuccess();
			}
		} else {
			if (listener != null) {
				listener.onFailed(ShareErrorCode.COPY_NO_URL_INFO.getErrorCode(),
						ShareErrorCode.COPY_NO_URL_INFO.getErrorMsg());
			}
		}
	}
}
