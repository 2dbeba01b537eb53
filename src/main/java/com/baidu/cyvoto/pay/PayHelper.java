/*
 * Creates and pays orders against the trade server, then hands the returned order data to a
 * payment SDK. createOrder and payOrder send a GET request with fixed common parameters and
 * register a PayCallback as the handler. When the response parses as PayCreateOrderNetBean, the
 * callback reports the order through onResult and then calls doPay2. doPay2 picks either the LBS
 * polymer pay path or the wallet pay path and maps the SDK status back onto onPayStatus.
 * PendingRequest keeps a request and its handler together so abortRequest can cancel it, and the
 * remaining static helpers collect device and SIM identifiers and serialize them to JSON.
 */
package com.baidu.cyvoto.pay;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.bainuo.common.statistics.WalletPayStatistics;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.wallet.api.BaiduWallet;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 支付接口
 *
 */
public class PayHelper {

    /**
     * Needs a non-null item and callback. The order type is parsed with a default of 0, so a
     * missing or non-numeric type never takes this early exit. Only the value 1 reports status 0
     * at once, without starting any SDK.
     */
    public static void doPay2(final PayCreateOrderNetBean.PayCreateOrderBean item, final PayCallback payCallback) {
        if (OrderUtils.parseIntOrDefault(item.orderType, 0) == 1) {
            payCallback.onPayStatus(0);
            return;
        }

        // The Context is fetched from the callback on each call. Without one nothing can be
        // launched, so status 3 is reported, the same code dispatchResult uses for unknown
        // statuses.
        Context context = payCallback.getContext();
        if (context == null) {
            payCallback.onPayStatus(3);
            return;
        }

        // An empty sub-channel order string selects the polymer pay path with the full field map;
        // any non-empty string is passed to the wallet as is.
        if (TextUtils.isEmpty(item.paySubChannelOrderInfo)) {
            Map<String, String> map = toParamMap(item);
            // The map is given to the callback before the SDK starts, so on this path
            // onOrderCreated always runs ahead of onPayStatus.
            payCallback.onOrderCreated(item.orderId, map);
            startTime = SystemClock.elapsedRealtime();
            // The SDK receives its own HashMap copy of the parameters, so later changes to the map
            // handed to onOrderCreated do not reach the SDK's map, and the reverse holds too.
            BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {

                @Override
                public void onPayResult(int status, String message) {
                    // Each branch logs under its own method name with the shared startTime, then
                    // maps the raw SDK status through dispatchResult.
                    WalletPayStatistics.addWalletPayLog(WalletPayStatistics.WalletPayMethod.normal_pay.name(), status, startTime);
                    payCallback.dispatchResult(status, payCallback);
                }
            }, new HashMap<String, String>(map));
        } else {
            startTime = SystemClock.elapsedRealtime();
            BaiduWallet.getInstance().doPay(context, item.paySubChannelOrderInfo, new PayCallBack() {

                @Override
                public void onPayResult(int status, String msg) {
                    WalletPayStatistics.addWalletPayLog(WalletPayStatistics.WalletPayMethod.credit_pay.name(), status, startTime);
                    payCallback.dispatchResult(status, payCallback);
                }

                // 是否需要使用 钱包搜一个的等待框
                @Override
                public boolean isHideLoadingDialog() {
                    return true;
                }
            });
        }
    }

    /**
     * Elapsed-realtime milliseconds at the start of the latest payment. Both branches of doPay2
     * write it, and a new call overwrites it whether or not an earlier payment has answered.
     */
    private static long startTime = 0;

    /**
     * The caller's params map is filled in place by addCommonParams, so it also holds the common
     * keys after the call. The returned PendingRequest is what abortRequest needs to cancel the
     * request.
     */
    public static PendingRequest createOrder(Map<String, Object> params, PayCallback cb) {
        MApiRequest request = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/ordercreate",
                CacheType.DISABLED,
                PayCreateOrderNetBean.class,
                addCommonParams(params));
        BNApplication.getInstance().mapiService().exec(request, cb);
        return new PendingRequest(request, cb);
    }

    public static PendingRequest payOrder(String orderId, String dealId, String orderType, String channel, String paySubChannel, String logPage, PayCallback cb) {
        // Order details are stored on the callback before the request is sent, so later callbacks
        // can read them. A null callback skips this but is still handed to exec as the handler.
        if (cb != null) {
            cb.dealId = dealId;
            cb.orderId = orderId;
            cb.orderType = orderType;
            cb.channel = channel;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        // logpage and paySubChannel are sent only when non-empty, while orderId is always put,
        // even if it is null.
        if (!ValueUtil.isEmpty(logPage)) {
            param.put("logpage", logPage);
        }
        param.put("orderId", orderId);
        if (!TextUtils.isEmpty(paySubChannel)) {
            param.put("paySubChannel", paySubChannel);
        }
        MApiRequest request = BasicMApiRequest.mapiGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/orderpay",
                CacheType.DISABLED,
                PayCreateOrderNetBean.class,
                addCommonParams(param));
        BNApplication.getInstance().mapiService().exec(request, cb);
        return new PendingRequest(request, cb);
    }

    public static void abortRequest(PendingRequest request) {
        // Does nothing unless the holder, its MApiRequest and its handler are all non-null.
        if (request != null && request.request != null && request.handler != null) {
            BNApplication.getInstance().mapiService().abort(request.request, request.handler, true);
        }
    }

    /**
     * Handler for both order requests and the sink for all results. Subclasses supply the Context
     * and receive onResult for the network step, onOrderCreated on the polymer pay path, and
     * onPayStatus for the payment outcome.
     */
    public static abstract class PayCallback implements MApiRequestHandler {
        public String dealId;
        public String orderId;
        public String orderType;
        public String channel;

        /**
         * 在成功下单以后调用此方法设置必要的数据
         *
         * @param orderId
         * @param map
         */
        abstract public void onOrderCreated(String orderId, Map<String, String> map);


        /**
         * 支付结果
         *
         * @param status
         */
        abstract public void onPayStatus(int status);


        /**
         * 支付环节的结果，下单成功或失败
         *
         * @param success
         * @param errorCode
         * @param errorStr
         */
        abstract public void onResult(boolean success, long errorCode, String errorStr);

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int bytesWritten, int totalSize) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            final Object result = response.result();
            // A result that is not a PayCreateOrderNetBean, including null, is reported as a
            // failure with code -1 and an empty message, and no payment is started.
            if (!(result instanceof PayCreateOrderNetBean)) {
                onResult(false, -1, "");
                return;
            }

            final PayCreateOrderNetBean bean = (PayCreateOrderNetBean) result;
            final PayCreateOrderNetBean.PayCreateOrderBean payBean = bean.data;
            // Success is reported with the order id before payment begins, so onResult(true, ...)
            // precedes any onPayStatus coming from doPay2.
            onResult(true, 0, payBean.orderId);
            doPay2(payBean, PayCallback.this);
        }

        /**
         * 根据status码进行相应的回调
         *
         * @param status   返回码
         * @param callback 回调
         */
        private void dispatchResult(int status, PayCallback callback) {
            // Statuses 0, 1 and 2 pass through unchanged. Every other value, for example 5 or -1,
            // is reported as 3.
            switch (status) {
                case 0:
                    callback.onPayStatus(status);
                    break;
                case 1:
                    callback.onPayStatus(status);
                    break;
                case 2:
                    callback.onPayStatus(status);
                    break;
                case 3:
                default:
                    callback.onPayStatus(3);
                    break;
            }
        }

        /**
         * The error number and message are taken straight from the response message for
         * onResult(false, ...).
         */
        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            onResult(false, response.message().getErrorNo(), response.message().getErrorMsg());
        }

        abstract public Context getContext();
    }

    /**
     * Pair returned by createOrder and payOrder. Its fields are package-private and are read by
     * abortRequest.
     */
    public static class PendingRequest {
        MApiRequest request;
        MApiRequestHandler handler;

        public PendingRequest(MApiRequest request, MApiRequestHandler handler) {
            this.request = request;
            this.handler = handler;
        }
    }

    /**
     * Adds fixed cashier parameters in place and returns the same map, replacing any caller values
     * under these keys. A null map is returned as null.
     */
    private static Map<String, Object> addCommonParams(Map<String, Object> params) {
        if (params != null) {
            params.put("service", "cashier");
            params.put("sdk", "1");
            params.put("tn", "tuanapp_android");
            params.put("deviceType", "ANDROID");
            // signType and customerId go in as Integer values, unlike the other entries, which are
            // strings.
            params.put("signType", 1);
            params.put("customerId", 4);
        }

        return params;
    }

    /**
     * PayCreateOrderBean转成Map
     *
     * @param bean
     * @return
     */
    private static Map<String, String> toParamMap(PayCreateOrderNetBean.PayCreateOrderBean bean) {
        // Copies order fields one to one into SDK parameters. Null fields are still put as null
        // values, since HashMap accepts them.
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerId", bean.customerId);
        params.put("service", bean.service);
        params.put("orderId", bean.orderId);
        params.put("orderCreateTime", bean.orderCreateTime);
        params.put("deviceType", bean.deviceType);
        params.put("payAmount", bean.payAmount);
        params.put("originalAmount", bean.originalAmount);
        params.put("notifyUrl", bean.notifyUrl);
        params.put("passuid", bean.passuid);
        params.put("title", bean.title);
        // tn and extData are the only keys left out when they are empty.
        if (!TextUtils.isEmpty(bean.tn))
            params.put("tn", bean.tn);
        params.put("mobile", bean.mobile);
        params.put("itemInfo", bean.itemInfo);
        params.put("sdk", bean.sdk);
        if (!ValueUtil.isEmpty(bean.extData))
            params.put("extData", bean.extData);
        params.put("sign", bean.sign);
        params.put("signType", bean.signType);
        return params;
    }

    /**
     * Builds a JSON object of identifiers from telephony, settings, Build, Wi-Fi and SIM data.
     * uptime is milliseconds since boot as a number; the other values are strings.
     */
    public static String getDeviceInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = getDeviceId(telephonyManager);
        String imsi = getSimSerial(telephonyManager);
        // String concatenation turns a null ANDROID_ID into the text "null".
        String id = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, Object> deviceMap = new HashMap<String, Object>();
        // imei comes from HttpHelper, while deviceId is read from TelephonyManager here, and both
        // are sent.
        deviceMap.put("imei", HttpHelper.getImei());
        deviceMap.put("deviceId", imei);
        deviceMap.put("serialId", imsi);
        deviceMap.put("androidId", id);
        deviceMap.put("versionId", Build.ID);
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("model", Build.MODEL);
        deviceMap.put("uptime", SystemClock.elapsedRealtime());
        deviceMap.put("mac", getMacAddress(context));
        deviceMap.put("simId", getSimCardId(context));

        // Gson writes the HashMap as a flat JSON object, so key order follows the hash map's
        // iteration order, not insertion order.
        Gson gson = new Gson();
        return gson.toJson(deviceMap);

    }

    private static String getSimSerial(TelephonyManager telephonyManager) {
        String imsi = null;
        try {
            // Concatenation gives "null" for a null serial. Any Throwable, such as a
            // SecurityException when the phone-state permission is missing, also yields "null", so
            // callers never get null.
            imsi = "" + telephonyManager.getSimSerialNumber();
        } catch (Throwable e) {
            e.printStackTrace();
            imsi = "null";
        }
        return imsi;
    }

    private static String getDeviceId(TelephonyManager telephonyManager) {
        String imei = null;
        try {
            // Same scheme as getSimSerial: a null id and a thrown error both become the text
            // "null".
            imei = "" + telephonyManager.getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
            imei = "null";
        }
        return imei;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Returns the current Wi-Fi connection's MAC address, or an empty string when there is no
        // connection info or no address.
        if (info != null && info.getMacAddress() != null) {
            return info.getMacAddress();
        } else {
            return "";
        }
    }

    public static String getSimCardId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getSimSerial, a missing serial gives an empty string here rather than "null".
        if (telephonyManager != null && telephonyManager.getSimSerialNumber() != null) {
            return telephonyManager.getSimSerialNumber();
        } else {
            return "";
        }
    }
}
