/*
 * Serves prebuilt page layouts from the activity's rows list instead of inflating views, so each
 * page object is its own view and an identity check is enough.
 */
package com.alvatix.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The pages of suggested tags, each a column of up to three tag rows (DealSearchActivity.rows).
 */
final class SearchTagPagerAdapter extends PagerAdapter {
	private final DealSearchActivity activity;

	SearchTagPagerAdapter(DealSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.rows.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = activity.rows.get(position);
		// A reused page may still be attached to an earlier parent, and adding a view that already
		// has a parent throws, so the page is detached first.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed rows
		// list is shown.
		return POSITION_NONE;
	}
}
