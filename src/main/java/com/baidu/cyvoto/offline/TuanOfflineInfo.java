/*
 * Holds a serializable snapshot of a Groupon for offline use; OfflineTuanConverter reads it. The
 * constructor fills everything once. A null sale count becomes -1, and a missing favour list or a
 * negative price gives price -1. Favour activities are copied into Favour objects, null entries
 * are skipped, and favour_data stays null if none remain. getKey and getS implement ExposureItem
 * with the deal id and s.
 */
package com.baidu.cyvoto.offline;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.bainuo.common.statistics.ExposureItem;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TuanOfflineInfo implements KeepAttr, ExposureItem, Serializable
{
	/**
	 * Fixed so serialized instances stay readable as long as the serialized fields are unchanged.
	 */
	private static final long serialVersionUID = -2894872862975653805L;

	public final String deal_id;
	public final int deal_type;
	public final String image;
	public final String brand_name;
	public final String short_title;
	public final Long market_price;
	public final Long groupon_price;
	public final Integer sale_count;
	public final String s;
	/**
	 * 1 when the groupon reports one-key buy, otherwise 0.
	 */
	public final int onekey_buy;
	/**
	 * Not final: it is set from the favour list, or -1 when that list is absent or its price is
	 * negative.
	 */
	public int price;
	public String price_tag_id;
	public final int special_mark;	// 0,无特殊营销；1，即将开抢；2，限购；3，卖光
	public static class Favour implements KeepAttr,Serializable{
		public String favour_id;
		/**
		 * 优惠标识
		 */
		public String favour_icon;
		/**
		 * 优惠名称
		 */
		public String favour_name;
		/**
		 * 优惠具体详情
		 */
		public String favour_text;
		/**
		 * 优惠类型
		 */
		public int favour_type;
		private static final long serialVersionUID = -4737218295342495827L;
		/**
		 * activity must be non-null; the outer constructor checks each entry before calling.
		 */
		public Favour(Groupon.Activity activity){
			this.favour_id = activity.favour_id;
			this.favour_icon = activity.icon;
			this.favour_name = activity.name;
			this.favour_text = activity.text;
			this.favour_type = activity.type;
		}
	}

	
	/**
	 * Null rather than an empty array when there are no non-null activities.
	 */
	public final Favour[] favour_data;

    public TuanOfflineInfo(Groupon groupon)
	{
		this.deal_id = String.valueOf(groupon.deal_id);
		this.deal_type = groupon.groupon_type;
		this.image = groupon.image;
		this.brand_name = groupon.brand_name;

		this.short_title = groupon.short_title;
		
		this.market_price = groupon.market_price;
		this.groupon_price = groupon.groupon_price;
		// -1 marks an unknown sale count; OfflineTuanConverter turns it into 0.
		this.sale_count = groupon.sale_count == null ? -1 : groupon.sale_count.intValue();

		this.s = groupon.s;
		this.onekey_buy = groupon.isOneKeyBuy() ? 1 : 0;

		if(groupon.favour_list!=null&&groupon.favour_list.price>=0){
			this.price = groupon.favour_list.price;
		} else {
			this.price = -1;
		}
		// price_tag_id is copied only when the list exists; otherwise it stays null.
		if(groupon.favour_list!=null){
			this.price_tag_id = groupon.favour_list.price_tag_id;
		} else {
			this.price = -1;
		}
		
		// Checked in order, so the first match wins: appoint 0 gives 1 even for a flash or
		// sold-out deal, while appoint 1, is_flash 1 and sale_out 1 give 2.
		if(groupon.appoint == 0) {
			this.special_mark = 1;	//0,无特殊营销；1，即将开抢；2，限购；3，卖光
        } else if( 1 == groupon.is_flash) {
			this.special_mark = 2;
        } else if( 1 == groupon.sale_out) {
        	this.special_mark = 3;
        } else {
        	this.special_mark = 0;
        }

        if(groupon.favour_list != null) {
			if(groupon.favour_list.activityList!=null&&groupon.favour_list.activityList.length!=0){
				List<Favour> orignFavour = new ArrayList<Favour>();
				for(int i=0;i<groupon.favour_list.activityList.length;i++){
					// Null activities are skipped, so favour_data can be shorter than
					// activityList.
					if(groupon.favour_list.activityList[i]!=null){
						orignFavour.add(new Favour(groupon.favour_list.activityList[i]));
					}
				}
				if(orignFavour.size()>0){
					this.favour_data = orignFavour.toArray(new Favour[0]);
				} else {
					this.favour_data = null;
				}
			} else {
				this.favour_data = null;
			}
        } else {
        	this.favour_data = null;
        }
	}

	@Override
	public String getKey() {
		return String.valueOf(deal_id);
	}

	@Override
	public String getS() {
		return s;
	}
}
