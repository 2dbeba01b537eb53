/*
 * Handles taps on a site row's swipe menu. Menu index 0 removes the site at that position from the
 * adapter's list, refreshes the list and marks the removed site as read. Any other index does
 * nothing.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.widget.swipemenulistview.OnMenuItemClickListener;
import com.baidu.rigel.widget.swipemenulistview.SwipeMenu;

class SiteItemSwipeListener implements OnMenuItemClickListener {
	final SiteListActivity activity;

	SiteItemSwipeListener(SiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// index is the item index on menu.

		switch (index) {
		case 0:
			// delete
			Site deletedSite = (Site) activity.siteAdapter.getSites().remove(position);
			activity.siteAdapter.notifyDataSetChanged();

			activity.markSiteAsRead(deletedSite);
			break;
		}

		return false;
	}
}
