/*
 * Shows the submit page's safeguard list through a SafeGuardController2 bound to the protectionNew
 * view, and swaps it with a spacer view. init creates that controller in show-all mode and finds
 * the spacer. bindData shows the list only when the provider has no order token, then feeds it the
 * init data's safeguard entries.
 */
package com.baidu.cyvoto.pay.controller;

import android.view.View;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.baidu.cyvoto.tuandetail.controller.SafeGuardController2;
import com.alvatix.R;

/**
 * 保障信息展示
 */
public class ProtectionController extends ControllerBase {
	private SafeGuardController2 protectionView;
	private View protectionMargin;

	public ProtectionController(SubmitView view) {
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
		
		protectionView = new SafeGuardController2(view
				.getOwnerActivity(), rootView.findViewById(R.id.protectionNew));
		protectionView.setShowAll(true);
		
		protectionMargin = rootView.findViewById(R.id.submit_protection_margin);
	}

	public void bindData() {
		if (protectionView == null) {
			return;
		}

		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		// An empty order token shows the list; otherwise the spacer is shown in its place. This
		// runs before the init-data check, so it applies even without init data.
		setVisible(ValueUtil.isEmpty(view.getOrderToken()));

		SubmitInitNetBean.SubmitInitBean initBean = view.getInitBean();
		if (initBean == null) {
			return;
		}

		protectionView.setModel(OrderUtils.toSafeGuardInfos(initBean.safeguard_info));
	}

	public void update() {

	}

	public void hide() {
		if (protectionView == null) {
			return;
		}

		setVisible(false);
	}

	private void setVisible(boolean visible) {
		if (getProvider() == null) {
			return;
		}

		// Exactly one of the list and the spacer ends up visible.
		if (visible) {
			protectionView.setVisibility(View.VISIBLE);
			protectionMargin.setVisibility(View.GONE);
		} else {
			protectionView.setVisibility(View.GONE);
			protectionMargin.setVisibility(View.VISIBLE);
		}
	}
}
