package com.baidu.rigel.widget;

import android.graphics.drawable.Drawable;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.util.ImageItem;

/**
 * Placeholder for the delete cell; EmojiAdapter draws its own icon for it.
 */
public class DeleteEmojiItem extends ImageItem {

	public DeleteEmojiItem() {
		super("", "", null);
	}
	
	@Override
	public Drawable getDrawable2() {
		return ChatConfig
					.getInstance()
					.getContext()
					.getResources()
					.getDrawable(0);
	}
}
