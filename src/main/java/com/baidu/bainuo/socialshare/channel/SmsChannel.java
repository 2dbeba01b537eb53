package com.baidu.bainuo.socialshare.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.bainuo.socialshare.channel.common.ShareErrorCode;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.bainuo.socialshare.imagecache.ImageCacheManager;
import com.baidu.bainuo.socialshare.util.ToastUtil;

import java.io.File;

public class SmsChannel {
	private Context context;

	public SmsChannel(Context context) {
		this.context = context;
	}

	public void shareBySms(final ShareContent content, final ShareListener listener) {
		if (content == null) {
			return;
		}

		boolean hasImage = false;
		StringBuilder message = new StringBuilder();

		if (!TextUtils.isEmpty(content.getImageUrl())) {
			hasImage = true;
		}

		// Each non-empty part is followed by two "\n\r" separators and empty parts are skipped, so
		// title "A" with URL "u" gives "A\n\r\n\ru\n\r\n\r".
		if (!TextUtils.isEmpty(content.getTitle())) {
			message.append(content.getTitle()).append("\n\r").append("\n\r");
		}
		if (!TextUtils.isEmpty(content.getContent())) {
			message.append(content.getContent()).append("\n\r").append("\n\r");
		}
		if (!TextUtils.isEmpty(content.getActionUrl())) {
			message.append(content.getActionUrl()).append("\n\r").append("\n\r");
		}

		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The body goes in the sms_body extra in both branches; the image branch also puts it in
		// EXTRA_TEXT.
		intent.putExtra("sms_body", message.toString());
		// Aimed first at the stock messaging package; resolveSmsIntent may replace or clear this
		// target.
		intent.setPackage("com.android.mms");

		if (hasImage) {
			ToastUtil.showToast(context, "请稍后...", Toast.LENGTH_LONG);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, message.toString());
			ImageCacheManager.getInstance(context).loadImage(content.getImageUrl(),
					new ImageCacheManager.OnPathLoadListener() {
						@Override
						public void onPathReady(String path) {
							try {
								// Uses the same ".fileprovider" authority as the email channel; a
								// mismatch throws into the catch below.
								Uri imageUri = FileProvider.getUriForFile(context,
										context.getPackageName() + ".fileprovider", new File(path));
								intent.putExtra(Intent.EXTRA_STREAM, imageUri);
								intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
										| Intent.FLAG_GRANT_READ_URI_PERMISSION);
								((Activity) context).startActivityForResult(resolveSmsIntent(intent), 5658);
							} catch (Throwable e) {
								if (listener != null) {
									listener.onFailed(ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorCode(),
											ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorMsg());
								}
								Log.e("sharesdk_sms_channel", "load activity in sms channel occur error", e);
							}
						}
					});
		} else {
			ToastUtil.showToast(context, "请稍后...", Toast.LENGTH_LONG);
			try {
				// Without an image, the action becomes ACTION_SENDTO with an smsto: URI that has
				// no recipient, leaving the address to the user.
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("smsto:"));
				((Activity) context).startActivityForResult(resolveSmsIntent(intent), 5658);
			} catch (Throwable e) {
				if (listener != null) {
					listener.onFailed(ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorCode(),
							ShareErrorCode.SMS_MAIL_NO_ACTIVITY_HANDLE.getErrorMsg());
				}
				Log.e("sharesdk_sms_channel", "load activity in sms channel occur error", e);
			}
		}
	}

	/**
	 * Returns the same intent object, changed in place. If it cannot resolve as given, explicit
	 * components in known messaging packages are tried in order, each checked with
	 * resolveActivity, and the first that resolves stays set. If none resolve, package and
	 * component are both cleared so the launch falls back to implicit resolution, which can still
	 * throw if nothing handles it.
	 */
	private Intent resolveSmsIntent(Intent intent) {
		if (!canResolveIntent(intent)) {
			intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
			if (!canResolveIntent(intent)) {
				intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
				if (!canResolveIntent(intent)) {
					// sony:
					intent.setClassName("com.sonyericsson.conversations",
							"com.sonyericsson.conversations.ui.ConversationListActivity");
					if (!canResolveIntent(intent)) {
						// huawei:
						intent.setClassName("com.huawei.message", "com.hotalk.ui.chat.singleChat.SingleChatActivity");
						if (!canResolveIntent(intent)) {
							intent.setClassName("com.google.android.talk",
									"com.google.android.apps.babel.phone.ShareIntentActivity");
							if (!canResolveIntent(intent)) {
								// LEWA:
								intent.setClassName("com.lewa.PIM",
										"com.lewa.PIM.mms.ui.ComposeMessageActivity");
								if (!canResolveIntent(intent)) {
									// other:com.android.contacts
									intent.setClassName("com.android.contacts",
											"com.android.mms.ui.ComposeMessageActivity");
									if (!canResolveIntent(intent)) {
										// other3_for_lenovo:
										intent.setClassName("com.lenovo.ideafriend",
												"com.lenovo.ideafriend.mms.android.ui.ComposeMessageActivity");
										if (!canResolveIntent(intent)) {
											// Both must be cleared, since a leftover package would
											// still restrict resolution.
											intent.setPackage(null);
											intent.setComponent(null);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return intent;
	}

	private boolean canResolveIntent(Intent intent) {
		// Looks up with flags 0; any non-null ResolveInfo counts as resolvable.
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}
}
