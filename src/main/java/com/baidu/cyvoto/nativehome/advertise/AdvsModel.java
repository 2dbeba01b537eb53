/*
 * Remote model for the advertising block, reporting AdvsBean as its bean class.
 */
package com.baidu.cyvoto.nativehome.advertise;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class AdvsModel extends MVPRemoteModel<AdvsBean> {

	@Override
	public Class getBeanClass() {
		return AdvsBean.class;
	}
}
