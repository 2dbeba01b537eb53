package com.baidu.rigel.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.baidu.rigel.message.MessageSender;

/**
 * A tapped leading question is sent as the visitor's text message.
 */
class LdItemClickListener implements AdapterView.OnItemClickListener {
	final ChatListViewAdapter adapter;
	final ArrayAdapter<String> words;

	LdItemClickListener(ChatListViewAdapter adapter, ArrayAdapter<String> words) {
		this.adapter = adapter;
		this.words = words;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The string at the tapped position is sent as a text message. chatSession is read at tap
		// time, not when the listener was built.
		MessageSender.getInstance().sendText(words.getItem(position), adapter.chatSession, adapter);
	}
}
