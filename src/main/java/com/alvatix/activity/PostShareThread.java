package com.alvatix.activity;

import com.alvatix.thirdparty.share.ShareInfo;

/**
 * Posts the text as a link to the deal.
 */
final class PostShareThread extends ShareThread {
	PostShareThread(ShareActivity activity, ShareInfo info) {
		super(activity, info, activity.contentEdit.getText().toString(), "link");
	}
}
