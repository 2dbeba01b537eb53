/*
 * Page controller for a pushed voucher list, built the same way as PushRecommendCtrl. It makes the
 * model controller from a Uri or an existing PushVoucherModel and shows a PushVoucherPage. It
 * refreshes when the list view is created and after tips-view events, and it opens deal pages or a
 * category list.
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
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuo.dayrecommend.PushVoucherPage;

import java.util.HashMap;
import java.util.Map;

public class PushVoucherCtrl extends PTRListPageCtrl {

	@SuppressWarnings("unchecked")
	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel dataModel) {
		return newModelCtrl((PushVoucherModel) dataModel);
	}

	@Override
	protected PageView createPageView() {
		return createVoucherView();
	}

	@Override
	protected DefaultPageModelCtrl<PushVoucherModel> createModelCtrl(Uri uri) {
		return new PushVoucherModel.ModelController(uri);
	}

	protected DefaultPageModelCtrl<PushVoucherModel> newModelCtrl(
			PushVoucherModel dataModel) {
		return new PushVoucherModel.ModelController(dataModel);
	}

	protected PushVoucherPage createVoucherView() {
		return new PushVoucherPage(this, (PushVoucherModel) getModel());
	}

	@Override
	protected String getPageName() {
		return "PushVoucher";
	}

	/**
	 * Stops any running load, then starts a refresh once the base class has handled the event.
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

	/**
	 * Same Uri as PushRecommendCtrl.openDeal(): tuanid is always present, and s is added only when
	 * exposureTag is not null. Nothing opens without an activity.
	 */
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

	/**
	 * Opens the categorylist page with fst_cattag_id set to the first entry of track_categoryIds,
	 * e.g. ids 7 and 9 give 7. A null or empty array still sends the parameter, as an empty
	 * string. The cast requires a BDActivity host.
	 */
	public void openCategory(VoucherBean bean) {
		String tags = "";
		if (bean.track_categoryIds != null && bean.track_categoryIds.length > 0) {
			tags = tags + bean.track_categoryIds[0];
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("fst_cattag_id",tags);
		String uri = ValueUtil.createUri("categorylist", params);
		((BDActivity)getActivity()).startActivity(uri);
	}
}
