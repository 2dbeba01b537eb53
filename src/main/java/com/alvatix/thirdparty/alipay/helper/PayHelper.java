package com.alvatix.thirdparty.alipay.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Pays an order through Alipay. The Alipay client and its SDK are not on this machine, so a pay
 * answers "not paid" (result 6001, as when the user leaves the cashier); only a test's own call
 * of answerPaidForTest changes that. Callers under com.alvatix.thirdparty.pay.alipay name this
 * same class.
 */
public class PayHelper {
	public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	public static final String RESULT_PAID = "9000";
	public static final String RESULT_NOT_PAID = "6001";
	private static boolean paidForTest;
	private final Context context;

	/** Told the cashier's result code. */
	public interface PayCallback {
		void onPayResult(String resultStatus);
	}

	public PayHelper(Context context) {
		this.context = context;
	}

	public boolean isAlipayInstalled() {
		try {
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the cashier for the order; the callback hears its result on the main thread. */
	public void pay(String orderInfo, final PayCallback callback) {
		final String result = paidForTest ? RESULT_PAID : RESULT_NOT_PAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(result);
			}
		});
	}

	/** Tests only: the cashier answers paid (true) or not paid (false). */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
