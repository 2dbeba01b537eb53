/*
 * Inflates one advertisement tile made of an image view and a text view, and fills it from an
 * AdvsItem through bind. Each of the three constructors runs the same inflation, so the tile works
 * whether it is built in code or inflated from XML.
 */
package com.baidu.cyvoto.nativehome.advertise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class AdItemView extends FrameLayout {

	private BgAutoNetworkThumbView thumbView;
	private TextView textView;

	public AdItemView(Context context) {
		super(context);
		init();
	}

	public AdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.home_advertise_item, this);
		thumbView = (BgAutoNetworkThumbView) findViewById(R.id.home_advertise_image);
		textView = (TextView) findViewById(R.id.home_advertise_text);
	}

	/**
	 * A null item changes nothing, so the tile keeps whatever it was bound to before.
	 */
	public void bind(AdvsItem item) {
		if (item != null) {
			thumbView.setUrl(item.image);
			textView.setText(item.title);
		}
	}
}
