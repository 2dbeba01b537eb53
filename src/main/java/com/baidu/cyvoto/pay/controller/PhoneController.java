/*
 * Shows the buyer's phone row and keeps the phone number stored on the data controller in step
 * with it. bindData hides the row for deal_type 2; otherwise it copies the init data's phone into
 * the data controller and renders it. setPhone does the same for a number supplied later. Tapping
 * the row logs a statistics event and asks the provider to show a hint for the stored number. init
 * must run before bindData, hide or any text update, because those use the found views directly.
 */
package com.baidu.cyvoto.pay.controller;

import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.alvatix.R;

/**
 * 手机号码，提示，查看等<br/>
 * 如果手机号码修改了就更新页面
 */
public class PhoneController extends ControllerBase implements
		View.OnClickListener {
	private View phoneArea;
	private TextView phoneTitle;
	private TextView phoneHint;

	public PhoneController(SubmitView view) {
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

		phoneArea = rootView.findViewById(R.id.submit_phone_area);
		phoneArea.setOnClickListener(this);
		phoneTitle = (TextView) rootView.findViewById(R.id.submit_phone_title);
		phoneHint = (TextView) rootView.findViewById(R.id.submit_phone_hint);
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

		// A missing value defaults to 1, so only a deal_type parsing to 2 hides the row; "1" or
		// null shows it.
		int dealType = OrderUtils.parseIntOrDefault(
				initBean.deal_type, 1);
		if (dealType == 2) {
			phoneArea.setVisibility(View.GONE);
		} else {
			phoneArea.setVisibility(View.VISIBLE);

			SubmitDataController controller = view.getDataController();
			if (controller != null) {
				// The number is stored on the data controller, which onClick later reads, before
				// the text is rendered.
				controller.phone = initBean.phone;
				updatePhoneText(controller.phone);
			}
		}

	}

	public void update() {
	}

	public void hide() {
		phoneArea.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the phone row itself are handled.
		if (v == phoneArea) {
			SubmitView view = getProvider();
			if (view == null) {
				return;
			}

			SubmitDataController controller = view.getDataController();
			if (controller == null) {
				return;
			}

			OrderUtils.trackEventByResIds(R.string.submit_statistic_phone_id,
					R.string.submit_statistic_phone_ext);

			view.showHint(controller.phone);
		}
	}

	public void setPhone(String phone) {
		// A null number is ignored and leaves the stored number and text as they were.
		if (phone == null) {
			return;
		}

		SubmitView view = getProvider();
		if (view == null) {
			return;
		}

		SubmitDataController controller = view.getDataController();
		if (controller == null) {
			return;
		}

		controller.phone = phone;
		updatePhoneText(controller.phone);
	}

	/**
	 * A non-empty number shows the phone title and a masked number; an empty one shows the bind
	 * prompt title and clears the hint.
	 */
	private void updatePhoneText(String phone) {
		if (!ValueUtil.isEmpty(phone)) {
			phoneTitle.setText(BNApplication.instance().getString(
					R.string.submit_phone));
			phoneHint.setText(OrderUtils.maskMobile(phone));
		} else {
			phoneTitle.setText(BNApplication.instance().getString(
					R.string.submit_phone_bind));
			phoneHint.setText("");
		}
	}
}
