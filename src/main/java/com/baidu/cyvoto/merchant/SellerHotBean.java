/*
 * Response bean for a seller's hot deals: data holds a total, a dish name and an array of TuanDan
 * deal entries. The accessors guard against a missing data or list, so callers get null or 0
 * instead of a NullPointerException. TuanDan boxes current price, market price and sale count, so
 * an absent value stays null; hasCurrentPrice and hasMarketPrice report that.
 */
package com.baidu.cyvoto.merchant;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SellerHotBean extends BaseNetBean implements KeepAttr, Serializable {

	public static class TuanDan implements KeepAttr, Serializable {

		private static final long serialVersionUID = -3351352775285827836L;

		public String id;                // 团单编号
		public String title_high_price;
		public String business_title;
		public String medium_title;
		public String min_title;

		public String s;
		public float score;
		public String range;
		public String distance;
		/**
		 * Null means no price was given; check hasCurrentPrice before unboxing, since unboxing
		 * null throws.
		 */
		public Long current_price = null;        // 现价
		public Long market_price;        // 原价
		public String comment_num;
		public String image;
		public String mid_image;
		public String tiny_image;
		public String tags;
		/**
		 * Boxed so that a missing count stays null rather than 0.
		 */
		public Integer sale_count = null;
		public int type;

		public int is_new;
		public int is_flush;
		public int is_reservation;      //是否需要预约
		public int city_num;
		public long pay_start_time;
		public long pay_end_time;
		public String ifvirtual;
		public String tinyurl;

		public int card_type = 0;
		/**
		 * Defaults to an empty string rather than null.
		 */
		public String schema_url = "";
		public long deal_start_time;
		public long deal_expire_time;
		public int salesType;           //销售形式
		public int t10Type;
		public Groupon.FavourList favour_list;

		public String getId() {
			return id;
		}
		
		public boolean hasCurrentPrice() {
			return current_price != null;
		}
		
		public boolean hasMarketPrice() {
			return market_price != null;
		}

	}

	public static class Data implements KeepAttr, Serializable {

		private static final long serialVersionUID = -3840421943853334508L;

		/**
		 * Taken from the response as sent, so it may differ from list.length, which getCount uses.
		 */
		public int total;
		public String dish;
		public TuanDan[] list;
	}

	private static final long serialVersionUID = 742060155153363958L;

	public Data data;

	/**
	 * Returns 0 when data or list is null.
	 */
	public int getCount() {
		return getTuanDans() != null ? getTuanDans().length : 0;
	}

	public String getDishName() {
		return data != null ? data.dish : null;
	}

	public TuanDan[] getTuanDans() {
		return data != null && data.list != null ? data.list : null;
	}

	/**
	 * An index at or past the list length gives null; for example, with two entries, i = 2 returns
	 * null.
	 */
	public TuanDan getTuanDan(int i) {
		return data != null && data.list != null && i < data.list.length ? data.list[i] : null;
	}
}
