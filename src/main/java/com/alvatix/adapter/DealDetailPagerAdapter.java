/*
 * Pages through a list of deal ids, one DealDetailFragment per page, through
 * AlvatixFragmentPagerAdapter's getItem(position, existingFragment) hook. Fragment tags repeat
 * every four positions. A fragment already stored under a reused tag is pointed at the new deal id
 * instead of being built again.
 */
package com.alvatix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alvatix.activity.DealDetailFragment;
import com.alvatix.activity.PageChangeListener;
import com.alvatix.thirdparty.ThirdPartyHelper;
import com.alvatix.util.AlvatixFragmentPagerAdapter;

import java.util.ArrayList;

public class DealDetailPagerAdapter extends AlvatixFragmentPagerAdapter {

	private final ArrayList<Long> items = new ArrayList<Long>();
	private Context context;
	private double[] prices;
	private String source;
	private PageChangeListener callback;
	private ThirdPartyHelper extraParams;
	int currentPosition = -1;
	int tabCount = 4;

	public DealDetailPagerAdapter(Context ctx, FragmentManager fm, ArrayList<Long> lst, ThirdPartyHelper extraParams,
			PageChangeListener callback, String source, double[] prices) {
		super(fm);
		this.extraParams = extraParams;

		context = ctx;
		this.callback = callback;
		this.source = source;
		this.prices = prices;
		if (lst != null) {
			items.addAll(lst);
		}
	}

	@Override
	public final Fragment getItem(int position, Fragment existingFragment) {
		// currentPosition holds the position most recently built or rebound.
		currentPosition = position;
		if (existingFragment == null) {
			return new DealDetailFragment(context, items.get(position), extraParams, callback, source, prices);
		} else {
			((DealDetailFragment) existingFragment).dealId = items.get(position);
			return existingFragment;
		}
	}

	@Override
	public final String makeFragmentName(int viewId, int index) {
		// Tags cycle by index mod 4, so indexes 1 and 5 both give the suffix 1 and share a
		// fragment. Math.abs turns a negative remainder such as -5 % 4 = -1 into 1.
		return "android:switcher:" + viewId + ":" + Math.abs(index % 4);
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
