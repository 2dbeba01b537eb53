/*
 * Binds Deal2 items to deal_list_item rows: title, formatted price, struck-out market price, a
 * right-hand text chosen by the mode, and an image through one ImageLoader2 per adapter. Each mode
 * switch redraws all rows. Each notifyDataSetChanged also tells the DataListener given to the
 * first constructor, so the owning screen hears every redraw, mode switches included.
 */
package com.alvatix.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.ImageLoader2;
import com.alvatix.entity.Deal2;
import com.alvatix.thirdparty.DataListener;
import com.alvatix.util.DistanceUtil;
import com.alvatix.util.PriceFormat;

import java.util.List;

/**
 * The rows of a deal list: image, title, price over the struck-out list price, and on the right
 * the sold count, or the distance (distance mode) or the rating (rate mode).
 */
public class DealListAdapter extends BaseAdapter {
	static final int MODE_SOLD = 0;
	static final int MODE_DISTANCE = 1;
	static final int MODE_RATE = 2;
	private final Context context;
	private final List<Deal2> deals;
	private final boolean hasHeader;
	private final ImageLoader2 imageLoader = new ImageLoader2();
	/**
	 * Holds one of the three MODE_ values and starts at the sold count.
	 */
	private int mode = MODE_SOLD;

	private DataListener dataListener;

	/** The list of a screen that hears when the shown deals change. */
	@SuppressWarnings("unchecked")
	public DealListAdapter(Context context, DataListener listener, List<? extends Deal2> deals) {
		// The unchecked cast holds because this adapter only reads the list, through size and get,
		// and never adds to it.
		this(context, (List<Deal2>) deals, false);
		dataListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Only the listener constructor sets this; with the other constructors it stays null and a
		// redraw tells no one.
		if (dataListener != null) {
			dataListener.onDataUpdated();
		}
	}

	public DealListAdapter(Context context, List<Deal2> deals) {
		this(context, deals, false);
	}

	public DealListAdapter(Context context, List<Deal2> deals, boolean hasHeader) {
		this.context = context;
		this.deals = deals;
		this.hasHeader = hasHeader;
	}

	public void setDistanceMode(boolean distance) {
		// Passing false returns to the sold-count mode, even from rate mode.
		mode = distance ? MODE_DISTANCE : MODE_SOLD;
		notifyDataSetChanged();
	}

	public void setRateMode() {
		mode = MODE_RATE;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return deals.size();
	}

	@Override
	public Deal2 getItem(int position) {
		return deals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return deals.get(position).dealId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.deal_list_item, parent, false);
		Deal2 d = deals.get(position);
		((TextView) row.findViewById(R.id.item_title)).setText(d.title);
		((TextView) row.findViewById(R.id.item_price)).setText(PriceFormat.formatPrice(d.price));
		TextView market = (TextView) row.findViewById(R.id.item_per_value);
		market.setText(PriceFormat.formatPrice(d.marketPrice));
		// The strike flag is ORed into the existing flags, so a recycled row that already has it
		// is left as it was.
		market.setPaintFlags(market.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		TextView right = (TextView) row.findViewById(R.id.item_distance);
		// A negative distance counts as unknown, so such a row shows the sold count even in
		// distance mode: distance -1 gives "已售" followed by soldCount.
		if (mode == MODE_DISTANCE && d.distance >= 0) {
			right.setText(DistanceUtil.formatDistance(d.distance));
		} else if (mode == MODE_RATE) {
			right.setText(PriceFormat.format(d.rating) + "分");
		} else {
			right.setText("已售" + d.soldCount);
		}
		// Whether images load is asked of ImageLoader2 anew for each bound row, and the default
		// drawable is passed along with both urls.
		imageLoader.display((ImageView) row.findViewById(R.id.item_img), d.thumbnailUrl, d.imageUrl,
				R.drawable.default_image, ImageLoader2.shouldLoadImages(context));
		return row;
	}
}
