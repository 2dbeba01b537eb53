package com.alvatix.thirdparty.share;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the apps of the phone (the system's share chooser).
 */
public class ShareHelper {
	public void share(Context context, String text, String imageUrl) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, imageUrl == null ? text : text + " " + imageUrl);
		Intent chooser = Intent.createChooser(send, "分享到");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
