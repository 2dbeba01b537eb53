/*
 * Adapter that shows each emoji page item as a square ImageView: empty cells stay blank, the
 * delete item shows the delete icon, and others show their own drawable. Size and padding come
 * from dimension resources that are read once in the constructor.
 */
package com.baidu.rigel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.ImageItem;

import java.util.List;

class EmojiAdapter extends ArrayAdapter {
	private int itemSize;
	private Drawable deleteIcon;
	private int itemPadding;

	public EmojiAdapter(Context context, List items) {
		super(context, 0, items);
		deleteIcon = context.getResources()
							.getDrawable(R.drawable.chat_emoji_btn_delete);
		itemSize = getContext()
					.getResources()
					.getDimensionPixelSize(R.dimen.emoji_icon_size);
		itemPadding = getContext()
				.getResources()
				.getDimensionPixelSize(R.dimen.emoji_icon_padding);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Only new views get size, padding and FIT_XY scaling; a recycled convertView is assumed
		// to be an ImageView made here, so it already has them.
		if (convertView == null) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			imageView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view = imageView;
		} else {
			view = (ImageView) convertView;
		}
		
		ImageView imageView = (ImageView) view;
		ImageItem item = (ImageItem) getItem(position);
		// Placeholders are matched first, so getDrawable2 is called only on real emoji items;
		// setting a null bitmap also clears whatever image a recycled view still held.
		if (item instanceof EmptyEmojiItem) {
			imageView.setImageBitmap(null);
		} else if (item instanceof DeleteEmojiItem) {
			imageView.setImageDrawable(deleteIcon);
		} else {
			imageView.setImageDrawable(item.getDrawable2());
		}
		return view;
	}
}
