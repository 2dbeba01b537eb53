/*
 * Renders the hotel section as a horizontal strip of cards. Each data load reads the bean from the
 * presenter's model, hides the section unless at least five hotels arrived, and rebuilds the cards
 * only when the data differs from what is already shown. Cards open the hotel's landing page,
 * while the view-all control and the strip's own view-all callback both open the bean's more page.
 * Saved state keeps the bean and the scroll offset, which restoreState feeds back through
 * onDataLoaded.
 */
package com.baidu.cyvoto.nativehome.travel.hotel;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.baidu.cyvoto.nativehome.travel.scenic.ScenicScrollViewGroup;
import com.baidu.cyvoto.nativehome.travel.tips.TipsMessageEvent;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class HotelViewImpl extends HotelView {

	/**
	 * Last bean rendered; an equal reload only makes the section visible again instead of
	 * rebuilding every card.
	 */
	private HotelBean currentHotels;

	private View viewAllView;

	private ScenicScrollViewGroup scrollView;

	/**
	 * Scroll offset from saved state, applied after the next rebuild and then cleared to zero.
	 */
	private int scrollOffset;

	@Override
	public MVPBasePresenter createPresenter() {
		return newPresenter();
	}

	public HotelViewImpl(Context context) {
		super(context);
	}

	public HotelViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotelViewImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Saves the model's bean under the data key plus ".data" and the strip's horizontal offset;
	 * scrollView must already be set by initViews.
	 */
	@Override
	public void saveState(Bundle bundle) {
		if (bundle != null) {
			bundle.putSerializable(getDataKey() + ".data",
					getPresenter().getModel()
							.getBean());
			bundle.putInt("nativetravelhome.hotel.Offset", scrollView.getScrollX());
		}
	}

	@Override
	public void restoreState(Bundle bundle) {
		super.restoreState(bundle);
		if (bundle != null && bundle.containsKey(getDataKey() + ".data")) {
			// Restores only when both the bean and the offset were saved, and sets the offset
			// before onDataLoaded so the rebuild scrolls to it. If currentHotels already equals
			// the restored bean, the rebuild is skipped and the offset waits for a later rebuild.
			if (bundle.containsKey("nativetravelhome.hotel.Offset")) {
				HotelBean data = (HotelBean) bundle
						.getSerializable(getDataKey() + ".data");
				getPresenter().getModel().setBean(data);
				scrollOffset = bundle.getInt("nativetravelhome.hotel.Offset", 0);
				onDataLoaded();
			}
		}
	}

	@Override
	public String getDataKey() {
		return "nativetravelhome.hotel.visible";
	}

	@Override
	public boolean shouldRestoreVisibility() {
		return true;
	}

	public HotelPresenter newPresenter() {
		return new HotelPresenterImpl();
	}

	@Override
	public void initViews() {
		viewAllView = findViewById(R.id.scenic_view_all);

		scrollView = (ScenicScrollViewGroup) findViewById(com.baidu.cyvoto.R.id.scrollView);
	}

	@Override
	public void onDataLoaded() {
		final HotelBean newBean = getPresenter().getModel().getBean();

		// A missing bean or list hides the whole section.
		if (newBean == null || newBean.list == null) {
			setVisibility(View.GONE);
			return;
		}
		// Too few hotels also hides it: four entries give GONE, five are shown.
		if (newBean.list.size() < 5) {
			setVisibility(View.GONE);
			return;
		}

		// A null currentHotels never matches, because equals returns false for null, so the first
		// load always renders.
		if (newBean.equals(currentHotels)) {
			setVisibility(View.VISIBLE);
			return;
		}
		// Recorded before building, so the next load compares against this bean.
		currentHotels = newBean;

		if (scrollView != null) {
			scrollView.reset();
		}

		// Posts a tips event carrying 0 each time new hotel data is rendered.
		Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(0)));

		setVisibility(View.VISIBLE);

		// Both handlers capture this load's newBean, so they open the more page of the data they
		// were built with.
		viewAllView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().openViewMore(newBean.morePage);

			}
		});
		scrollView.setViewAllListener(new ScenicScrollViewGroup.ViewAllListener() {
			@Override
			public void onViewAll() {
				getPresenter().openViewMore(newBean.morePage);
			}

		});

		// Old cards are dropped first, then one inflated card is added per hotel in list order.
		scrollView.removeAllViews();
		for (int i = 0; i < newBean.list.size(); i++) {
			final int position = i;
			final HotelBean.HotelData data = newBean.list.get(i);
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.native_travel_home_scenic_item_view, null);
			BgAutoNetworkThumbView imageView = (BgAutoNetworkThumbView) view
					.findViewById(R.id.scenic_img);
			View tagLayout = view.findViewById(R.id.scenic_tag_layout);
			TextView tagTextView = (TextView) view.findViewById(R.id.scenic_tag);
			TextView titleTextView = (TextView) view
					.findViewById(R.id.scenic_poi_name);
			View hasPriceLayout = view.findViewById(R.id.scenic_has_price);
			View noPriceLayout = view.findViewById(R.id.scenic_no_price);
			TextView priceTextView = (TextView) view
					.findViewById(R.id.scenic_price);
			TextView priceUnitTextView = (TextView) view
					.findViewById(R.id.scenic_unit_label);
			TextView distance = (TextView) view
					.findViewById(R.id.scenic_distance);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.scenic_score);
			// the first three items get a "TOP n" tag
			if (i < 3) {
				tagLayout.setVisibility(View.VISIBLE);
				tagTextView.setText("TOP " + (i + 1));
			} else {
				tagLayout.setVisibility(View.GONE);
			}

			imageView.setImage(data.picUrl);
			imageView.ignoreShowOnlyInWifi(true);

			titleTextView.setText(data.poiName);

			// The price shows only when pricepp is non-empty and parses above zero; "0" shows the
			// no-price layout, while "128" shows 128 next to the unit label.
			if (ValueUtil.isEmpty(data.pricepp)
					|| !(ValueUtil.string2Float(data.pricepp, 0) > 0)) {
				hasPriceLayout.setVisibility(View.GONE);
				noPriceLayout.setVisibility(View.VISIBLE);
			} else {
				hasPriceLayout.setVisibility(View.VISIBLE);
				noPriceLayout.setVisibility(View.GONE);
				priceTextView.setText(data.pricepp);
				priceUnitTextView
						.setText(R.string.travel_home_scenic_money_symbol_people);
			}
			// Distance appears only when the stored travel type is 2.
			if (BNApplication.getPreference().getTravelType() == 2) {
				distance.setText(data.distance);
				distance.setVisibility(View.VISIBLE);
			} else {
				distance.setVisibility(View.GONE);
			}
			ratingBar.setRating(data.score);

			// A card tap opens its landing page and logs the card's zero-based position as "pos".
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getPresenter().openUrl(data.landingPage);
                    TravelStatistics.logEventWithParam(R.string.native_travel_home_hotel_id,
                                                       R.string.native_travel_home_hotel_text,
                                                       "pos",
                                                       position);
				}
			});
            // Dims the card to 60% opacity on press and restores it on release or cancel;
            // returning false leaves the event unconsumed, so the click listener still fires.
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        view.setAlpha(0.6f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.setAlpha(1f);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        view.setAlpha(1f);
                    }
                    return false;
                }
            });
			scrollView.addView(view);
		}
		// The view-all item goes after the cards, then the restored offset is applied; once
		// cleared, later rebuilds scroll to 0.
		scrollView.addViewAll();
		scrollView.setScrollX(scrollOffset);
		if (scrollOffset != 0) {
			scrollOffset = 0;
		}
	}
}
