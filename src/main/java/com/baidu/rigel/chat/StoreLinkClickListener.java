/*
 * Opens ChatWebViewActivity when a shop card's link is tapped. The card's link is passed as the
 * "url" extra and its title as the "title" extra.
 */
package com.baidu.rigel.chat;

import android.content.Intent;
import android.view.View;

import com.baidu.rigel.activities.ChatWebViewActivity;
import com.baidu.rigel.chat2.ScoreContent;

/**
 * Opens the link of a shop card in the chat's web page.
 */
class StoreLinkClickListener implements View.OnClickListener {
	final ChatListViewAdapter adapter;
	final ScoreContent item;

	StoreLinkClickListener(ChatListViewAdapter adapter, ScoreContent item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The intent is built and started from the tapped view's own context rather than through
		// the adapter.
		Intent intent = new Intent(v.getContext(), ChatWebViewActivity.class);
		intent.putExtra("url", item.link);
		intent.putExtra("title", item.title);
		v.getContext().startActivity(intent);
	}
}
