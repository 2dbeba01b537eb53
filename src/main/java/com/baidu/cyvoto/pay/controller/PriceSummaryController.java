/*
 * Renders the delivery fee and total due rows at the bottom of the submit page from the price
 * state held by the data controller. init wraps the two row layouts and zeroes the stored delivery
 * cost and total. bindData sets the delivery row's policy tip or hides the row, then marks the
 * state OK. update reads the query result, recomputes the amounts and renders them. update and
 * setLoadingStatus skip every write to the shared price state while the provider reports loading.
 */
package com.baidu.cyvoto.pay.controller;

import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.baidu.cyvoto.pay.SubmitPayHelper;
import com.baidu.cyvoto.pay.SubmitQueryNetBean;
import com.baidu.cyvoto.pay.SubmitInfoRow;
import com.alvatix.R;

/**
 * 最底下的支付金额汇总显示
 */
public class PriceSummaryController extends ControllerBase {
	private SubmitInfoRow deliveryRow;
	private SubmitInfoRow sumRow;

	public PriceSummaryController(SubmitView view) {
		super(view);
	}

	public void init() {
		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		View rootView = view.getRootView();
		if (rootView == null) {
			return;
		}

		deliveryRow = new SubmitInfoRow(null, 0,
				(RelativeLayout) rootView.findViewById(R.id.submit_info_pay_delivery),
				BNApplication.instance().getString(R.string.submit_info_pay_delivery), null, null, 0);
		deliveryRow.setColonVisible(false);
		deliveryRow.setTipsGrey(true);
		sumRow = new SubmitInfoRow(null,0,
				(RelativeLayout) rootView.findViewById(R.id.submit_info_pay_sum),
				BNApplication.instance().getString(R.string.submit_info_pay_sum), null, null, 0);
		sumRow.setColonVisible(false);

		SubmitDataController controller = view.getDataController();
		if (controller == null) {
			return;
		}

		// Both amounts start at 0 before any query result arrives; orderOriPrice is not touched
		// here.
		controller.priceState.deliveryCost = 0;
		controller.priceState.totalPrice = 0;
	}

	public void bindData() {
		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		SubmitInitNetBean.SubmitInitBean initBean = view.getInitBean();
		if (initBean == null) {
			return;
		}

		SubmitDataController controller = view.getDataController();
		if (controller == null) {
			return;
		}

		// The delivery row gets a policy tip only for deal_type 2 with delivery policy data;
		// otherwise it is hidden, though renderAmounts still sets its value.
		if (OrderUtils.parseIntOrDefault( initBean.deal_type, 1) == 2 && initBean.delivery_cost_property != null) {
			deliveryRow.setTips(SubmitPayHelper.deliveryPolicyText(initBean.delivery_cost_property));
		} else {
			deliveryRow.setVisibility(View.GONE);
		}

		setLoadingStatus(SubmitDataController.LoadingStatus.OK);
	}

	public void update() {
		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		if (view.isLoading()) {
			return;
		}

		SubmitQueryNetBean.SubmitQueryBean queryBean = view.getQueryBean();
		if (queryBean == null) {
			return;
		}

		SubmitDataController cntr = view.getDataController();
		if (cntr == null) {
			return;
		}

		// Missing or bad strings parse as 0. For example, orderOriPrice "1500" and deliveryCost
		// "200" store a totalPrice of 1700.
		int order_origin = OrderUtils.parseIntOrDefault(
				queryBean.orderOriPrice, 0);
		int deliveryCost = OrderUtils.parseIntOrDefault(
				queryBean.deliveryCost, 0);
		cntr.priceState.orderOriPrice = order_origin;
		cntr.priceState.deliveryCost = deliveryCost;
		cntr.priceState.totalPrice = deliveryCost + order_origin;

		// 设置状态
		setLoadingStatus(SubmitDataController.LoadingStatus.OK);
	}

	/**
	 * Reruns bindData, which rebuilds the delivery tip and marks the state OK but leaves the
	 * stored amounts as they are.
	 */
	public void refresh() {
		// 刷新就是设置状态为初始页面状态
		bindData();
	}

	/**
	 * Stores the status on the shared price state and re-renders both rows; while the provider is
	 * loading, this does nothing and the passed status is lost.
	 */
	public void setLoadingStatus(SubmitDataController.LoadingStatus status) {
		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		if (view.isLoading()) {
			return;
		}

		SubmitDataController cntr = view.getDataController();
		if (cntr == null) {
			return;
		}

		cntr.priceState.loadingStatus = status;
		renderAmounts(cntr.priceState);
	}

	/**
	 * With status OK both rows show price spans of the stored amounts; any other status shows that
	 * status's tipsCal text in both rows instead of numbers.
	 */
	private void renderAmounts(SubmitDataController.PriceState priceState) {
		if (priceState.loadingStatus == SubmitDataController.LoadingStatus.OK) {
			deliveryRow.setValueText(OrderUtils.buildPriceSpan(
					priceState.deliveryCost, 1, 0.25f, null));
			sumRow.setValueText(OrderUtils.buildPriceSpan(
					priceState.totalPrice, 1, 0.25f, null));
		} else {
			deliveryRow.setValueText(new SpannableString(priceState.loadingStatus.tipsCal));
			sumRow.setValueText(new SpannableString(priceState.loadingStatus.tipsCal));
		}
	}
}
