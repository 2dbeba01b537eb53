/*
 * Shows and pages the orders of one state. loadPage requests PAGE_SIZE orders at an offset of page
 * * PAGE_SIZE and hands either the result or the message to the PageLoader. getView shows each
 * item's title, amount and state text. Subclasses fix the state passed to the request.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.api.CategorySearchCallback;
import com.alvatix.entity.CouponDealSource;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.DealSource;
import com.alvatix.entity.Order;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.PriceFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The rows of an order list of one state (see /alvatix/order/list): title, amount and state. It
 * is also where its PageLoader gets the pages from.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class OrderListAdapter extends BaseAdapter implements PageCallback {
	// The page size also decides whether more pages may exist: only a full page of 20 is reported
	// as having more.
	static final int PAGE_SIZE = 20;
	public static final int STATE_ALL = 0;
	public static final int STATE_TO_PAY = 1;
	public static final int STATE_TO_RATE = 2;
	public static final int STATE_COUPONS = 3;
	public static final int STATE_LOTTERY = 4;
	public static final int STATE_SHIPPED = 5;
	public static final int STATE_REFUND = 6;
	protected final Activity activity;
	private final int state;
	private final ArrayList<DealSource> items = new ArrayList<DealSource>();
	// Only the latest request is held; each loadPage replaces it, so release cancels only that
	// one.
	private Future<?> pending;

	protected OrderListAdapter(Activity activity, int state) {
		this.activity = activity;
		this.state = state;
	}

	/** The list shown (also the PageLoader's list). */
	public List getItems() {
		return items;
	}

	public void release() {
		if (pending != null) {
			pending.cancel(true);
		}
	}

	@Override
	public void loadPage(final PageLoader loader, final int page) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		CategorySearchCallback request = new CategorySearchCallback(activity);
		// The offset is page times 20: page 0 asks from 0, and page 3 asks from 60.
		request.setParams(PrefsHelper.getUserId(prefs), PrefsHelper.getToken(prefs), state, PAGE_SIZE, page * PAGE_SIZE);
		pending = request.execute(new ApiListener<List<DealSource>>() {
			@Override
			public void onSuccess(List<DealSource> result) {
				// The total passed is this page's own size. A final page of exactly 20 still
				// reports that more may follow.
				loader.onPageLoaded(page, new DataResult<DealSource>(result, result.size(), result.size() == PAGE_SIZE));
			}

			@Override
			public void onFailure(int errno, String message) {
				loader.onPageFailed(page, message);
			}
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DealSource getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	/** The state text of a row: a coupon order's count of coupons (an unpaid order has none yet). */
	protected String stateOf(DealSource order) {
		if (order instanceof CouponDealSource) {
			CouponDealSource c = (CouponDealSource) order;
			// Null and empty password lists both give an empty text. Three passwords give the
			// count 3 followed by the coupon unit.
			return c.passwords == null || c.passwords.isEmpty() ? "" : c.passwords.size() + "张券";
		}
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and all three fields are set again below, so
		// nothing from an earlier row remains.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.old_order_list_item, parent, false);
		DealSource o = items.get(position);
		((TextView) row.findViewById(R.id.item_title)).setText(o.title);
		// Only Order and CouponDealSource items carry an amount; any other item shows an empty
		// price.
		String amount = o instanceof Order ? PriceFormat.formatPrice(((Order) o).amount)
				: o instanceof CouponDealSource ? PriceFormat.formatPrice(((CouponDealSource) o).totalValue) : "";
		((TextView) row.findViewById(R.id.item_price)).setText(amount);
		((TextView) row.findViewById(R.id.item_second_line)).setText(stateOf(o));
		return row;
	}
}
