/*
 * Controls the coupon detail page. It builds its CouponDetailModel controller either from a launch
 * Uri or from an existing model, and it creates the CouponDetailView. Data is reloaded each time
 * the page resumes, and the load is cancelled when the page stops. When the activity passes its
 * check, an OutQuanStateCache is handed to the controller and is also updated here after a code is
 * revealed. The page also offers entry points that open deal and order detail pages through
 * ACTION_VIEW links, send a coupon through the controller, and show the scratch dialog that
 * reveals a code.
 */
package com.baidu.cyvoto.quan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.order.OrderDetailModel;
import com.baidu.cyvoto.order.OutQuanStateCache;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 团购券详情页
 *
 */
public class CouponDetailPage extends PTRListPageCtrl {
	/**
	 * Created only in createDetailPageView and only when the activity check passes, so it can stay
	 * null; showCodeDialog tests for that.
	 */
	private OutQuanStateCache outQuanStateCache;

	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
		return createCtrlForModel((CouponDetailModel) model);
	}

	@Override
	protected PageView createPageView() {
		return createDetailPageView();
	}

	@Override
	protected DefaultPageModelCtrl<CouponDetailModel> createModelCtrl(Uri uri) {
		return new CouponDetailModel.CouponDetailController(uri);
	}

	/**
	 * create the DefaultPageModelCtrl
	 */
	protected DefaultPageModelCtrl<CouponDetailModel> createCtrlForModel(
			CouponDetailModel model) {
		return new CouponDetailModel.CouponDetailController(model);
	}

	/**
	 * create the PageView
	 */
	protected CouponDetailView createDetailPageView() {
		if(UiUtil.checkActivity(checkActivity())){
			// The same cache instance is given to the controller and kept on the page, so both
			// work on one cache.
			outQuanStateCache = new OutQuanStateCache(checkActivity());
			((CouponDetailModel.CouponDetailController)getModelCtrl()).setQuanStateCache(outQuanStateCache);
		}
		setTitle(R.string.quan_detail_fragment_title);
		return new CouponDetailView(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// 取消团购券详情页的网络数据请求
		getModelCtrl().cancelLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 请求详情页数据
		getPTRCtrl().performRefresh();
	}

	@Override
	protected String getPageName() {
		return "couponDetail";
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	protected void onListViewCreated(View contentView, Bundle savedInstanceState) {
		TipViewBuilder.TipViewParam tipViewParam = new TipViewBuilder.TipViewParam(BNApplication.instance()
															   .getString(R.string.quan_tip_empty));
		// Replaces the default empty-list tip with the coupon-specific message and ticket image.
		tipViewParam.drawable = BNApplication.getInstance().getResources().getDrawable(R.drawable.tip_empty_ticket);
		getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, tipViewParam);
	}

	public void openTuanDetail() {
		// Without a model or a deal id, the deal page is still opened, just with an empty tuanid
		// value.
		if (this.getModel() == null
				|| ValueUtil.isEmpty(((CouponDetailModel) this.getModel()).dealId)) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("cyvoto://" + "tuandetail?tuanid="));
			startActivity(i);} else {
				// The s value is added to the link only when it is non-empty; otherwise the link
				// carries just the deal id.
				if(!ValueUtil.isEmpty(((CouponDetailModel) getModel()).s)){
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://"
						+ "tuandetail?tuanid=" + ((CouponDetailModel) getModel()).dealId + "&s="+((CouponDetailModel) getModel()).s));
				startActivity(i);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("cyvoto://" + "tuandetail?tuanid=" + ((CouponDetailModel) getModel()).dealId));
					startActivity(i);
				}}
		
	}
	
	public void openOrderDetail(String order_id, String s, int type, boolean style) {
		// The collected parameters are passed to ValueUtil.createUri to build the orderdetail
		// link.
		Map params = new HashMap();
		params.put("orderId", order_id);
		if (!ValueUtil.isEmpty(s)) {
			// s存在，放进去
			params.put("s", s);
		}
		// only types 0 and 3 are passed through, anything else becomes 0
		int styleType = (type != 0 && type != 3) ? 0 : type;
		params.put("type", styleType);
		// A true style sends OrderDetailModel.CART_UNPAID and a false style sends an empty string,
		// so the style key is always present.
		params.put("style", style ? OrderDetailModel.CART_UNPAID : "");
		
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(ValueUtil.createUri("orderdetail",params)));
		startActivityForResult(i, 2);
	}

	public void bindQuanBean(QuanCodeBean bean, CouponDetailModel.ResultCallback callback) {
		((CouponDetailModel.CouponDetailController) getModelCtrl()).sendCoupon(bean, callback);
	}
	
	public void showCodeDialog(View v, final QuanCodeBean bsL, boolean state) {
		Activity activity = this.checkActivity();
		// Nothing is shown when the page has no usable activity.
		if (activity != null) {
			ScratchDialog dialog = new ScratchDialog(activity, v, bsL.coupon_code, state);
			// The deal id is read once, when the dialog is built, so the listener later uses the
			// deal that was shown at that moment.
			final String dealId = ((CouponDetailModel) this.getModel()).dealId;
			dialog.setResultListener(new ScratchDialog.OnScratchResultListener() {
				@Override
				public void onResult(boolean viewCode) {
					// Only a true result changes anything; a false result leaves the coupon bean
					// and cache untouched.
					if (true == viewCode) {
						// The bean is updated in place before the view redraws that coupon from
						// it.
						bsL.coupon_status = "2";
						((CouponDetailView) CouponDetailPage.this.getPageView()).updateCodeState(bsL);
						if(CouponDetailPage.this.outQuanStateCache != null) {
							// Records the reveal in the cache with type value 1, then immediately
							// asks the cache to verify that single coupon for the deal.
							OutQuanStateCache.QuanBean bean = new OutQuanStateCache.QuanBean(1, bsL.coupon_id, bsL.order_id, dealId);
							CouponDetailPage.this.outQuanStateCache.saveCache(bean);
							CouponDetailPage.this.outQuanStateCache.verifyCoupons(dealId, new OutQuanStateCache.QuanBean[]{bean});
						}
						// The statistics event is logged only on the revealing path, whether or
						// not a cache exists.
						MineStatistics.onEvent("MyCoupon_Detail_ShowCode", R.string.quan_detail_statistic_show_code_ext);
					}
				}
			});
		}
	}

}
