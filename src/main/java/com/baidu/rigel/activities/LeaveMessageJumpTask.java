/*
 * Runnable that opens a web view titled with the leave-message string and passes the session's
 * lang value as its url extra. It then finishes the chat activity and logs the jump.
 */
package com.baidu.rigel.activities;

import android.content.Intent;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.Logger;

class LeaveMessageJumpTask implements Runnable {
	final ChatActivity activity;

	LeaveMessageJumpTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, ChatWebViewActivity.class);
		intent.putExtra("title", activity.getString(R.string.leave_message));
		intent.putExtra("url", activity.chatSession.lang);
		activity.startActivity(intent);
		activity.finish();
		Logger.info("ChatActivity", "delayJump2LeaveMesage");
	}
}
