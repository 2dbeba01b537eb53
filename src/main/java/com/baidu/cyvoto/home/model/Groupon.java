/*
 * Serializable bean for one deal entry. As an ExposureItem it is keyed by deal_id and carries s.
 * Nested beans describe corner labels and favour lists, and a favour list holds activities and a
 * membership. Several server values arrive as integer flags that the helpers read as booleans:
 * is_card and promotionTag count only when 1, is_t10 when 1 or 2, and ktvAppointtuan when 1.
 * Prices and sale count are boxed so that null means the server sent no value, which
 * hasGrouponPrice and hasMarketPrice test.
 */
package com.baidu.cyvoto.home.model;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.bainuo.common.statistics.ExposureItem;

import java.io.Serializable;

public class Groupon implements KeepAttr, ExposureItem, Serializable {

	private static final long serialVersionUID = -130299569590825293L;

	public int card_type = 0;
	public int is_flash;// 秒杀
	public String other_desc;
	public String personalTag; // 个性化标签
	public String originTags;

	public static class SpecialLabel implements KeepAttr, Serializable {
		private static final long serialVersionUID = 1L;

		public int type; // 角标类型ID
		public String tag_text; // 团购类型角标
	}

	public static class FavourList implements KeepAttr, Serializable {
		private static final long serialVersionUID = 1L;
		public int item_id;
		@Deprecated
		public String list_text;
		public String promotion_name; // 活动文案
		public Activity[] activityList;
		public int price;
		public String price_tag_id;
		public int reductionAmount;
		public MemberShip memberShip;
	}
	public static class MemberShip implements KeepAttr, Serializable {
		private static final long serialVersionUID = 1L;
		public int  memberLevel;
		public String member_text;// 会员文案
	}

	public static class Activity implements KeepAttr, Serializable {
		private static final long serialVersionUID = 1L;
		public String favour_id;
		public int type;
		public String icon;
		public String text;
		public String name;
		public String content2;
	}
	public String catgId;

	public String deal_id;
	/**
	 * Null means no price was sent; check hasGrouponPrice before unboxing.
	 */
	public Long groupon_price = null;
	public Long market_price = null;
	public String bizarea;
	public String image;
	public String schema_url = "";
	public String tpId;

	public String short_title;
	public String brand_name;
	public String distance;
	/**
	 * Null means no sale count was sent.
	 */
	public Integer sale_count = null;
	public String score_desc;
	public int groupon_type;
	public String dealType;
	public SpecialLabel[] special_label;
	public FavourList favour_list;

	public String schema; // app协议
	public String dealSchema;
	public int appoint;

	public Integer is_t10 = null;
	public long pay_end_time;
	public long pay_start_time;
	public Integer is_card;
	public String s;
	public int promotionTag;

	public String virtual_redirect_url = null;
	public int ifvirtual;
	public int new_groupon;
	public int sale_out;
	public String user_distance;
	public String user_distance_status;

	public String user_distance_poi;
	@Deprecated
	private boolean oneKeyBuy = false;
	public int is_latest;
	public int ktvAppointtuan = 0;

	public boolean hasPromotion(){
		return 1 == promotionTag;
	}

	public boolean isCard() {
		// The null check comes before unboxing, so a missing value yields false rather than an
		// exception.
		if(is_card != null && is_card == 1){
			return true;
		}else{
			return false;
		}
	}

	public boolean isT10() {
		// Null gives false, 1 or 2 gives true, and any other value such as 0 or 3 gives false.
		return (is_t10 != null && (is_t10 == 1 || is_t10 == 2));
	}

	@Override
	public String getKey() {
		// A null deal_id becomes the string "null", which is not a null key.
		return String.valueOf(deal_id);
	}

	@Override
	public String getS() {
		return s;
	}

	public boolean hasGrouponPrice(){
		return groupon_price != null;
	}

	public boolean hasMarketPrice() {
		return market_price != null;
	}

	@Deprecated
	public boolean isOneKeyBuy() {
		return false;
	}

    @Deprecated
	public void setOneKeyBuy(boolean oneKeyBuy) {
		this.oneKeyBuy = oneKeyBuy;
	}

	public boolean isKtvAppointtuan() {
		return (ktvAppointtuan == 1);
	}

}
