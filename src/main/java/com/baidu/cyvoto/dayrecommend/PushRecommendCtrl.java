/*
 * Page controller for a pull-to-refresh recommendation list. It builds the model controller from
 * either a Uri or an existing PushRecommendModel and creates PushRecommendView. It starts a
 * refresh once the list view exists and again after a tips-view event, and it opens deal pages by
 * Uri.
 */
package com.baidu.cyvoto.dayrecommend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

public class PushRecommendCtrl extends PTRListPageCtrl {

	@SuppressWarnings("unchecked")
	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel dataModel) {
		return newModelCtrl((PushRecommendModel) dataModel);
	}

	@Override
	protected PageView createPageView() {
		return createRecommendView();
	}

	@Override
	protected DefaultPageModelCtrl<PushRecommendModel> createModelCtrl(Uri uri) {
		return new PushRecommendModel.ModelController(uri);
	}

	protected DefaultPageModelCtrl<PushRecommendModel> newModelCtrl(
			PushRecommendModel dataModel) {
		return new PushRecommendModel.ModelController(dataModel);
	}

	protected PushRecommendView createRecommendView() {
		return new PushRecommendView(this, (PushRecommendModel) getModel());
	}

	@Override
	protected String getPageName() {
		return "PushRecommend";
	}

	/**
	 * After the base handling, any pending load is stopped before a new refresh starts.
	 */
	@Override
	public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
		super.handleTipViewEvent(tipViewType);
		getPTRCtrl().stopLoading();
		getPTRCtrl().performRefresh(false,true);
	}

	@Override
	protected void onListViewCreated(View rootView, Bundle savedInstanceState) {
		getPTRCtrl().performRefresh(false,true);
	}

	public void openDeal(String dealId,String exposureTag) {
		Activity activity = checkActivity();
		if (activity != null) {
			StringBuffer pureBuf = new StringBuffer();
			pureBuf.append("cyvoto://tuandetail?");
			pureBuf.append("tuanid");
			pureBuf.append("=");
			pureBuf.append(dealId);
			if (exposureTag != null) {
				pureBuf.append("&");
				pureBuf.append("s");
				pureBuf.append("=");
				pureBuf.append(exposureTag);
			}			
			Uri parse = Uri.parse(pureBuf.toString());
			Intent intent = new Intent(Intent.ACTION_VIEW,parse);
			activity.startActivity(intent);
		}
	}
}
