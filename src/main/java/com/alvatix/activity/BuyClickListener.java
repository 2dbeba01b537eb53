package com.alvatix.activity;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alvatix.AlvatixApplication;
import com.alvatix.R;
import com.alvatix.api.LoginRequest;
import com.alvatix.api.LoginResultListener;
import com.alvatix.entity.UserInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.HashUtil;
import com.alvatix.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On the buy screen: the buy button checks the counts, the address and (without a login) the
 * phone, signs that phone in with the SMS code typed (as the login screen does), fills the order
 * and has it checked. On a deal page: the buy button opens the buy screen.
 */
final class BuyClickListener implements View.OnClickListener {
	private final BuyActivity buy;
	private final BaseDetailFragment detail;

	BuyClickListener(BuyActivity activity) {
		this.buy = activity;
		this.detail = null;
	}

	BuyClickListener(BaseDetailFragment fragment) {
		this.buy = null;
		this.detail = fragment;
	}

	@Override
	public void onClick(View v) {
		if (detail != null) {
			detail.openBuyPage();
			return;
		}
		if (buy.buyInfo == null || !buy.validateOrder()) {
			return;
		}
		if (buy.phoneInput != null && !buy.validatePhone()) {
			return;
		}
		if (buy.phoneInput != null && PrefsHelper.getToken(PreferenceManager.getDefaultSharedPreferences(buy)) == null) {
			signInThenOrder();
			return;
		}
		order();
	}

	/** The phone typed and its SMS code log in; the order follows once the user is stored. */
	private void signInThenOrder() {
		String code = buy.codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastHelper.getInstance().show(buy, R.string.enter_verify_code);
			return;
		}
		LoginRequest login = new LoginRequest(buy);
		login.setCredentials(buy.phone, HashUtil.hash(code.getBytes()), null, null);
		login.setListener(new LoginResultListener() {
			@Override
			public void onLoginStart() {
				buy.showProgress();
			}

			@Override
			public void onLoginSuccess(UserInfo user) {
				buy.dismissProgress();
				PrefsHelper.saveUser(PreferenceManager.getDefaultSharedPreferences(buy).edit(), user);
				((AlvatixApplication) buy.getApplication()).onUserLogin(user.userId);
				order();
			}

			@Override
			public void onCaptchaRequired(Bitmap captcha, String token, String nonce) {
				buy.dismissProgress();
				buy.showOrderFailed();
			}

			@Override
			public void onLoginFailed(int errno, String message) {
				buy.dismissProgress();
				ToastHelper.getInstance().show(buy, message);
			}
		});
	}

	private void order() {
		JSONArray items = new JSONArray();
		try {
			for (int i = 0; i < buy.countInputs.size(); i++) {
				EditText input = buy.countInputs.valueAt(i);
				String text = input.getText().toString();
				int count = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
				if (count > 0) {
					items.put(new JSONObject().put("dealOptionId", input.getTag()).put("count", count));
				}
			}
		} catch (JSONException e) {
			buy.showOrderFailed();
			return;
		}
		buy.fillOrderItems(items);
		int quantity = 0;
		double amount = 0;
		for (com.alvatix.entity.OrderItem item : buy.order.items) {
			quantity += item.count;
			amount += item.amount;
		}
		buy.order.quantity = quantity;
		buy.order.amount = amount + buy.order.shippingFee;
		if (buy.phone != null && buy.order.mobile.length() == 0) {
			buy.order.mobile = buy.phone;
		}
		buy.order.timestamp = System.currentTimeMillis();
		buy.startOrderThread();
	}
}
