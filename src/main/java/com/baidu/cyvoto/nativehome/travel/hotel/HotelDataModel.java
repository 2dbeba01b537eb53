/*
 * Remote model for the hotel section, binding its payload type to HotelBean.
 */
package com.baidu.cyvoto.nativehome.travel.hotel;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class HotelDataModel extends MVPRemoteModel<HotelBean> {

	@Override
	public Class getBeanClass() {
		return HotelBean.class;
	}
}
