/*
 * Declares the actions the hotel view can request: opening one hotel's link and opening the full
 * list, each given a URL.
 */
package com.baidu.cyvoto.nativehome.travel.hotel;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

public abstract class HotelPresenter extends
		MVPBasePresenter<NativeTravelHomeFragment, HotelDataModel, HotelView> {

    public abstract void openUrl(String url);

	/**
	 * 打开更多
	 * 
	 * @param url
	 */
	public abstract void openViewMore(String url);
}
