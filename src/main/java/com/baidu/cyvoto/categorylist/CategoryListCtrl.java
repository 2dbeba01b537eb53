/*
 * Fragment controller for the category list. It supplies the list's loader and page view, turns
 * taps on list items, POIs, banners and categories into statistics events and navigation, and
 * filters model change events. Loaders are either reused from a route already registered for the
 * URI or built from the parent container's filter bean and selection, and both paths return null
 * without a parent container. Banner change events go straight to CategoryListView, topic change
 * events are dropped, and all other events reach the base class. Category taps are not applied
 * here but handed to the parent container as a new category filter.
 */
package com.baidu.cyvoto.categorylist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.router.UriRouter;
import com.baidu.cyvoto.router.handler.ModelRoute;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.TuanListContainerCtrl;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.TuanlistTopicChangeEvent;
import com.baidu.cyvoto.tuanlist.common.CommonTuanListCtrl;
import com.baidu.cyvoto.tuanlist.common.TuanListBaseBean;
import com.baidu.cyvoto.tuanlist.common.TuanListData;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.view.banner.BannerChangeEvent;
import com.baidu.cyvoto.view.banner.BannerCtrl;
import com.baidu.cyvoto.view.banner.BannerInfo;
import com.baidu.cyvoto.view.category.CategoryCtrl;
import com.baidu.cyvoto.view.category.CategoryInfo;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

/**
 * 分类列表页 Fragment
 */
public class CategoryListCtrl extends CommonTuanListCtrl implements BannerCtrl.BannerViewEventHandler,CategoryCtrl.CategoryViewEventHandler {
	public static final String pageName = null;

