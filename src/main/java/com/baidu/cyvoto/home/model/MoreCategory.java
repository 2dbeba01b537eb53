/*
 * Response wrapper whose data holds the category_list array read by CategoryListCallback. A null
 * data or an empty array means no categories.
 */
package com.baidu.cyvoto.home.model;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class MoreCategory extends BaseNetBean implements KeepAttr, Serializable {
	private static final long serialVersionUID = 1L;
	public Data data;

	public class Data implements KeepAttr, Serializable {
		private static final long serialVersionUID = 1L;
		public Category[] category_list;
	}
}
