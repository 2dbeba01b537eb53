/*
 * Static readers that turn the server's JSON into the app's entities, using org.json's opt methods
 * so that missing keys fall back to defaults instead of throwing. The array readers treat a null
 * array as empty and read every element in order. branch builds on detail, which starts from
 * Deal2.fromJson and lays the detail fields on top. order picks a subclass by the "kind" key,
 * fills that subclass's own fields, then the fields all orders share.
 */
package com.alvatix.api;

import com.alvatix.entity.Address;
import com.alvatix.entity.BranchInfo;
import com.alvatix.entity.BusLine;
import com.alvatix.entity.Business;
import com.alvatix.entity.Comment;
import com.alvatix.entity.CouponDealSource;
import com.alvatix.entity.CouponItem;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.DealDetail;
import com.alvatix.entity.DealItem;
import com.alvatix.entity.DealOption;
import com.alvatix.entity.DealSource;
import com.alvatix.entity.GiftCard;
import com.alvatix.entity.GroupDealSource;
import com.alvatix.entity.LogisticUnitResult;
import com.alvatix.entity.OrderItem;
import com.alvatix.entity.LotteryOrder;
import com.alvatix.entity.Order;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the app's objects from the server's answers (the field names of the old api).
 */
public final class Json {
	private Json() {
	}

