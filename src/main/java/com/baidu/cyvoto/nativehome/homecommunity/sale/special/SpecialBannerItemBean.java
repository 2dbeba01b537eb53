package com.baidu.cyvoto.nativehome.homecommunity.sale.special;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or renaming fields changes
 * the serialized form.
 */
public class SpecialBannerItemBean implements KeepAttr,Serializable{
	// 标题
	public String title;
	// 副标题
	public String subhead;
	// 图片地址
	public String image;
	// 跳转scheme
	public String schema;
	public String value;
	public int type;
	// 商铺名称
	public String shopName;
	// 商铺的距离
	public String distance;
	// 商铺的地址
	public String address;
	// 商铺的图片
	public String shopImage;
	//原价
	public String originalPrice;
	//现价
	public String currentPrice;
	//折扣
	public String discount;
	//有效期
	public String validity;
}
