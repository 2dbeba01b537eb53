/*
 * Page controller for the cart payment-result screen. It builds the model controller from either a
 * Uri or an existing model, and creates PaidDoneCartView, setting the page title as it does so.
 * Loading starts once the view exists. The host activity gets RESULT_OK both when the view is
 * created and when the page is destroyed. A coupon menu item stays hidden until showCouponMenu
 * runs. openMyCoupon and goToHome each log a statistics event, open a uri built by
 * ValueUtil.createUri and finish the activity.
 */
package com.baidu.cyvoto.paycart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class PaidDoneCartPage extends DefaultPageCtrl {

	private MenuItem couponMenuItem;// 查看成功优惠券
	private boolean couponVisible = false;
	private String couponTitle;

	@Override
	protected DefaultPageModelCtrl<PaidDoneCartModel> createModelCtrl(
			DefaultPageModel model) {
		// The cast expects the framework to pass a PaidDoneCartModel; newModelCtrl is the
		// overridable hook that builds the controller.
		return this.newModelCtrl((PaidDoneCartModel) model);
	}

	@Override
	protected PageView createPageView() {
		return createDoneView();
	}

	protected PaidDoneCartView createDoneView() {
		setTitle(BNApplication.getInstance().getResources()
				.getString(R.string.paydone_page_title));
		return new PaidDoneCartView(this);
	}

	@Override
	protected DefaultPageModelCtrl<PaidDoneCartModel> createModelCtrl(Uri uri) {
		return new PaidDoneCartModel.PaidDoneCartModelCtrl(uri);
	}

	protected DefaultPageModelCtrl<PaidDoneCartModel> newModelCtrl(
			PaidDoneCartModel model) {
		return new PaidDoneCartModel.PaidDoneCartModelCtrl(model);
	}

	@Override
	protected String getPageName() {
		return "CartPayResult";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// checkActivity can yield null, and both the result and the load are skipped then.
		Activity a = this.checkActivity();
		if (null != a) {
			a.setResult(Activity.RESULT_OK, new Intent());
			getModelCtrl().startLoad();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.paydone_view_coupon, menu);
		couponMenuItem = menu.findItem(R.id.paydone_view_coupon);
		if (couponMenuItem != null) {
			couponTitle = BNApplication.getInstance().getResources()
					.getString(R.string.paydone_query_quan);
			// couponVisible records a showCouponMenu call made before the menu existed, so the
			// item appears once the menu is inflated.
			couponMenuItem.setVisible(couponVisible);
			if (!TextUtils.isEmpty(couponTitle)) {
				couponMenuItem.setTitle(couponTitle);
				couponMenuItem.setTitleCondensed(couponTitle);
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {
		Activity activity = this.checkActivity();
		if (activity != null) {
			// 结束本页面时返回RESULT_OK
			activity.setResult(Activity.RESULT_OK, new Intent());
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.paydone_view_coupon:
			openMyCoupon();
			break;
		default:
			break;
		}
		// The superclass result is returned even after the coupon item was handled.
		return super.onOptionsItemSelected(item);
	}

	public void openMyCoupon() {
		MineStatistics.onEvent(
				BNApplication
						.getInstance()
						.getResources()
						.getString(R.string.stat_id_success_check_order),
				R.string.stat_ext_success_check_order);

		Activity a = this.checkActivity();
		if (null != a) {
			Intent myCouponIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(ValueUtil.createUri("mycoupon", null)));
			this.startActivity(myCouponIntent);
			// The result page is closed after the coupon page is launched.
			a.finish();
		}
	}

	public void goToHome() {
		MineStatistics.onEvent(BNApplication
				.getInstance().getResources()
				.getString(R.string.stat_id_success_back_home),
				R.string.stat_ext_success_back_home);

		Activity a = this.checkActivity();
		if (null != a) {
			Intent i = new Intent("android.intent.action.VIEW", Uri.parse(ValueUtil.createUri(
					"home", null)));
			// CLEAR_TOP makes an existing home activity in the task come forward, with the
			// activities above it removed.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(i);
			a.finish();
		}
	}

	@Override
	public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
		super.handleTipViewEvent(type);
		// Every tip-view event, once the superclass has handled it, starts a fresh load.
		getModelCtrl().startLoad();
	}

	public void showCouponMenu() {
		// The flag is set even when the menu does not exist yet, so onCreateOptionsMenu can apply
		// it later.
		couponVisible = true;
		if (couponMenuItem != null)
			couponMenuItem.setVisible(true);
	}
}
