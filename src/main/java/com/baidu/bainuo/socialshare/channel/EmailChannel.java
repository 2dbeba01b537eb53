/*
 * Builds an ACTION_SEND email intent from a ShareContent and launches it for result with request
 * code 5657. It first aims at the stock email package and, if that launch throws, retries with no
 * package so any handler can take it. When an image URL is present, ImageCacheManager loads it
 * asynchronously and the launch happens in its callback with a FileProvider URI attached;
 * otherwise the launch happens at once. If no activity can be started, the listener gets
 * SMS_MAIL_NO_ACTIVITY_HANDLE; success is not reported here.
 */
package com.baidu.bainuo.socialshare.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.bainuo.socialshare.channel.common.ShareErrorCode;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.bainuo.socialshare.imagecache.ImageCacheManager;
import com.baidu.bainuo.socialshare.util.ToastUtil;

import java.io.File;

public class EmailChannel {
	/**
	 * Must be an Activity at share time, since every launch casts it for startActivityForResult.
	 */
	private Context context;

	public EmailChannel(Context context) {
		this.context = context;
	}

	public void shareByEmail(final ShareContent content, final ShareListener listener) {
		// A null content returns silently without notifying the listener.
		if (content == null) {
			return;
		}

		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setPackage("com.android.email");
		intent.setType("message/rfc822");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, content.getTitle());
		// The body is the text, two "\n\r" separators, then the URL; a null part becomes the
		// string "null" through concatenation.
		String message = content.getContent() + "\n\r" + "\n\r" + content.getActionUrl();
		// From API 16 the plain string is used; older versions get the message parsed as HTML into
		// a Spanned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		} else {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
		}

		if (!TextUtils.isEmpty(content.getImageUrl())) {
			// Shown before the image load starts, because the launch waits for the loader's
			// callback.
			ToastUtil.showToast(context, "请稍后...", Toast.LENGTH_LONG);
			ImageCacheManager.getInstance(context).loadImage(content.getImageUrl(),
					new ImageCacheManager.OnPathLoadListener() {
						@Override
						public void onPathReady(String path) {
							try {
								// The authority is the package name plus ".fileprovider" and must
								// match a FileProvider declared in the manifest; if it does not,
								// getUriForFile throws and control drops into the catch below.
								Uri imageUri = FileProvider.getUriForFile(context,
										context.getPackageName() + ".fileprovider", new File(path));
								intent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
								intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
										| Intent.FLAG_GRANT_READ_URI_PERMISSION);
								// Replaces the message/rfc822 type set earlier, now that an image
								// stream is attached.
								intent.setType("image/*");
								((Activity) context).startActivityForResult(intent, 5657);
							} catch (Throwable e) {
								// Clearing the package lets the system resolve any ACTION_SEND
								// handler on the retry, keeping whatever extras were already set.
								intent.setPackage(null);
								try {
									((Activity) context).startActivityForResult(intent, 5657);
								} catch (Throwable t) {
									if (listener != null) {
										listener.onFailed(ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorCode(),
												ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorMsg());
									}
									Log.e("sharesdk_mail_channel", "load activity in mail channel occur error", e);
								}
							}
						}
					});
		} else {
			ToastUtil.showToast(context, "请稍后...", Toast.LENGTH_LONG);
			try {
				((Activity) context).startActivityForResult(intent, 5657);
			} catch (Throwable e) {
				// Retries without the package restriction, as in the image branch.
				intent.setPackage(null);
				try {
					((Activity) context).startActivityForResult(intent, 5657);
				} catch (Throwable t) {
					if (listener != null) {
						listener.onFailed(ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorCode(),
								ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorMsg());
					}
					Log.e("sharesdk_mail_channel", "load activity in mail channel occur error", e);
				}
			}
		}
	}
}
