package com.alvatix.data;

import android.content.Context;

import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.Deal;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.DealDetail;
import com.alvatix.entity.ListItem;
import com.alvatix.manager.DealCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's data: the deals and the shops (grouped by shop type) of the last search, and the
 * category shown (static, shared with the deal gallery). It also finds a deal by id among the
 * deals seen. Callers under com.alvatix.store name this same class.
 */
public class DealStore {
	private static Catalog currentCatalog;
	private static Catalog selectedCatalog;
	public final List<Deal2> deals = new ArrayList<Deal2>();
	private final List<ListItem> shops = new ArrayList<ListItem>();

	public List<ListItem> getShops() {
		return shops;
	}

	/** Takes the deals and shops of a search answer. */
	public void set(List<Deal2> newDeals, List<ListItem> newShops) {
		deals.clear();
		deals.addAll(newDeals);
		shops.clear();
		shops.addAll(newShops);
	}

	public static Catalog getCurrentCatalog() {
		return currentCatalog;
	}

	public static void setCurrentCatalog(Catalog catalog) {
		currentCatalog = catalog;
	}

	public static Catalog getSelectedCatalog() {
		return selectedCatalog != null ? selectedCatalog : Catalog.DEFAULT;
	}

	public static void setSelectedCatalog(Catalog catalog) {
		selectedCatalog = catalog;
	}

	/** A deal seen (kept detail, or a list's deal); null when unknown. */
	public static Deal getDeal(Context context, long dealId) {
		Deal d = AreaDatabase.queryDeal(context, dealId);
		if (d == null) {
			Deal2 listed = DealCache.getInstance().getDeal(dealId);
			if (listed != null) {
				d = new Deal(dealId);
				d.copyFrom(listed);
			}
		}
		return d;
	}

	public static DealDetail getDealDetail(Context context, long dealId) {
		return AreaDatabase.loadDealDetail(context, dealId);
	}
}
