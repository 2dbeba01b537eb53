/*
 * Shows adapter items side by side in a LinearLayout row inside a ScrollViewCustom, with an
 * optional arrow. The constructor builds the scroll view and row and hands touch and scroll events
 * to TouchListener and ScrollCallback. setAdapter registers an AdapterObserver, and populateItems
 * rebuilds the row, giving each item an ItemClickListener that knows its position.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class HorizontalGridView extends RelativeLayout
{
	Context context;
	ScrollViewCustom scrollView;
	LinearLayout itemContainer;
	/**
	 * Null until addRightArrow runs; onLayout touches it only when set.
	 */
	View arrowView;
	BaseAdapter adapter;
	View selectedView;
	int selectedIndex;
	ItemSelectListener listener;
	View spacer;
	AdapterObserver adapterObserver;

	public HorizontalGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// These params fill the parent both ways and are reused for the row inside the scroll
		// view.
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
		scrollView = new ScrollViewCustom(context, attrs);
		scrollView.setBackgroundColor(0);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setPadding(0, 0, 0, 0);
		scrollView.setLayoutParams(layoutparams);
		addView(scrollView, layoutparams);
		scrollView.setOnTouchListener(new TouchListener(this));
		scrollView.setScrollListener(new ScrollCallback(this));
		itemContainer = new LinearLayout(context);
		scrollView.addView(itemContainer, layoutparams);
	}

	// Rebuilds the item row from the adapter; the first item is clicked when nothing is selected yet.
	static void populateItems(HorizontalGridView view)
	{
		// An empty adapter leaves the row empty.
		if(view.adapter != null)
		{
			if(view.itemContainer.getChildCount() > 0)
				view.itemContainer.removeAllViews();
			android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -1);
			// Each item is at least a fifth of the screen width, for example 216 pixels on a
			// 1080-pixel screen, so about five fit across.
			int itemWidth = view.context.getResources().getDisplayMetrics().widthPixels / 5;
			for(int i = 0; i < view.adapter.getCount(); i++)
			{
				// No convertView is passed, so every rebuild creates each item view anew.
				View item = view.adapter.getView(i, null, null);
				item.setOnClickListener(new ItemClickListener(view, i));
				item.setMinimumWidth(itemWidth);
				// The first item is clicked before it is added to the row.
				if(view.selectedView == null && i == 0)
					item.performClick();
				view.itemContainer.addView(item, layoutparams);
			}
		}
	}

	public final void addRightArrow()
	{
		ImageView imageview = new ImageView(context);
		imageview.setImageResource(0x7f0201a8);
		imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		arrowView = imageview;
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -1);
		layoutparams.addRule(11);
		arrowView.setLayoutParams(layoutparams);
		arrowView.setOnClickListener(new ArrowClickListener(this));
		// Added after the scroll view, so the arrow is drawn above it.
		addView(arrowView);
	}

	/**
	 * Does not fill the row itself; items appear only when populateItems runs.
	 */
	public final void setAdapter(BaseAdapter baseadapter)
	{
		// A null adapter keeps the current one. The previous adapter's observer is unregistered.
		if(baseadapter != null)
		{
			if(adapter != null && adapterObserver != null)
				adapter.unregisterDataSetObserver(adapterObserver);
			if(adapter != null)
				adapter = null;
			adapter = baseadapter;
			// A fresh observer per adapter is kept so the next call can unregister it.
			adapterObserver = new AdapterObserver(this);
			adapter.registerDataSetObserver(adapterObserver);
		}
	}

	// Empties the row and forgets the selection, so the next fill clicks its first item again.
	public final void reset()
	{
		selectedView = null;
		itemContainer.removeAllViews();
	}

	public final void setListener(ItemSelectListener itemselectlistener)
	{
		listener = itemselectlistener;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// INVISIBLE keeps the arrow's space. The arrow is shown again once the items overflow.
		if(arrowView != null && scrollView.getChildrenWidth() <= getWidth())
			arrowView.setVisibility(View.INVISIBLE);
		else if(arrowView != null)
			arrowView.setVisibility(View.VISIBLE);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
