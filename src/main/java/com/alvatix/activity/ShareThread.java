/*
 * Sends one share request to the app server on a background thread. The request carries the share
 * type, the kind of post, the text, and a URL taken from the share screen. When account info is
 * present it also carries that account's token and user name. A normal return reports success to
 * the screen; an ApiException reports failure instead.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiException;
import com.alvatix.api.ApiRequest;
import com.alvatix.thirdparty.share.ShareInfo;

import org.json.JSONObject;

/**
 * Posts the share through the app's server to the bound account (/alvatix/share/post), off the
 * main thread; the screen then shows success or failure.
 */
class ShareThread extends Thread {
	static final String PATH = "/alvatix/share/post";
	protected final ShareActivity activity;
	protected final ShareInfo info;
	protected final String text;
	protected final String kind;

	ShareThread(ShareActivity activity, ShareInfo info) {
		// The default form reads the text from the edit box when the thread is built, not when it
		// runs, and posts it as kind "text".
		this(activity, info, activity.contentEdit.getText().toString(), "text");
	}

	ShareThread(ShareActivity activity, ShareInfo info, String text, String kind) {
		this.activity = activity;
		this.info = info;
		this.text = text;
		this.kind = kind;
	}

	@Override
	public void run() {
		ApiRequest<Boolean> post = new ApiRequest<Boolean>(activity.getApplicationContext(), PATH) {
			@Override
			protected Boolean parse(JSONObject data) {
				return Boolean.TRUE;
			}
		};
		post.put("type", activity.shareType);
		post.put("kind", kind);
		post.put("content", text);
		post.put("url", ShareActivity.extractUrl(activity));
		// With null info the request is sent without access_token and user_name.
		if (info != null) {
			post.put("access_token", info.accessToken);
			post.put("user_name", info.userName);
		}
		try {
			post.call();
			ShareActivity.showShareSuccess(activity);
		} catch (ApiException e) {
			ShareActivity.showShareFailure(activity);
		}
	}
}
