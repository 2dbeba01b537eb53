/*
 * Starts payments through three SDK routes and reports each outcome to a ResultCallback.
 * payPolymer and payCredit either call a pay SDK in this process or, when ServiceBridge reports a
 * minor process, start CompPayRedirectActivity with the params as JSON and register a
 * CrossProcessPayService that later receives the result code. Every SDK result code goes through
 * notifyResult, which posts success, cancel or failure to the main thread. payFrontCashier needs
 * the context to be an Activity, and all payments started by one helper share the starttime field.
 */
package com.baidu.cyvoto.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.cyvoto.app.CompPayRedirectActivity;
import com.baidu.bainuo.common.statistics.WalletPayStatistics;
import com.baidu.cyvoto.component.provider.Action.ResultCallback;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceFactory;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.util.UiThreadHelper;
import com.baidu.tuan.core.util.Log;
import com.baidu.wallet.api.BaiduWallet;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CompPayHelper {

	/**
	 * Used to launch SDK calls and the redirect activity; back() finishes it only when it is an
	 * Activity.
	 */
	private Context context;
	/**
	 * Set from elapsedRealtime when a payment starts and read by the statistics log when the
	 * callback fires; a later payment on the same helper overwrites it.
	 */
	private long starttime; // 开始支付的时间戳

	public CompPayHelper(Context context) {
		this.context = context;
	}

	/**
	 * 聚合支付
	 * 
	 * @param params
	 * @param callback
	 */
	public void payPolymer(JSONObject params, final ResultCallback callback) {
		// Every non-empty key of params becomes a string entry, and orderId is read from that map.
		HashMap<String, String> objectMap = parseParams(params);
		int type = params.optInt("orderType");
		final String orderId = objectMap.get("orderId");
		// An orderType of 1 needs no payment: success is reported at once with the orderId, and
		// the hosting activity, if any, is finished.
		if (type == 1) {
			notifySuccess(orderId, callback);
			back();
		} else {
			// In a minor process the payment goes through the redirect activity instead, and the
			// result code comes back through the action service bridge.
			if (ServiceBridge.getInstance() != null
					&& ServiceBridge.getInstance().isMinorProcess()) {// 多进程
				payCrossProcess(params, callback);
			} else {
				starttime = SystemClock.elapsedRealtime();
				// The SDK is given its own copy of the map.
				BaiduLBSPay.getInstance().doPolymerPay(context,
						new LBSPayBack() {

							@Override
							public void onPayResult(int resultCode,
									String resultDesc) {
								// The log is written before notifyResult, so it is kept even for
								// codes that notifyResult ignores.
								WalletPayStatistics
										.addWalletPayLog(
												WalletPayStatistics.WalletPayMethod.normal_pay
														.name(), resultCode,
												starttime);
								notifyResult(resultCode, orderId, callback);
							}
						}, new HashMap<>(objectMap));
			}
		}
	}

	/**
	 * 百付宝支付
	 * 
	 * @param params
	 * @param callback
	 */
	public void payCredit(JSONObject params, final ResultCallback callback) {
		if (ServiceBridge.getInstance() != null
				&& ServiceBridge.getInstance().isMinorProcess()) {// 多进程
			// Unlike payPolymer, this multi-process branch has no orderType shortcut and starts
			// the redirect activity with pay set to false.
			payCrossProcessRedirect(params, callback);
		} else {
			HashMap<String, String> objectMap = parseParams(params);
			final String orderId = objectMap.get("orderId");
			// Only paySubChannelOrderInfo goes to the wallet SDK; orderId is kept just for the
			// success result.
			final String subChannelOrderInfo = objectMap
					.get("paySubChannelOrderInfo");

			starttime = SystemClock.elapsedRealtime();
			BaiduWallet.getInstance().doPay(context, subChannelOrderInfo,
					new PayCallBack() {
						public boolean isHideLoadingDialog() {
							return false;
						}

						public void onPayResult(int resultCode,
								String resultDesc) {
							WalletPayStatistics
									.addWalletPayLog(
											WalletPayStatistics.WalletPayMethod.credit_pay
													.name(), resultCode,
											starttime);
							notifyResult(resultCode, orderId, callback);
						}
					});
		}
	}

	/**
	 * 收银台支付
	 * 
	 * @param params
	 * @param callback
	 */
	public void payFrontCashier(JSONObject params,
			final ResultCallback callback) {
		// The start time is taken before the branch, but only the older cashier branch logs it.
		starttime = SystemClock.elapsedRealtime();
		Bundle objectMap = toBundle(params);
		final String orderId = objectMap.getString("orderId");
		String reqData = objectMap.getString("reqData");
		// A missing or unparseable reqData gives flag 0 and so the older cashier call.
		int isNewCashier = getNewCashierFlag(reqData);
		if (isNewCashier == 1) {
			// Flag 1 hands the activity, bundle, reqData and a listener to this entry point; its
			// result goes straight to notifyResult with no statistics log. The cast needs the
			// context to be an Activity.
			com.baidu.walletpoly.a_2.aMK().a((Activity) context,
					objectMap, reqData, new com.baidu.walletpoly.wallet.b.a_2() {
						@Override
						public void onResult(int resultcode, String description) {
							notifyResult(resultcode, orderId, callback);
						}
					});
		} else {
			HashMap<String, String> objMap = parseParams(params);
			// Gets null as the second argument, the flattened params and the raw reqData string.
			BaiduLBSPay.getInstance().doCallFrontCashierPay((Activity) context,
					null, new LBSPayBack() {
						public void onPayResult(int resultCode,
								String resultDesc) {
							WalletPayStatistics
									.addWalletPayLog(
											WalletPayStatistics.WalletPayMethod.front_cashier_pay
													.name(), resultCode,
											starttime);
							notifyResult(resultCode, orderId, callback);
						}
					}, objMap, reqData);
		}

	}

	/**
	 * Parses reqData as a JSON object and reads its int isNewCashier. The JSONException is caught
	 * and the initial 0 returned for null reqData, text that is not a JSON object, or a missing
	 * key. Example: {"isNewCashier":1} gives 1.
	 */
	private int getNewCashierFlag(String reqData) {
		int isNewCashier = 0;
		if (reqData == null) {
			return isNewCashier;
		}
		try {
			JSONObject json = new JSONObject(reqData);
			isNewCashier = json.getInt("isNewCashier");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return isNewCashier;
	}

	/**
	 * 跨进程聚合支付
	 * 
	 * @param params
	 * @param callback
	 */
	private void payCrossProcess(JSONObject params, ResultCallback callback) {
		HashMap<String, String> objectMap = parseParams(params);
		int type = params.optInt("orderType");
		final String orderId = objectMap.get("orderId");
		if (type == 1) {
			notifySuccess(orderId, callback);
			back();
		} else {
			// pay is true here and false in payCrossProcessRedirect; the whole params go under
			// data as a JSON string, and null params leave data unset.
			Intent intent = new Intent(context, CompPayRedirectActivity.class);
			intent.putExtra("pay", true);
			if (params != null) {
				intent.putExtra("data",
						params.toString());
			}
			context.startActivity(intent);
			// Registered under the same name the service gives its superclass, so the result
			// dispatched back to that name reaches this callback and orderId.
			ActionServiceBridge
					.getInstance()
					.registerService("_cross_process_pay_",
							new CrossProcessPayService(callback, orderId));
		}
	}

	/**
	 * 跨进程百付宝
	 * 
	 * @param params
	 * @param callback
	 */
	private void payCrossProcessRedirect(JSONObject params,
			ResultCallback callback) {
		HashMap<String, String> objectMap = parseParams(params);
		final String orderId = objectMap.get("orderId");
		Intent intent = new Intent(context, CompPayRedirectActivity.class);
		intent.putExtra("pay", false);
		if (params != null) {
			intent.putExtra("data",
					params.toString());
		}
		context.startActivity(intent);
		ActionServiceBridge
				.getInstance()
				.registerService("_cross_process_pay_",
						new CrossProcessPayService(callback, orderId));
	}

	/**
	 * 支付结果逻辑处理
	 * 
	 * @param code
	 * @param orderId
	 * @param callback
	 */
	private static void notifyResult(int code, final String orderId,
			final ResultCallback callback) {

		// Maps result codes: 0 is success with the orderId, 2 is cancel, 3 and any unlisted code
		// are failure, and 1 calls nothing. Each outcome is posted to the main looper, so the
		// callback runs on the main thread after the current message, even when called from it.
		// Example: code 7 falls to default and yields error 1, "pay fail".
		switch (code) {
		case 0:
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifySuccess(orderId, callback);
				}
			});
			break;
		case 2:
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyCancel(callback);
				}
			});
			break;
		case 3:
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyFailure(callback);
				}
			});
			break;
		case 1:
			break;
		default:
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyFailure(callback);
				}
			});
		}
	}

	/**
	 * params转HashMap，用于支付结构
	 * 
	 * @param params
	 * @return
	 */
	public static HashMap<String, String> parseParams(JSONObject params) {
		// Each non-empty key maps to optString of its value, so numbers arrive in string form,
		// e.g. 12 becomes "12"; null params give an empty map.
		HashMap<String, String> map = new HashMap<>();
		if (params != null) {
			@SuppressWarnings("unchecked")
			Iterator<String> keys = params.keys();
			String key = "";
			while (keys.hasNext()) {
				key = keys.next();
				if (!TextUtils.isEmpty(key)) {
					map.put(key, params.optString(key));
				}
			}
		}
		return map;
	}

	/**
	 * params转换为bundle结构，专门用于收银台
	 * 
	 * @param params
	 * @return
	 */
	public static Bundle toBundle(JSONObject params) {
		// Same flattening as parseParams, but into a Bundle of strings for the cashier call.
		Bundle bundle = new Bundle();
		if (params != null) {
			@SuppressWarnings("unchecked")
			Iterator<String> keys = params.keys();
			String key = "";
			while (keys.hasNext()) {
				key = keys.next();
				if (!TextUtils.isEmpty(key)) {
					bundle.putString(key, params.optString(key));
				}

			}
		}
		return bundle;
	}

	/**
	 * 支付成功回调
	 * 
	 * @param orderId
	 * @param callback
	 */
	private static void notifySuccess(String orderId, ResultCallback callback) {
		// If anything in the try throws, including the callback handling the success result, the
		// callback is called again with ActionResult.fail().
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);
			callback.onResult(ActionResult.successWithData(data));
		} catch (Exception e) {
			callback.onResult(ActionResult.fail());
		}
	}

	/**
	 * 支付失败回调
	 * 
	 * @param callback
	 */
	private static void notifyFailure(ResultCallback callback) {
		// Failure uses error code 1 and cancel uses -1, so callers can tell the two apart by code.
		callback.onResult(ActionResult.createError(1L, "pay fail"));
	}

	/**
	 * 支付取消回调
	 * 
	 * @param callback
	 */
	private static void notifyCancel(ResultCallback callback) {
		callback.onResult(ActionResult.createError(-1L, "pay cancel"));
	}

	private void back() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 跨进程相关
	 * 
	 */
	public static class CrossProcessPayService extends AbstractActionService
			implements ActionServiceFactory {
		/**
		 * Captured at registration so a result from the other process is reported with the same
		 * callback and orderId as a local payment.
		 */
		private final ResultCallback callback;
		private final String orderId;

		public CrossProcessPayService(ResultCallback callback, String orderId) {
			super("_cross_process_pay_",
					"_cross_process_pay_");
			this.callback = callback;
			this.orderId = orderId;
		}

		@Override
		public ActionService createService(String action) {
			// Hands out this same instance for any action name.
			return this;
		}

		@Override
		public byte[] dispatch(final String action, final int code,
				final byte[] data) {
			// The name is unregistered as soon as a result arrives, before it is handled on the UI
			// thread.
			ActionServiceBridge.getInstance().unregisterService(
					"_cross_process_pay_");
			// code is the pay result and goes through the same notifyResult mapping; data is only
			// printed in debug builds.
			UiThreadHelper.runOnUiOrPost(new Runnable() {
				@Override
				public void run() {
					if (Environment.isDebug()) {
						Log.d("CompPayUtils", "Get pay callback " + code
								+ ", desc " + ObjectParser.bytesToString(data));
					}
					notifyResult(code, orderId, callback);
				}
			}, new Handler(Looper.getMainLooper()));
			// No reply bytes are returned.
			return null;

		}

	}

}
