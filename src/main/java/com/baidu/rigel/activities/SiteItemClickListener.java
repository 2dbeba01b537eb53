/*
 * Opens the chat for a tapped row in the site list. It hides the row's unread badge, clears the
 * site's unread count and launches ChatActivity with the activity's bduss, vid and app id plus the
 * site's ucid, site id and bid. It then writes the cleared count to the database.
 */
package com.baidu.rigel.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.invoker.ChatConstant;

class SiteItemClickListener implements AdapterView.OnItemClickListener {
	final SiteListActivity activity;

	SiteItemClickListener(SiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		View unreadView = view.findViewById(R.id.unread_count_tv);
		// The badge is hidden only when the row actually holds a TextView with that id; rows
		// without one are still opened.
		if (unreadView != null && unreadView instanceof TextView) {
			unreadView.setVisibility(View.GONE);
		}
		
		// The tapped position indexes the adapter's site list directly, so that list must match
		// the rows shown; the chosen site is kept on the activity for later use.
		activity.selectedSite = (Site) activity.siteAdapter.getSites().get(position);

		if (activity.selectedSite != null) {
			activity.selectedSite.setUnReadCount(0);

			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("bduss", activity.bduss);
			intent.putExtra("vid", activity.vid);
			intent.putExtra("app_id", activity.appId);
			intent.putExtra("ucid", activity.selectedSite.getUcid());
			intent.putExtra("site_id", activity.selectedSite.getSiteId());
			intent.putExtra("bid", activity.selectedSite.getBid());
			intent.putExtra("intent_source", ChatConstant.INTENT_SOURCE_SITE_LIST);
			// Request code 101 marks this launch when its result returns to the site list
			// activity.
			activity.startActivityForResult(intent, 101);
			DbManager.getInstance().updateSiteUnread(activity.selectedSite);
		}
	}
}
