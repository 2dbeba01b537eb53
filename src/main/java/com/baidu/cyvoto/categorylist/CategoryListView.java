/*
 * List page view for the category list. Above the list it builds a header stack of category grid,
 * member medal bar, location bar, banner and a head view, and fills them from the model.
 * getHeaderViews creates the header controllers, so updateView and most event handling rely on it
 * having run first. Change events are dispatched by type to the matching header controller, and
 * unmatched types go to the base view. refreshVisibility removes doubled divider lines between the
 * stacked headers and hides the head view when a banner shows or the city filter is valid.
 */
package com.baidu.cyvoto.categorylist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.common.TuanListPageView;
import com.baidu.cyvoto.tuanlist.filter.LocationBar;
import com.baidu.cyvoto.view.MemberMedalChangeEvent;
import com.baidu.cyvoto.view.banner.BannerChangeEvent;
import com.baidu.cyvoto.view.banner.BannerCtrl;
import com.baidu.cyvoto.view.banner.BannerLoadFinishedChangeEvent;
import com.baidu.cyvoto.view.category.CategoryCtrl;
import com.baidu.cyvoto.view.category.CategoryInfoChangeEvent;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表页
 * 
 */
public class CategoryListView extends TuanListPageView<CategoryListModel> {

	/**
	 * categoryCtrl and bannerCtrl are created in getHeaderViews and set to null in onDestroyView.
	 */
	private CategoryCtrl categoryCtrl;
	/**
	 * Also created in getHeaderViews; the null checks on it below guard the event path.
	 */
	private MemberMedalCtrl memberMedalCtrl;
	private BannerCtrl bannerCtrl;
	/**
	 * Inflated hidden. It is shown when a list load returns data and hidden again by
	 * refreshVisibility.
	 */
	private View headView;

	public CategoryListView(CategoryListCtrl controller, CategoryListModel model) {
		super(controller, model);
	}

	@Override
	protected void onDestroyView() {
		bannerCtrl.onDestroyView();
		bannerCtrl = null;
		categoryCtrl.onDestroyView();
		categoryCtrl = null;
	}

	/**
	 * The medal click listener is attached only while the bar is visible, and it reads the model's
	 * medal list at click time.
	 */
	@Override
	public void updateView() {
		super.updateView();
		categoryCtrl.showView(model.getCategoryInfos());
		memberMedalCtrl.setMedal(model.getMedalList());
		if (memberMedalCtrl.isVisible()) {
			memberMedalCtrl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (model != null) {
						((CategoryListCtrl) getController()).openMedalLink(model.getMedalList());
					}
				}
			});
		}
		bannerCtrl.show(model.getBanners());
		refreshVisibility();
	}

	@Override
	public void updateView(final PageModel.ModelChangeEvent event) {
		// Category and banner events are applied only for their own attribute names; any other
		// attribute on those types is ignored.
		if (CategoryInfoChangeEvent.class.isInstance(event)) {
			if ("category_info".equals(event.getAttribute())) {
				categoryCtrl.onViewDataChanged((CategoryInfoChangeEvent) event);
			}
		} else if (MemberMedalChangeEvent.class.isInstance(event)) {
			// Unlike updateView(), this listener captures the medal data carried by the event.
			final MemberMedalChangeEvent medalChangeEvent = (MemberMedalChangeEvent) event;
			if (memberMedalCtrl != null) {
				memberMedalCtrl.setMedal(medalChangeEvent.getData());

				if (memberMedalCtrl.isVisible()) {
					memberMedalCtrl
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									((CategoryListCtrl) getController())
											.openMedalLink(medalChangeEvent
													.getData());
								}
							});
				}
			}
		} else if (BannerChangeEvent.class.isInstance(event)) {
			if ("banner_info".equals(event.getAttribute())) {
				// category 数据返回时只需要更新banner信息
				bannerCtrl.onViewDataChanged((BannerChangeEvent) event);
			}
		} else if (TuanListLoadFinishEvent.class.isInstance(event)) {
			TuanListLoadFinishEvent finishEvent = (TuanListLoadFinishEvent)event;
			// Any load that returns data shows the head view; a later refreshVisibility call can
			// hide it again.
			if (finishEvent != null && finishEvent.getData() != null) {
				headView.setVisibility(View.VISIBLE);
			}
		} else if (BannerLoadFinishedChangeEvent.class.isInstance(event)) {
			// 这时间可以根据banner和category数组是否为空, 要把city不对的展示不出来中头部view
			refreshVisibility();
		} else {
			super.updateView(event);
		}

	}

	/**
	 * category和member medal的可见性处理,都可见的话隐藏上面的那条, 上面隐藏的话, 就隐藏下面的; 头部其他view可见性也处理一下
	 */
	private void refreshVisibility() {
		CategoryCtrl categoryCtrl = this.categoryCtrl;
		MemberMedalCtrl memberMedalCtrl = this.memberMedalCtrl;
		LocationBar locationBar = this.locationBar;
		BannerCtrl bannerCtrl = this.bannerCtrl;
		// When both the medal bar and the category grid are shown, the medal bar's top divider is
		// dropped so only one line separates them.
		if (memberMedalCtrl != null && memberMedalCtrl.isVisible()
				&& categoryCtrl != null && categoryCtrl.isVisible()) {
			memberMedalCtrl.setTopDividerVisible(false);
		}
		// The location bar sits below both. With a valid city filter, the lower visible one of
		// medal bar or category grid loses its bottom divider.
		if (locationBar != null && model != null && model.isCityFilterValid()) {
			if (memberMedalCtrl != null && memberMedalCtrl.isVisible()) {
				memberMedalCtrl.setBottomDividerVisible(false);
			} else if (categoryCtrl != null && categoryCtrl.isVisible()) {
				categoryCtrl.displayBottomDividerLine(false);
			}
		}
		// This only ever hides the head view; showing it is left to the load-finish event.
		if (((bannerCtrl != null && bannerCtrl.isVisible())||(model != null && model.isCityFilterValid())) && headView != null) {
			headView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when the activity is not usable, leaving every header controller unset. Views
	 * are added in the order category grid, medal bar, location bar, banner, head view.
	 */
	@Override
	protected List<View> getHeaderViews() {
		ArrayList<View> viewList = new ArrayList<View>();
		Activity activity = getActivity();
		if (!UiUtil.checkActivity(activity)) {
			return null;
		}
		View category = CategoryCtrl.buildCategoryView(activity);
		// add listener
		categoryCtrl = new CategoryCtrl(category,
				(CategoryListCtrl) getController());
		viewList.add(category);

		// construct member medal view
		memberMedalCtrl = new MemberMedalCtrl(getActivity());
		// The medal bar starts hidden until setMedal receives data.
		memberMedalCtrl.setVisibility(View.GONE);
		viewList.add(memberMedalCtrl);

		// construct location bar
		viewList.add(getLocationBar());

		// banner view
		View bannerView = BannerCtrl.buildBannerView(activity);
		// addListener
		bannerCtrl = new BannerCtrl(bannerView,
				(CategoryListCtrl) getController());
		viewList.add(bannerView);

		final LayoutInflater inflater = LayoutInflater.from(activity);
		headView = inflater.inflate(R.layout.groupon_list_headview, null);

		headView.setVisibility(View.GONE);
		viewList.add(headView);
		return viewList;
	}


}
