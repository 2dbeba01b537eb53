/*
 * Controls a pull-to-refresh list page for vouchers that can no longer be used. It builds a
 * VoucherInvalidModel, its ModelController and a VoucherInvalidPage through the PTRListPageCtrl
 * hooks. A pull, or the automatic first refresh, is passed on to the registered RefreshListener.
 * Outside code then reports back through setVoucherList, setInvalidCount or onLoadError.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.bainuolib.app.BDActivity;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvalidVoucherPageCtrl extends PTRListPageCtrl {

	/**
	 * Set through setRefreshListener and may stay null, in which case refreshes are not passed on.
	 */
	private RefreshListener refreshListener;
	
	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
		// The cast is needed because the base hook takes a plain DefaultPageModel; any other model
		// type throws ClassCastException here.
		return createModelController((VoucherInvalidModel) model);
	}

	@Override
	protected PageView createPageView() {
		return createInvalidPageView();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_voucher);
	}

	@Override
	public void onDataChanged(PageModel.ModelChangeEvent event) {
		super.onDataChanged(event);
	}

	@Override
	protected void onListViewCreated(View root, Bundle savedInstanceState) {
		// Empty-state tip built from the no-voucher text and the empty-ticket picture.
		TipViewBuilder.TipViewParam tipViewParam = new TipViewBuilder.TipViewParam(BNApplication.getInstance().getString(R.string.mine_no_voucher_tips));
		tipViewParam.drawable = BNApplication.getInstance().getResources().getDrawable(R.drawable.tip_empty_ticket);
		//初始化数据默认显示空状态，可以点击刷新重新请求数据
		getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, tipViewParam);
		// Every pull or programmatic refresh reaches the listener; with no listener set, this hook
		// does nothing.
		getPTRCtrl().addOnRefreshListener( new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefresh<?> refreshView, PullToRefreshView.RefreshType type) {
				if(refreshListener != null){
					refreshListener.onRefresh();
				}
			}
		});
		// Comes after the tip and listener are installed, so the first refresh already reaches the
		// listener and an empty result shows the custom tip.
		getPTRCtrl().performRefresh();
	}

	@Override
	protected DefaultPageModelCtrl<VoucherInvalidModel> createModelCtrl(Uri uri) {
		return new VoucherInvalidModel.ModelController(uri);
	}

	protected DefaultPageModelCtrl<VoucherInvalidModel> createModelController(
			VoucherInvalidModel model) {
		return new VoucherInvalidModel.ModelController(model);
	}

	protected VoucherInvalidPage createInvalidPageView() {
		// Building the page view also sets the host activity result to RESULT_OK, so the caller
		// gets OK even if the user leaves at once.
		VoucherInvalidPage ret = new VoucherInvalidPage(this,
				(VoucherInvalidModel) getModel());
		Activity activity = checkActivity();
		if (activity != null) {
			activity.setResult(Activity.RESULT_OK);
		}
		return ret;
	}
	
	@Override
	protected String getPageName() {
		return "MyVoucher";
	}

	public void showUsageInstructions() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", "优惠券使用说明");
		try {
			// Any exception while reading mWapurl, such as the model not being a
			// VoucherInvalidModel, shows a toast and skips opening the web page.
			params.put("url", ((VoucherInvalidModel) getModel()).mWapurl);
		} catch (Exception e) {
			Toast.makeText(BNApplication.getInstance(), "对不起，暂不能查看", Toast.LENGTH_SHORT).show();
			return;
		}
		((BDActivity) getActivity()).startActivity(ValueUtil.createUri("innerweb", params));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Relies on getModelCtrl() being the VoucherInvalidModel.ModelController created by the
	 * createModelCtrl hooks.
	 */
	public void setVoucherList(List<VoucherModel.VoucherMerge> list) {
		((VoucherInvalidModel.ModelController)getModelCtrl()).refreshVouchers(list);
	}
	
	public void setInvalidCount(int count) {
		// Before the page view exists the count is dropped, not stored for later.
		if (getPageView() != null) {
			((VoucherInvalidPage)getPageView()).setHelpVisible(count);
		}
	}

	public void setRefreshListener(RefreshListener listener){
		this.refreshListener = listener;
	}

	public void onLoadError(int errorCode,String errorMessage){
		// -1 means a network error
		if(errorCode == -1) {
			getModelCtrl().getPTRCommand()
					.callback(new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR));
		} else {
			// Any code other than -1 ends the refresh with the empty-state message that was set up
			// in onListViewCreated.
			getModelCtrl().getPTRCommand().callbackEmptyMessage();
		}
	}

	/**
	 * Callback run on each refresh of the list.
	 */
	public interface RefreshListener{
		public void onRefresh();
	}
}
