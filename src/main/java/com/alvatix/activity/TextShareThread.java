/*
 * A text-only share thread, using the account bound for the screen's share type and text given by
 * the caller.
 */
package com.alvatix.activity;

/**
 * Posts a text only.
 */
final class TextShareThread extends ShareThread {
	TextShareThread(ShareActivity activity, String text) {
		super(activity, activity.shareManager.getShareInfo(activity.shareType), text, "text");
	}
}
