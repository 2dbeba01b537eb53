/*
 * Smiley entry with empty fields that stands for the delete key on an emoji page and draws the
 * delete button image through the ChatConfig singleton's context.
 */
package com.baidu.rigel.widget;

import android.graphics.drawable.Drawable;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.SmileyEntry;

public class DeleteEmojiItem extends SmileyEntry {

	public DeleteEmojiItem() {
		super("", "", null);
	}
	
	@Override
	public Drawable loadDrawable() {
		return ChatConfig
					.getInstance()
					.getContext()
					.getResources()
					.getDrawable(R.drawable.chat_emoji_btn_delete);
	}
}
