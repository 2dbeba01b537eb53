/*
 * Serves the gift card list fragments to the pager, one page per fragment in the given list's
 * order, so page i is fragments.get(i).
 */
package com.alvatix.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the gift card lists: one list a tab.
 */
final class GiftcardPagerAdapter extends FragmentPagerAdapter {
	private final List<GiftcardListFragment> fragments;

	GiftcardPagerAdapter(GiftcardListActivity activity, FragmentManager fm, List<GiftcardListFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The list is held by reference, so a change to it changes the pages.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
