/*
 * Lays out one view per RouteAdapter item in a horizontally scrolling strip, inside its first
 * child, which must be a LinearLayout. setAdapter rebuilds all item views, giving each a
 * PositionClickListener, an id and the item index stored under the normal-image id as tag key.
 * Selection is shown by swapping the pressed and normal images, with the adapter holding the
 * selected position and view. scrollToItem centres an item by posting a ScrollRunnable, using the
 * screen width and the first item's width.
 */
package com.baidu.scenery.widget.route;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.scenery.R;

public class RouteHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Package-private so PositionClickListener can read it; taps do nothing until it is set.
	 */
	OnItemClickListener itemClickListener;

	private int screenWidth;
	private int firstItemWidth;

	private LinearLayout container;
	private RouteAdapter adapter;

	public RouteHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		// Full display width, used by scrollToItem to find the centred left offset.
		this.screenWidth = outMetrics.widthPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.container = ((LinearLayout) this.getChildAt(0));
	}

	public void setAdapter(RouteAdapter routeAdapter) {
		this.adapter = routeAdapter;

		// setAdapter can run before the first measure, so the container is looked up here too.
		if (this.container == null) {
			this.container = ((LinearLayout) this.getChildAt(0));
		}
		this.container.removeAllViews();
		final int itemSize = routeAdapter.getCount();

		// One key for all items; each item's index is stored under it and read back on click.
		final int tag = this.adapter.getNormalImageId();

		for (int i = 0; i < itemSize; ++i) {
			final View itemView = routeAdapter.getView(i, null, this.container);

			itemView.setClickable(true);

			itemView.setOnClickListener(new PositionClickListener(this, tag));

			// Ids start at 10000, so item 3 gets 10003.
			itemView.setId(i + 10000);
			itemView.setTag(tag, i);
			this.container.addView(itemView);

			if (i == 0) {
				// Measured unconstrained before layout so scrollToItem can use its natural width.
				itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				this.firstItemWidth = itemView.getMeasuredWidth();
			}
		}
	}

	public void selectItem(int position, View view) {
		// Choosing the current position again does nothing.
		if (position != adapter.getSelectedPosition()) {
			this.adapter.setSelectedPosition(position);
			if (view == null) {
				// Without a view the whole strip is rebuilt from the adapter.
				this.setAdapter(adapter);
			} else {
				this.updateItemState(adapter.getSelectedView(), view);

			}
		}
	}

	public void updateItemState(View oldView, View newView) {
		if (oldView == null && newView == null) {
			return;
		} else {
			if (oldView != null) {
				oldView.findViewById(R.id.img_pressed).setVisibility(View.GONE);// 未选中
				oldView.findViewById(R.id.img_normal).setVisibility(View.VISIBLE);
			}
			if (newView != null) {
				newView.findViewById(R.id.img_pressed).setVisibility(View.VISIBLE);// 选中
				newView.findViewById(R.id.img_normal).setVisibility(View.GONE);

				adapter.setSelectedView(newView);
			}
		}
	}

	/**
	 * The new position is handled first and the old one last, so passing the same index for both
	 * leaves that item showing its normal image.
	 */
	public void updateItemStates(int newPosition, int oldPosition) {
		if (this.container == null) {
			return;
		}

		final View newView = this.container.getChildAt(newPosition);
		if (newView != null) {
			newView.findViewById(R.id.img_pressed).setVisibility(View.VISIBLE);// 选中
			newView.findViewById(R.id.img_normal).setVisibility(View.GONE);

			this.adapter.setSelectedView(newView);
		}

		final View oldView = this.container.getChildAt(oldPosition);
		if (oldView != null) {
			oldView.findViewById(R.id.img_pressed).setVisibility(View.GONE);// 未选中
			oldView.findViewById(R.id.img_normal).setVisibility(View.VISIBLE);

		}

	}

	public int getSelPos() {
		// Returns 0 when no adapter is set, and -1 when the adapter has no selection yet.
		return adapter != null ? adapter.getSelectedPosition() : 0;
	}

	public void scrollToItem(int item) {
		// With a 1080px screen and a 200px first item, startLeft is 440; an item whose left edge
		// is at 1000 is scrolled to x 560, putting it 440px from the screen's left.
		int startLeft = (this.screenWidth - this.firstItemWidth) / 2;
		// An index outside the strip falls back to the first item.
		int sel = (item < 0 || item >= this.container.getChildCount() ? 0 : item);

		View view = this.container.getChildAt(sel);

		if (view != null) {
			final int left2 = view.getLeft();
			// Posting delays the scroll until queued layout work has run.
			this.post(new ScrollRunnable(this, left2, startLeft));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return super.onTouchEvent(event);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;

	}

}
