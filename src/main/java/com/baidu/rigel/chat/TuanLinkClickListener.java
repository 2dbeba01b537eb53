/*
 * Opens ChatWebViewActivity when a deal card is tapped. The card's content field is passed as the
 * "url" extra and its linkUrl field as the "title" extra.
 */
package com.baidu.rigel.chat;

import android.content.Intent;
import android.view.View;

import com.baidu.rigel.activities.ChatWebViewActivity;
import com.baidu.rigel.chat2.CardItem;

/**
 * Opens the link of a deal card in the chat's web page.
 */
class TuanLinkClickListener implements View.OnClickListener {
	final ChatListViewAdapter adapter;
	final CardItem item;

	TuanLinkClickListener(ChatListViewAdapter adapter, CardItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The intent is built and started from the tapped view's context, so the activity opens
		// from wherever the row is shown.
		Intent intent = new Intent(v.getContext(), ChatWebViewActivity.class);
		intent.putExtra("url", item.content);
		intent.putExtra("title", item.linkUrl);
		v.getContext().startActivity(intent);
	}
}
