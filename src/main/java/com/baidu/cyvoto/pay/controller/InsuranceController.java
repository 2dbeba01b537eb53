/*
 * Shows the insurance row of the submit page and opens its detail page when tapped. init looks up
 * the three views under the provider's root view and clears the chosen safeguard. bindData then
 * picks the safeguard entry whose icon_id parses to 7 and shows or hides the row by it. onClick
 * builds an in-app view link from that entry. bindData and hide do nothing until init has found
 * all three views, so init must run first.
 */
package com.baidu.cyvoto.pay.controller;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.order.OrderDetailSafeGuardBean;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.alvatix.R;

/**
 * 保险
 */
public class InsuranceController extends ControllerBase implements
		View.OnClickListener {
	private View insuranceArea;
	private TextView insuranceText;
	private TextView insuranceVip;

	/**
	 * Set by bindData and read by onClick; null means no matching entry. It is reset only in init,
	 * so a later bindData keeps an earlier match when the new data has none.
	 */
	private OrderDetailSafeGuardBean safeguardBean;

	public InsuranceController(SubmitView view) {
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

		insuranceArea = rootView.findViewById(R.id.pay_insurance_area);
		insuranceArea.setOnClickListener(this);

		insuranceText = (TextView) rootView
				.findViewById(R.id.pay_insurance_text);
		insuranceVip = (TextView) rootView.findViewById(R.id.pay_insurance_vip);

		safeguardBean = null;
	}

	public void bindData() {
		if (insuranceArea == null || insuranceText == null
				|| insuranceVip == null) {
			return;
		}

		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		SubmitInitNetBean.SubmitInitBean initBean = view.getInitBean();
		if (initBean == null) {
			return;
		}

		if (initBean.safeguard_info != null) {
			// The loop does not stop at a match, so with several entries whose icon_id is 7 the
			// last one wins.
			for (OrderDetailSafeGuardBean model : initBean.safeguard_info) {
				if (OrderUtils.parseIntOrDefault(model.icon_id, 0) == 7) {
					safeguardBean = model;
				}
			}
		}

		// No safeguard_info or no match hides the whole row.
		if (safeguardBean == null) {
			insuranceArea.setVisibility(View.GONE);
			return;
		}

		insuranceArea.setVisibility(View.VISIBLE);
		insuranceText.setText(safeguardBean.safeguard_name);
		insuranceVip.setText(safeguardBean.safeguard_addname);
	}

	public void update() {
	}

	public void hide() {
		if (insuranceArea == null || insuranceText == null
				|| insuranceVip == null) {
			return;
		}

		insuranceArea.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks on other views and clicks that arrive before a match was bound.
		if (v.getId() != R.id.pay_insurance_area
				|| safeguardBean == null) {
			return;
		}

		// Once the provider is gone, the click is dropped; otherwise its owner activity starts the
		// link.
		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		// safeguard_web is appended URI-encoded, as the ProtectionUrl value of the in-app scheme.
		Uri uri = Uri
				.parse("cyvoto://protectioninfo?ProtectionUrl=" + Uri.encode(safeguardBean.safeguard_web));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		view.getOwnerActivity().startActivity(intent);
	}
}
