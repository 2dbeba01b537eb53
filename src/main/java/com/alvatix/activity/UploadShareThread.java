package com.alvatix.activity;

import com.alvatix.thirdparty.share.ShareInfo;

/**
 * Posts the text with the deal's picture.
 */
final class UploadShareThread extends ShareThread {
	UploadShareThread(ShareActivity activity, ShareInfo info) {
		super(activity, info, activity.contentEdit.getText().toString(), "image");
	}
}
