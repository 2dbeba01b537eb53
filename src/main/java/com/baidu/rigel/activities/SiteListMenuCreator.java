package com.baidu.rigel.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baidu.rigel.widget.swipemenulistview.SwipeMenu;
import com.baidu.rigel.widget.swipemenulistview.SwipeMenuCreator;
import com.baidu.rigel.widget.swipemenulistview.SwipeMenuItem;

/**
 * Builds the one swipe action for each site row. It sits at menu index 0, which
 * SiteItemSwipeListener handles as delete.
 */
class SiteListMenuCreator implements SwipeMenuCreator {
	final SiteListActivity activity;

	SiteListMenuCreator(SiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x22, 0x44)));
		// set item title
		deleteItem.setTitle("删除");
		// set item title fontsize
		deleteItem.setTitleSize(18);
		// set item title font color
		deleteItem.setTitleColor(Color.WHITE);
		// set item width
		deleteItem.setWidth(250);
		// add to menu
		menu.addMenuItem(deleteItem);
	}
}
