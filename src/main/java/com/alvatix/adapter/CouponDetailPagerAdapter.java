package com.alvatix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alvatix.activity.BaseDetailFragment;
import com.alvatix.activity.LotteryDetailFragment;
import com.alvatix.activity.OrderDetailFragment;
import com.alvatix.entity.DealSource;

import java.util.ArrayList;

public class CouponDetailPagerAdapter<T> extends FragmentPagerAdapter {

	private final ArrayList<T> items = new ArrayList<T>();
	private Context context;
	private int type;
	/**
	 * Holds the fragment of the page currently on screen; refreshOrder and updateOrder act on that
	 * one.
	 */
	private Object primaryItem;

	public CouponDetailPagerAdapter(Context ctx, android.support.v4.app.FragmentManager fm, ArrayList<T> list, int type) {
		super(fm);
		this.context = ctx;
		this.type = type;
		// A null list gives an adapter with no pages.
		if (null != list) {
			items.addAll(list);
		}
	}

	public final void refreshOrder() {
		// type 2 shows lottery fragments, every other type order fragments
		if (type != 2 && primaryItem instanceof OrderDetailFragment) {
			((OrderDetailFragment) primaryItem).getNearestShop();
		}
	}

	public final void updateOrder() {
		if (type != 2 && primaryItem instanceof OrderDetailFragment) {
			((OrderDetailFragment) primaryItem).refreshDetails();
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		primaryItem = object;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		BaseDetailFragment fragment;
		Object obj;
		// Type 2 builds lottery pages and every other type builds order pages. The refresh methods
		// use the page set by setPrimaryItem instead.
		if (type == 2) {
			obj = new LotteryDetailFragment(context, (DealSource) items.get(position), type);
			fragment = (LotteryDetailFragment) obj;
		} else {
			obj = new OrderDetailFragment(context, (DealSource) items.get(position), type);
			fragment = (OrderDetailFragment) obj;
		}
		return fragment;
	}
}
