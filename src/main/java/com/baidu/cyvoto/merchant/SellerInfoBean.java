/*
 * Response envelope for the seller endpoint that MerchantMapModel requests; getSeller unwraps
 * data.seller, and the map controller treats a null result as an empty page.
 */
package com.baidu.cyvoto.merchant;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.merchant.branch.SellerLocationBean;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SellerInfoBean extends BaseNetBean implements KeepAttr, Serializable {

	private static final long serialVersionUID = 1L;

	public static class Data implements KeepAttr, Serializable {
		public SellerLocationBean.Seller seller;
		public int seller_exists;
	}

	public Data data;

	/**
	 * Returns null when data is absent, instead of throwing.
	 */
	public SellerLocationBean.Seller getSeller() {
		return data == null ? null : data.seller;
	}
}