	/**
	 * Each element goes through Deal2.fromJson in array order; a null array gives an empty list.
	 */
	public static List<Deal2> deals(JSONArray a) {
		List<Deal2> list = new ArrayList<Deal2>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(Deal2.fromJson(a.optJSONObject(i)));
		}
		return list;
	}

	static DealItem dealItem(JSONObject o) {
		DealItem d = new DealItem();
		d.id = o.optLong("deal_id");
		d.title = o.optString("title");
		d.imageUrl = o.optString("image_url", null);
		d.price = o.optDouble("price", 0);
		d.originalPrice = o.optDouble("market_price", 0);
		// brief holds the merchant name, "" when absent; both prices default to 0.
		d.brief = o.optString("merchant_name", "");
		return d;
	}

	static List<DealItem> dealItems(JSONArray a) {
		List<DealItem> list = new ArrayList<DealItem>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(dealItem(a.optJSONObject(i)));
		}
		return list;
	}

	public static Business business(JSONObject o) {
		Business b = new Business();
		b.businessId = o.optLong("branch_id");
		b.name = o.optString("name");
		b.address = o.optString("address");
		b.phone = o.optString("phone");
		b.latitude = o.optDouble("lat", 0);
		b.longitude = o.optDouble("lng", 0);
		// The int cast truncates toward zero: a latitude of 39.9087654 gives 39908765.
		b.latitudeE6 = (int) (b.latitude * 1E6);
		b.longitudeE6 = (int) (b.longitude * 1E6);
		// Kept null when absent, unlike the other strings here, which default to "".
		b.telecineFlag = o.optString("telecine", null);
		b.cinemaId = o.optLong("cinema_id");
		return b;
	}

	/** A branch's page (the detail answer for a branch's id): its deals, photos and programme. */
	public static BranchInfo branch(JSONObject o, long id) {
		// detail fills the deal fields first, so the branch-only fields below are added on top of
		// them.
		BranchInfo b = detail(o, new BranchInfo(id));
		b.itemsTitle = o.optString("items_title", null);
		b.dealItems = dealItems(o.optJSONArray("items"));
		JSONArray photos = o.optJSONArray("photos");
		for (int i = 0; photos != null && i < photos.length(); i++) {
			b.photos.add(photos.optString(i));
		}
		JSONObject schedule = o.optJSONObject("schedule");
		// names() lists the schedule's day keys and is null when the object has none, which ends
		// the loop at once.
		JSONArray days = schedule == null ? null : schedule.names();
		for (int i = 0; days != null && i < days.length(); i++) {
			ArrayList<BusLine> films = new ArrayList<BusLine>();
			JSONArray a = schedule.optJSONArray(days.optString(i));
			for (int j = 0; a != null && j < a.length(); j++) {
				// A film entry reuses BusLine: its names go in lineNames, its times in
				// stationNames, its minutes in minutes.
				BusLine film = new BusLine();
				film.lineNames = a.optJSONObject(j).optString("names");
				film.stationNames = a.optJSONObject(j).optString("times");
				film.minutes = a.optJSONObject(j).optInt("minutes");
				films.add(film);
			}
			// Each day key maps to its own list; a day whose value is not an array gets an empty
			// list.
			b.schedule.put(days.optString(i), films);
		}
		return b;
	}

	/** A deal's detail answer into the given object. */
	public static <D extends DealDetail> D detail(JSONObject o, D d) {
		Deal2 base = Deal2.fromJson(o);
		// copyFrom takes over the common deal fields; the lines below then override them or add
		// the detail fields.
		d.copyFrom(base);
		// Falls back to merchantName as copyFrom left it.
		d.shopName = o.optString("shop_name", d.merchantName);
		d.reviewCount = o.optInt("review_count");
		d.dealType = o.optInt("deal_type");
		d.expireTime = o.optLong("expire_time");
		d.startTime = o.optLong("start_time");
		d.detailUrl = o.optString("detail_url", null);
		d.usageInfo = o.optString("usage_info", null);
		d.userLimits = o.optString("user_limits", null);
		d.checkInInfo = o.optString("checkin_info", null);
		d.orderMethod = o.optString("order_method", null);
		// These four default to -1, so an absent flag can be told apart from an explicit 0.
		d.refundAnytime = o.optInt("refund_anytime", -1);
		d.refundExpired = o.optInt("refund_expired", -1);
		d.canRefund = o.optInt("can_refund", -1);
		d.canExpire = o.optInt("can_expire", -1);
		d.refundDp = o.optInt("refund_dp");
		d.refundDa = o.optInt("refund_da");
		d.subtitle = o.optString("subtitle", null);
		d.notice = o.optString("notice", null);
		d.groupNotice = o.optString("group_notice", null);
		d.detailInfo = o.optString("detail_info", "");
		// Defaults to the title set by copyFrom.
		d.shareContent = o.optString("share_content", d.title);
		JSONArray shops = o.optJSONArray("shops");
		// A fresh list on each call, so an object filled again loses the shops of an earlier
		// answer; reviews below work the same way.
		d.shops = new ArrayList<Business>();
		for (int i = 0; shops != null && i < shops.length(); i++) {
			d.shops.add(business(shops.optJSONObject(i)));
		}
		d.nearbyDeals = dealItems(o.optJSONArray("nearby_deals"));
		d.packages = dealItems(o.optJSONArray("packages"));
		JSONArray reviews = o.optJSONArray("reviews");
		d.reviews = new ArrayList<Comment>();
		for (int i = 0; reviews != null && i < reviews.length(); i++) {
			d.reviews.add(comment(reviews.optJSONObject(i)));
		}
		return d;
	}

	public static Comment comment(JSONObject o) {
		Comment c = new Comment();
		c.id = o.optLong("id");
		c.userName = o.optString("user_name");
		c.content = o.optString("content");
		c.rating = o.optInt("rating");
		// The time is kept as the decimal digits of the long, "0" when absent.
		c.time = String.valueOf(o.optLong("time"));
		return c;
	}

	public static DealOption option(JSONObject o) {
		DealOption d = new DealOption();
		d.id = o.optLong("id");
		d.name = o.optString("name");
		d.price = o.optDouble("price", 0);
		// minCount defaults to 1, while maxCount defaults to 0 when absent.
		d.minCount = o.optInt("min_count", 1);
		d.maxCount = o.optInt("max_count", 0);
		d.soldOut = o.optBoolean("sold_out");
		d.shippingFee = o.optDouble("shipping_fee", 0);
		d.freeShippingAmount = o.optDouble("free_shipping_amount", 0);
		d.freeShippingCount = o.optInt("free_shipping_count", 0);
		return d;
	}

	public static Address address(JSONObject o) {
		Address a = new Address();
		a.id = o.optLong("id");
		a.name = o.optString("name");
		a.phone = o.optString("phone");
		a.areaId = o.optLong("area_id");
		a.area = o.optString("area");
		a.regionName = a.area;
		a.street = o.optString("street");
		// Area and street are joined with no separator: "A区" and "B路1号" give "A区B路1号".
		a.detail = a.area + a.street;
		a.zip = o.optString("zip");
		return a;
	}

	public static GiftCard giftCard(JSONObject o) {
		GiftCard g = new GiftCard();
		g.id = o.optLong("id");
		g.cardNo = o.optString("card_no");
		g.name = o.optString("name");
		// The balance prints through double's toString, so a balance of 50 gives the name followed
		// by " 50.0元".
		g.text = g.name + " " + o.optDouble("balance", 0) + "元";
		g.value = o.optDouble("value", 0);
		g.balance = o.optDouble("balance", 0);
		g.expireTime = o.optLong("expire_time");
		g.status = o.optInt("status");
		return g;
	}

	public static CouponItem coupon(JSONObject o) {
		CouponItem c = new CouponItem();
		c.id = o.optLong("id");
		// couponId mirrors id, both read from "id".
		c.couponId = c.id;
		c.dealId = o.optLong("deal_id");
		c.code = o.optString("code");
		c.password = o.optString("password");
		c.status = o.optInt("status");
		c.expired = o.optBoolean("expired");
		c.category = o.optInt("category");
		c.displayFlag = o.optBoolean("display_flag");
		c.refundValue = o.optDouble("refund_value", 0);
		c.deductValue = o.optDouble("deduct_value", 0);
		return c;
	}

	/** An order of an order list: its kind decides the class (coupons, shipped, lottery). */
	public static DealSource order(JSONObject o) {
		DealSource s;
		// An absent kind counts as "coupon", and any kind not matched below also falls to the last
		// branch.
		String kind = o.optString("kind", "coupon");
		if ("lottery".equals(kind)) {
			LotteryOrder l = new LotteryOrder();
			l.shortTitle = o.optString("short_title");
			l.imageUrl = o.optString("image_url", null);
			l.thumbnailUrl = l.imageUrl;
			l.lotteryType = o.optInt("lottery_type");
			l.timeInfo = o.optString("time_info");
			s = l;
		} else if ("shipping".equals(kind)) {
			GroupDealSource g = new GroupDealSource();
			g.address = o.optString("address");
			g.logisticType = o.optInt("logistic_type");
			g.freight = o.optDouble("freight", 0);
			g.receiverName = o.optString("receiver_name");
			g.phone = o.optString("phone");
			g.deliveryTime = o.optInt("delivery_time");
			JSONArray items = o.optJSONArray("items");
			// A shipping order's items, and below its logistic units, are appended to g's own
			// lists in array order.
			for (int i = 0; items != null && i < items.length(); i++) {
				OrderItem item = new OrderItem();
				item.name = items.optJSONObject(i).optString("name");
				item.count = items.optJSONObject(i).optInt("count");
				item.price = items.optJSONObject(i).optDouble("price", 0);
				g.items.add(item);
			}
			g.expressCompany = o.optString("express_company", null);
			g.expressNumber = o.optString("express_number", null);
			g.expressInfo = o.optString("express_info", null);
			JSONArray units = o.optJSONArray("logistic_units");
			for (int i = 0; units != null && i < units.length(); i++) {
				LogisticUnitResult.LogisticUnit u = new LogisticUnitResult.LogisticUnit();
				u.name = units.optJSONObject(i).optString("name");
				u.time = units.optJSONObject(i).optString("time");
				u.content = units.optJSONObject(i).optString("content");
				g.logisticUnits.add(u);
			}
			s = g;
		} else if ("order".equals(kind)) {
			Order r = new Order();
			r.createTime = o.optLong("create_time");
			r.amount = o.optDouble("amount", 0);
			r.status = o.optInt("status");
			r.count = o.optInt("count");
			r.imageUrl = o.optString("image_url", null);
			s = r;
		} else {
			CouponDealSource c = new CouponDealSource();
			// password_type defaults to 1 when absent.
			c.passwordType = o.optInt("password_type", 1);
			c.totalValue = o.optDouble("total_amount", 0);
			c.rating = o.optInt("rating");
			long expire = o.optLong("expire_time");
			// A zero or absent time leaves no date; any other value is taken as milliseconds since
			// the epoch, as Date(long) reads it.
			c.expireDate = expire > 0 ? new Date(expire) : null;
			c.passwords = new ArrayList<CouponItem>();
			JSONArray ps = o.optJSONArray("coupons");
			for (int i = 0; ps != null && i < ps.length(); i++) {
				c.passwords.add(coupon(ps.optJSONObject(i)));
			}
			s = c;
		}
		// The shared fields are set after the branch, so every kind gets them; id and orderId both
		// hold order_id.
		s.id = o.optLong("order_id");
		s.orderId = s.id;
		s.dealId = o.optLong("deal_id");
		s.title = o.optString("title");
		s.subtitle = o.optString("subtitle");
		s.rebuyFlag = o.optInt("rebuy_flag");
		return s;
	}
}
