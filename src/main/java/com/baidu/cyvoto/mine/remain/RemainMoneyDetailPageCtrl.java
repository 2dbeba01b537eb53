/*
 * Drives the balance transaction-detail page as a pull-to-refresh list. It supplies a
 * DetailController as model controller and a RemainMoneyDetailView, sets the page title, and
 * starts the first load as soon as the list view exists.
 */
package com.baidu.cyvoto.mine.remain;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class RemainMoneyDetailPageCtrl extends PTRListPageCtrl {

	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
		// The base class passes in a DefaultPageModel, which must be a RemainMoneyDetailModel or
		// this cast throws.
		return createDetailModelCtrl((RemainMoneyDetailModel) model);
	}

	@Override
	protected PageView createPageView() {
		return createDetailView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_remain_money_detail_title);
	}
	
	@Override
	protected void onListViewCreated(View view, Bundle savedInstanceState) {
		super.onListViewCreated(view, savedInstanceState);
		// The custom empty tip is installed before performRefresh, so a first load that returns no
		// rows shows the no-detail message rather than the default empty view.
		getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, new TipViewBuilder.TipViewParam(BNApplication.getInstance()
                .getString(R.string.mine_remain_money_noavailable_detail)));
		getPTRCtrl().performRefresh();
	}

	@Override
	protected DefaultPageModelCtrl<RemainMoneyDetailModel> createModelCtrl(Uri loadUri) {
		// Builds a controller from a load Uri, whereas createDetailModelCtrl builds one around an
		// existing model object.
		return new RemainMoneyDetailModel.DetailController(loadUri);
	}

	protected DefaultPageModelCtrl<RemainMoneyDetailModel> createDetailModelCtrl(RemainMoneyDetailModel model) {
		return new RemainMoneyDetailModel.DetailController(model);
	}

	protected RemainMoneyDetailView createDetailView() {
		return new RemainMoneyDetailView(this);
	}

	@Override
	protected String getPageName() {
		return "RemainMoneyDetail";
	}
}
