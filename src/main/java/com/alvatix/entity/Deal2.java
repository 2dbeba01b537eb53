package com.alvatix.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A deal as the deal lists show it.
 */
public class Deal2 implements Serializable {
	public long dealId;
	public String title;
	public String shortTitle;
	public String merchantName;
	public String imageUrl;
	public String thumbnailUrl;
	/** Price and list price in yuan. */
	public double price;
	public double marketPrice;
	public int soldCount;
	public double rating;
	/** Metres to the nearest branch, -1 when not known. */
	public double distance = -1;
	/** Where its (nearest) shop is, as the map shows it; 0 when not told. */
	public double latitude;
	public double longitude;
	/** 0 group deal, 1 voucher, 2 lottery. */
	public int type;
	public long category;
	/** The list column the deal was shown in (0 to 2), for the analytics events. */
	public int source;
	public long endTime;
	public boolean soldOut;

	/** Reads a deal of a list answer. */
	public static Deal2 fromJson(JSONObject o) {
		Deal2 d = new Deal2();
		d.dealId = o.optLong("deal_id");
		d.title = o.optString("title");
		d.shortTitle = o.optString("short_title", d.title);
		d.merchantName = o.optString("merchant_name");
		d.imageUrl = o.optString("image_url", null);
		d.thumbnailUrl = o.optString("thumbnail_url", d.imageUrl);
		d.price = o.optDouble("price", 0);
		d.marketPrice = o.optDouble("market_price", 0);
		d.soldCount = o.optInt("sold_count");
		d.rating = o.optDouble("rating", 0);
		d.distance = o.optDouble("distance", -1);
		d.latitude = o.optDouble("lat", 0);
		d.longitude = o.optDouble("lng", 0);
		d.type = o.optInt("type");
		d.category = o.optLong("category_id");
		d.endTime = o.optLong("end_time");
		d.soldOut = o.optBoolean("sold_out");
		return d;
	}
}