	@Override
	protected DefaultPageModelCtrl createModelCtrl(Uri uri) {
		return createCtrlFromUri(uri);
	}

	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
		return createCtrlFromModel((CategoryListModel) model);
	}

	@Override
	protected PageView createPageView() {
		return buildPageView();
	}

	public CategoryListCtrl() {
        if (Profiler.sEnable) {
            Profiler.milestone("CategoryListCtrl.constructor");
		}
	}

	/**
	 * Returns null without a parent container, because the fallback loader needs the container's
	 * filter bean and selection.
	 */
	protected CategoryListModel.ListLoader createCtrlFromUri(Uri uri) {
		TuanListContainerCtrl<?, ?> container = getParentContainerCtrl();
		if (container == null) {
			return null;
		}
		// reuse the loader already prepared by the route for this uri, if any
		ModelRoute route = (ModelRoute) UriRouter.getInstance().getRoute(uri);
		// Only a loader of this exact kind is reused; a route holding any other model controller
		// falls through to a fresh loader built from the container's current filters.
		if (route != null && route.getModelCtrl() != null && route.getModelCtrl() instanceof CategoryListModel.ListLoader) {
			return (CategoryListModel.ListLoader) route.getModelCtrl();
		}
		return new CategoryListModel.ListLoader(uri,container.getFilterBean(),
				container.getFilterSelection());
	}

	/**
	 * Rebuilds a loader around an existing model, but still yields null when the fragment is not
	 * inside a container.
	 */
	protected CategoryListModel.ListLoader createCtrlFromModel(CategoryListModel model) {
		TuanListContainerCtrl<?, ?> container = getParentContainerCtrl();
		return container == null ? null : new CategoryListModel.ListLoader(model);
	}



	protected CategoryListView buildPageView() {
		return new CategoryListView(this, (CategoryListModel) getModel());
	}

	@Override
	protected void onListViewCreated(View viewlayout, Bundle savedInstanceState) {
		// Runs after the base setup so the page view can fill its header controllers from the
		// current model.
		super.onListViewCreated(viewlayout, savedInstanceState);
		((CategoryListView)getPageView()).updateView();
	}


	/**
	 * Logs a list item tap. A card deal gets a ctag made of the selected category's last value,
	 * "#" and the deal id (last value "12" with deal_id "99" gives "12#99"). A POI row with a
	 * poi_id gets a poi ctag. Then one event is sent for TUAN lists and another for POI lists.
	 * Nothing is logged without an activity, a statistics service or a groupon.
	 */
	@Override
	protected void onGrouponClicked(TuanListLoadFinishEvent.TuanListDataType type, TuanListBaseBean bean, Groupon gp) {
	    Activity activity = checkActivity();
		if (activity == null) {
			return;
		}
		
		StatisticsService stat = BNApplication.getInstance().statisticsService();
		if (stat == null) {
			return;
		}
		
		if(gp != null) {

			// Card handling wins through the else-if: a card shown in a POI list logs only the
			// card ctag, never the poi ctag.
			if(gp.isCard()) {
				// 从列表项统计团购卡， fc = selectedCatgory.lastvalue + "#" + gp.id
				stat.onCtagCookie(activity, "list", "card", ((CategoryListModel)getModel()).getFilterSelection().getCategory().getLastValue() + "#" +gp.deal_id, null);
			} else if (type != null && type == TuanListLoadFinishEvent.TuanListDataType.POI && bean != null && TuanListPoiBean.class.isInstance(bean)) {
				TuanListPoiBean poibean = (TuanListPoiBean) bean;
				if (!ValueUtil.isEmpty(poibean.poi_id)) {
					stat.onCtagCookie(activity, "list", "poi", poibean.poi_id, null);
				}
			}
			
			// This event depends only on the list's data type, so it fires for cards and ordinary
			// deals alike.
			if(TuanListLoadFinishEvent.TuanListDataType.TUAN == type) {
				stat.onEvent(BNApplication.getInstance().getString(R.string.tuanlist_statistics_Catelist_DealDetail_id),
						BNApplication.getInstance().getString(R.string.tuanlist_statistics_Catelist_DealDetail_name), null, null);
			}else if(TuanListLoadFinishEvent.TuanListDataType.POI == type) {
				stat.onEvent(BNApplication.getInstance().getString(R.string.tuanlist_statistics_Catelist_GroupByPoiList_id),
						BNApplication.getInstance().getString(R.string.tuanlist_statistics_Catelist_GroupByPoiList_name), null, null);
			}
		}
		
	}

	/**
	 * Logs and forwards a POI tap only when poi_id is set; a bean without poi_id skips the base
	 * handler too, so nothing happens. Pay-at-shop POIs also send a page-view event.
	 */
	@Override
	protected void onPoiClicked(TuanListPoiBean bean) {
		if(checkActivity() == null)
			return;
		if (bean != null && bean.poi_id != null) {
			BDApplication.instance().statisticsService().onCtagCookie(checkActivity(), "list", "poi", bean.poi_id, null);
			if(bean.isPayAtShop()) {
				String id = BNApplication.getInstance().getString(R.string.tuanlist_statistics_GroupByPoiList_poi_pv_id);
				String name = BNApplication.getInstance().getString(R.string.tuanlist_statistics_GroupByPoiList_poi_pv_name);
				BDApplication.instance().statisticsService().onEvent(id, name,null,null);
			}
			super.onPoiClicked(bean);
		}

	}

	/**
	 * Opens the medal url with an ACTION_VIEW intent; a null item or empty url does nothing.
	 * CategoryListView wires this to the medal bar's click listener.
	 */
	protected void openMedalLink(TuanListData.MedalList item) {
		if (item != null && !ValueUtil.isEmpty(item.url)) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(item.url));
			startActivity(intent);
		}
	}


	/**
	 * Records the pay-at-shop event first, then lets the base class handle the tap.
	 */
	@Override
	protected void onPayAtShopClicked(TuanListPoiBean.PayAtShop info) {
		String id = BNApplication.getInstance().getString(R.string.tuanlist_statistics_GroupByPoiList_ddf_pv_id);
		String name = BNApplication.getInstance().getString(R.string.tuanlist_statistics_GroupByPoiList_ddf_pv_name);
		BDApplication.instance().statisticsService().onEvent(id, name,null,null);
		super.onPayAtShopClicked(info);
	}

	@Override
	protected String getPageName() {
		return pageName;
	}


	/**
	 * Banner changes are applied to the view only once it has been created, otherwise they are
	 * dropped; topic changes are ignored by this fragment; every other event goes to the base
	 * handler.
	 */
	@Override
	public void onDataChanged(PageModel.ModelChangeEvent event) {
		if(BannerChangeEvent.class.isInstance(event)) {
			if(isViewCreated()) {
				((CategoryListView)getPageView()).updateView(event);
			}
		} else if(!TuanlistTopicChangeEvent.class.isInstance(event)){
			super.onDataChanged(event);
		}
	}

	/**
	 * Refreshes on a new location only when the model reports a valid city filter; with no model
	 * there is nothing to refresh.
	 */
	@Override
	protected boolean shouldRefreshOnLocate() {
		CategoryListModel model = (CategoryListModel) getModel();
		if (model == null) {
			return false;
		}
		return model.isCityFilterValid();
	}

	/**
	 * Sends up to three events: a generic banner click, one with the position filled into the id
	 * and name formats (position 2 fills "2"), and, inside a container, one naming the category
	 * title and position. It then opens the banner's cont link.
	 */
	@Override
	public void onBannerSelected(BannerInfo bannerInfo,int position) {
		String id = getString(R.string.tuanlist_statistics_Catelist_BannerClick_id);
		String name = getString(R.string.tuanlist_statistics_Catelist_BannerClick_name);
		statisticsService().onEvent(id, name,null,null);

		id = getString(R.string.tuanlist_statistics_Catelist_BannerClick_x_id,String.valueOf(position));
		name = getString(R.string.tuanlist_statistics_Catelist_BannerClick_x_name,String.valueOf(position));
		statisticsService().onEvent(id, name,null,null);

		if(getParentContainerCtrl()!=null) {
			CategoryListModel model = (CategoryListModel) getModel();
			// The category title is looked up from the first entry of the current category
			// selection under the container's category key.
			FilterRequestItem categoryEntry = model.getFilterSelection().getCategory().getEntry(0);
			String typeName = ((CategoryListModel) getModel()).getFilterBean().findCategoryByCode(getParentContainerCtrl().getCategoryKey(),new FilterItemCode(categoryEntry)).getTitle();
			id = getString(R.string.tuanlist_statistics_Catelist_BannerClick_category_id);
			name = getString(R.string.tuanlist_statistics_Catelist_BannerClick_category_name,typeName,String.valueOf(position));
			statisticsService().onEvent(id, name,null,null);
		}

		openUrl(bannerInfo.cont);
	}

	/**
	 * Hands the link to UiUtil.redirect together with the hosting activity.
	 */
	private void openUrl(String url) {
		UiUtil.redirect(getActivity(),url);
	}

	/**
	 * Maps the tapped category's v to a filter item under the model's page id and asks the
	 * container to switch the CATEGORY filter to it. An unknown value or a missing container
	 * leaves the filter unchanged.
	 */
	@Override
	public void onCategoryClick(CategoryInfo categoryInfo) {
		MultiLevelFilterItem categoryItem = ((CategoryListModel) getModel()).getFilterBean().findCategoryItem(((CategoryListModel) getModel()).getPageId(), String.valueOf(categoryInfo.v));

		if(categoryItem!=null&&getParentContainerCtrl()!=null){
			getParentContainerCtrl().updateFilter(FilterType.CATEGORY,new MultiLevelFilterItem[]{categoryItem});
		}
	}
}
