package com.alvatix.task;

import com.alvatix.entity.Deal2;
import com.alvatix.entity.ListItem;

import java.util.List;

/**
 * Told what a shop search found: the deals and the shops grouped by kind.
 */
public interface ShopSearchListener {
	void onFound(List<Deal2> deals, List<ListItem> shops);

	void onFailed(String message);
}
