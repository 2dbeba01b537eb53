package com.alvatix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A deal with what its detail page shows: texts, rules, its branches, reviews, packages and deals
 * nearby. Flags of -1 are not given; 1 is yes.
 */
public class Deal extends Deal2 {
	public Double marketPrice;
	public String shopName;
	public int reviewCount;
	public int dealType;
	public long expireTime;
	/** When it was put on sale (ms); 0 when not told. */
	public long startTime;
	public String detailUrl;
	public String usageInfo;
	public String userLimits;
	public String checkInInfo;
	public String orderMethod;
	public String bottomAction;
	public String lotteryShare;
	public int canExpire = -1;
	public int canRefund = -1;
	/** 1 when unused coupons of categories 0 and 1 (refundDp) or 2 (refundDa) can be refunded. */
	public int refundDp;
	public int refundDa;
	public String subtitle;
	public String notice;
	public String groupNotice;
	public int refundAnytime = -1;
	public int refundExpired = -1;
	public int promiseReceipt = -1;
	public int promiseTime = -1;
	public int flashDelivery;
	public String packageTitle;
	public List<DealItem> packages;
	public List<DealItem> nearbyDeals;
	public List<Business> shops;
	public List<Comment> reviews;

	public Deal() {
	}

	public Deal(long dealId) {
		this.dealId = dealId;
	}

	/** Takes what a list already knows of the deal (the list price also under Deal2's name, which the lists read). */
	public void copyFrom(Deal2 d) {
		dealId = d.dealId;
		title = d.title;
		shortTitle = d.shortTitle;
		merchantName = d.merchantName;
		imageUrl = d.imageUrl;
		thumbnailUrl = d.thumbnailUrl;
		price = d.price;
		marketPrice = d.marketPrice;
		super.marketPrice = d.marketPrice;
		soldCount = d.soldCount;
		rating = d.rating;
		distance = d.distance;
		latitude = d.latitude;
		longitude = d.longitude;
		type = d.type;
		category = d.category;
		endTime = d.endTime;
		soldOut = d.soldOut;
	}

	public List<Business> getShops() {
		return shops == null ? new ArrayList<Business>() : shops;
	}

	/** The branch nearest to the location; the first without a location; null without branches. */
	public Business findNearestShop(GeoLocation location) {
		Business best = null;
		if (shops == null || shops.isEmpty()) {
			return null;
		}
		if (location == null) {
			return shops.get(0);
		}
		for (Business b : shops) {
			b.distance = location.distanceTo(b.longitude, b.latitude);
			if (best == null || b.distance < best.distance) {
				best = b;
			}
		}
		return best;
	}

	/** 0 group deal, 1 voucher, 2 lottery. */
	public int getKind() {
		return type;
	}

	public boolean isSoldOut() {
		return soldOut;
	}

	public boolean isEnded(long now) {
		return endTime > 0 && endTime <= now;
	}

	public boolean isEnded() {
		return isEnded(System.currentTimeMillis());
	}

	/** Put on sale within the last three days. */
	public boolean isNew() {
		return startTime > 0 && System.currentTimeMillis() - startTime < 3 * 86400000L;
	}

	public boolean isPromised() {
		return refundAnytime == 1 || refundExpired == 1 || promiseReceipt == 1 || promiseTime == 1;
	}
}
