/*
 * Abstract view bound to KingKongPresenter; its three constructors mirror Android's View
 * constructors and forward unchanged to DefaultMVPBaseView, and it declares nothing beyond them.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

/**
 * 金刚区
 * 
 */
public abstract class KingKongView extends DefaultMVPBaseView<KingKongPresenter> {
	public KingKongView(Context context) {
		super(context);
	}

	public KingKongView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KingKongView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
