/*
 * Abstract hotel view bound to HotelPresenter; its three constructors mirror Android's View
 * constructors and forward unchanged to DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.travel.hotel;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

/**
 * 酒店
 * 
 */
public abstract class HotelView extends DefaultMVPBaseView<HotelPresenter> {
	
	public HotelView(Context context) {
		super(context);
	}

	public HotelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
