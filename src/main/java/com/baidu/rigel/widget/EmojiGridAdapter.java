/*
 * Adapts a list of SmileyEntry objects to square ImageView cells for an emoji grid. Cell size and
 * padding are read once from dimension resources in the constructor. Cells are reused when the
 * grid passes back a convertView. Each cell's image is chosen by the runtime type of its entry.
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
import com.baidu.rigel.util.SmileyEntry;

import java.util.List;

class EmojiGridAdapter extends ArrayAdapter {

	private Drawable deleteIcon;
    private int iconSize;
    private int iconPadding;

    public EmojiGridAdapter(Context context, List data) {
        // Resource id 0, because getView builds its own views and never inflates one.
        super(context, 0, data);
        
        deleteIcon = context.getResources().getDrawable(R.drawable.chat_emoji_btn_delete);
        
        iconSize = getContext().getResources().
        		getDimensionPixelSize(R.dimen.emoji_icon_size);
        iconPadding = getContext().getResources().
				getDimensionPixelSize(R.dimen.emoji_icon_padding);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)	{
    	ImageView imgView;
        if (convertView == null) {
        	imgView = new ImageView(getContext());
        	imgView.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
        	imgView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        	imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imgView = (ImageView) convertView;
        }
        
        final SmileyEntry item = (SmileyEntry) getItem(position);
        // Every branch sets the image, so a recycled cell never keeps the icon of the entry it
        // showed before. Entries of type EmptyEmojiItem get no image at all.
        if (item instanceof EmptyEmojiItem) {
			imgView.setImageBitmap(null);
        } else if (item instanceof DeleteEmojiItem) {
        	imgView.setImageDrawable(deleteIcon);
		} else {
			imgView.setImageDrawable(item.loadDrawable());
		}

        return imgView;
    }
}
