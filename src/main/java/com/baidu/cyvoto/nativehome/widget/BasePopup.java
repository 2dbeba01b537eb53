/*
 * A PopupWindow base: the constructor inflates the subclass layout as the content view and applies
 * the subclass background, width and height, all taken from the four abstract methods.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup extends PopupWindow {



	public View mRootView;

	private Context mContext;


	/**
	 * Those abstract methods run here, before subclass field initializers, so their results cannot
	 * depend on subclass fields.
	 */
	public BasePopup(Context context) {
		super(context);
		mContext = context;
		mRootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
		setContentView(mRootView);
		setBackgroundDrawable(getBackgroundDrawable());
		setWidth(getPopupWidth());
		setHeight(getPopupWindowHeight());
	}

	public Context getContext() {
		return mContext;
	}

	protected abstract Drawable getBackgroundDrawable();

	protected abstract int getPopupWidth();

	protected abstract int getLayoutId();

	protected abstract int getPopupWindowHeight();

}
