/*
 * Builds the cart payment network calls and drives what follows their responses. createOrder and
 * createRePayOrder post to the trade server with shared cashier parameters and return a
 * PayCartRequest so the caller can abort them. PayCartCallback turns a create response into a
 * stored orderBean and a success report through onCreateFailed with code 0. It then reports a
 * result at once or launches the BaiduLBSPay polymer payment with fields copied from that bean.
 * RePayCallback handles a failed repay: it picks a dialog by the bean's errorType, may send a
 * cartretry GET, and reports outcomes through onResult(isSuccess, isOldOrder, isRetry).
 */
package com.baidu.cyvoto.paycart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.bainuo.common.statistics.WalletPayStatistics;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.PayDataHelper;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;
import com.sina.weibo.sdk.utils.i;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public class PayCartRequests {
    /**
     * 创建订单信息
     */
    public static PayCartRequest createOrder(Map<String, Object> params, PayCartCallback handler) {
        // The URL is rebuilt from the current environment base on each call, and
        // appendCommonParams writes the cashier fields into the caller's own map.
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/cartcreate";
        MApiRequest request = BasicMApiRequest.mapiPost(url, PayCartCreateOrderNetBean.class, appendCommonParams(params));
        BNApplication.getInstance().mapiService().exec(request, handler);
        // The request and its handler are returned together because abortRequest needs both.
        return new PayCartRequest(request, handler);
    }

    public static void abortRequest(PayCartRequest request) {
        // A null handle, or one missing its request or handler, is ignored.
        if (request != null && request.request != null && request.handler != null) {
            BNApplication.getInstance().mapiService().abort(request.request, request.handler, true);
        }
    }

    public static PayCartRequest createRePayOrder(String orderId, int payNum, String requestFrom, RePayCallback handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        // logpage is sent only for a non-empty source; the cart id goes under shoppingCartId, and
        // payWay is fixed to rePay.
        if (!ValueUtil.isEmpty(requestFrom)) {
            params.put("logpage", requestFrom);
        }
        params.put("shoppingCartId", orderId);
        params.put("payWay", "rePay");
        params.put("dealCount", payNum);

        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/cartorderpay";
        // The repay response is parsed as the same create-order bean, so its handler runs the same
        // stored-bean and pay-launch flow as a new order.
        MApiRequest request = BasicMApiRequest.mapiPost(url, PayCartCreateOrderNetBean.class, appendCommonParams(params));
        BNApplication.getInstance().mapiService().exec(request, handler);
        return new PayCartRequest(request, handler);
    }

    private static Map<String, Object> appendCommonParams(Map<String, Object> params) {
        // Entries overwrite any caller values under the same keys; a null map is returned as null
        // unchanged.
        if (params != null) {
            params.put("service", "cashier");
            params.put("sdk", "1");
            params.put("tn", "tuanapp_android");
            params.put("deviceType", "ANDROID");
            params.put("signType", 1);
            params.put("customerId", 4);
        }
        return params;
    }

    private static Map<String, String> buildSignParams(PayCartCreateOrderNetBean.PayCartCreateOrderBean data) {
        // Copies the server-provided order and signature fields into a string map for the pay SDK;
        // null fields stay as null values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerId", data.customerId);
        params.put("service", data.service);
        params.put("orderId", data.orderId);
        params.put("orderCreateTime", data.orderCreateTime);
        params.put("deviceType", data.deviceType);
        params.put("payAmount", data.payAmount);
        params.put("originalAmount", data.originalAmount);
        params.put("notifyUrl", data.notifyUrl);
        params.put("passuid", data.passuid);
        params.put("title", data.title);
        params.put("tn", data.tn);
        params.put("mobile", data.mobile);
        params.put("itemInfo", data.itemInfo);
        params.put("sdk", data.sdk);

        params.put("extData", data.extData);
        params.put("sign", data.sign);
        params.put("signType", data.signType);
        return params;
    }

    /**
     * The fields are package-private, so only code in this package, such as abortRequest, reads
     * them.
     */
    public static class PayCartRequest {
        MApiRequest request;
        MApiRequestHandler handler;

        public PayCartRequest(MApiRequest request, MApiRequestHandler handler) {
            this.request = request;
            this.handler = handler;
        }
    }

    public static abstract class PayCartCallback implements MApiRequestHandler {
        public PayCartCreateOrderNetBean.PayCartCreateOrderBean orderBean;
        public String payOrderId;
        /**
         * Elapsed-realtime stamp taken right before the SDK launch, so the wallet pay log measures
         * the time from launch to callback.
         */
        private long starttime;

        @Override
        public void onRequestStart(MApiRequest mApiRequest) {
        }

        @Override
        public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {
        }

        @Override
        public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
            Object result = mApiResponse.result();
            // A create succeeds only when the response parsed to this bean and carries data;
            // anything else reports -1 with an empty message.
            if (result instanceof PayCartCreateOrderNetBean && ((PayCartCreateOrderNetBean)result).data != null) {
                PayCartCreateOrderNetBean.PayCartCreateOrderBean data = ((PayCartCreateOrderNetBean)result).data;
                // orderBean is stored before onCreateFailed(0, orderId) runs, since subclasses
                // read it; code 0 is the success signal that lets them keep the new order id, and
                // the order page is logged next.
                orderBean = data;

                // 创建订单成功
                onCreateFailed(0, data.orderId);

                // 收银台页面
                reportOrderPage(data.orderId);

                // orderType 1 needs no payment step and reports success at once; a missing or
                // unparsable type defaults to 0 and goes on to payment.
                int orderType = OrderUtils.parseIntOrDefault(data.orderType, 0);
                if (orderType == 1) {
                    onPayResult2(0);
                } else {
                    Context context = getContext();
                    // Without a context the SDK cannot be started, so the result is reported as
                    // code 3.
                    if (context == null) {
                        onPayResult2(3);
                    } else {
                        // 调起支付
                        Map<String, String> params = buildSignParams(data);
                        starttime = SystemClock.elapsedRealtime();
                        // The SDK receives a fresh copy of the signed parameters; its callback
                        // logs the attempt, passes codes 0 to 3 on unchanged, and folds any other
                        // code, such as 7, into 3.
                        BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {
                            @Override
                            public void onPayResult(int errCode, String errMsg) {
                                WalletPayStatistics.addWalletPayLog(WalletPayStatistics.WalletPayMethod.normal_pay.name(), errCode,
                                        starttime);
                                switch (errCode) {
                                    case 0:
                                        // 支付成功
                                        onPayResult2(errCode);
                                        break;
                                    case 1:
                                        onPayResult2(errCode);
                                        break;
                                    case 2:
                                        onPayResult2(errCode);
                                        break;
                                    case 3:
                                        onPayResult2(errCode);
                                        break;
                                    default:
                                        onPayResult2(3);
                                        break;
                                }
                            }
                        }, new HashMap<String, String>(params));
                    }
                }
            } else {
                onCreateFailed(-1, "");
            }
        }

        /**
         * Logs a clicklog event for the CartConfirmPay page with the new order id.
         */
        private void reportOrderPage(String orderId) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("page", "CartConfirmPay");
            param.put("order_id", orderId);
            BNApplication.getInstance().statisticsService().onEvent("clicklog", "5", null, param);
        }

        @Override
        public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
            // The error body is parsed in case it still carries order data such as errorType and
            // errorMessage; a null body or bad JSON throws inside the try and leaves orderBean as
            // it was.
            try {
                Gson gson = new Gson();
                String text = new String(mApiResponse.rawData());
                PayCartCreateOrderNetBean orderNetBean = gson.fromJson(text, PayCartCreateOrderNetBean.class);
                orderBean = orderNetBean.data;
            } catch (Exception e) {
                // ignore
            }

            // Here the second argument carries the server error message, not an order id, and
            // RePayCallback shows it as a toast when no errorType is present.
            onCreateFailed(mApiResponse.message().getErrorNo(), mApiResponse.message().getErrorMsg());
        }

        /**
         * Receives 0 for success, 1 to 3 from the SDK, or 3 when no context is available.
         */
        public abstract void onPayResult2(int errCode);

        /**
         * Called with 0 and the order id after a successful create, -1 when the response had no
         * data, or the server error number and message when the request failed.
         */
        public abstract void onCreateFailed(long errCode, String payOrderId);

        /**
         * Supplies the context for the pay SDK and the repay dialogs; a null context skips both.
         */
        public abstract Context getContext();

        protected static boolean isSuccessCode(long errCode) {
            return errCode == 0;
        }

        protected static boolean isErrorCode(long errCode) {
            return errCode == -1;
        }

        /**
         * Only these four server error numbers count as retryable; every other code, including 0
         * and -1, returns false.
         */
        protected static boolean isRetryableCode(long errCode) {
            boolean isCanRetry = false;
            if (errCode == 950011 ||
                    errCode == 950010 ||
                    errCode == 9510208 ||
                    errCode == 950012) {
                isCanRetry = true;
            }
            return isCanRetry;
        }
    }

    public static abstract class RePayCallback extends PayCartCallback {
        /**
         * State for the one retry request in flight, the data it returned, and whether the last
         * dialog was closed by one of its buttons.
         */
        private MApiRequest retryRequest;
        private PayCartReTryNetBean.PayCartReTryBean retryBean;
        private boolean dismissedByUser = false;

        public RePayCallback(String orderId) {
            // The starting id comes from the constructor and is replaced by the order id from a
            // successful create.
            payOrderId = orderId;
        }

        @Override
        public void onCreateFailed(long errCode, String payOrderId) {
            if (isSuccessCode(errCode)) {
                this.payOrderId = payOrderId;
            } else {
                Context context = getContext();
                // Dialogs need an Activity, so any other context, or a failure with no parsed
                // orderBean, ends the flow as a plain failure.
                if (context == null || !(context instanceof Activity)) {
                    onResult(false, false, false);
                } else {
                    Activity activity = (Activity)getContext();
                    if (orderBean == null) {
                        onResult(false, false, false);
                    } else {
                        // A missing or non-numeric errorType becomes -1 here. Then -1 shows the
                        // message as a toast, 1 offers a single-button dialog, and every other
                        // value, including 0, offers confirm and cancel.
                        int errorType = PayDataHelper.parseIntOrDefault(orderBean.errorType, -1);
                        if (errorType == -1) {
                            // 没有errorType
                            if (!ValueUtil.isEmpty(payOrderId)) {
                                // In this branch payOrderId holds the error message passed on from
                                // onRequestFailed, so it is shown when not empty.
                                UiUtil.showToast(payOrderId);
                            }
                            onResult(false, false, false);
                        } else if (errorType == 1) {
                            String msgText = BNApplication.instance().getString(R.string.submit_cart_repay_tips_msg_none);
                            String alClickMsgText = msgText;
                            // The server errorMessage, when present, replaces the default resource
                            // text.
                            if (!ValueUtil.isEmpty(orderBean.errorMessage)) {
                                alClickMsgText = orderBean.errorMessage;
                            }

                            String title = BNApplication.instance().getString(R.string.submit_cart_repay_tips_title_none);
                            String rightText = BNApplication.instance().getString(R.string.submit_cart_repay_tips_close);

                            DialogUtil.showDialog(activity, title, alClickMsgText, rightText,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Set before requesting the retry so the dismiss
                                            // listener, which runs when the dialog closes, does
                                            // not report a second failure.
                                            dismissedByUser = true;
                                            requestRetry(RePayCallback.this.payOrderId, 2);
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // A close not caused by a button ends the flow as
                                            // failed; the flag is then cleared so the next dialog
                                            // starts fresh.
                                            if (!dismissedByUser) {
                                                onResult(false, false, false);
                                            }
                                            dismissedByUser = false;
                                        }
                                    });
                        } else {
                            String msgText = BNApplication.instance().getString(R.string.submit_cart_repay_tips_msg_recart);
                            String alClickMsgText = msgText;
                            if (!ValueUtil.isEmpty(orderBean.errorMessage)) {
                                alClickMsgText = orderBean.errorMessage;
                            }

                            String title = null;
                            String middleText = BNApplication.instance().getString(R.string.submit_cart_repay_tips_ok);
                            String rightText = BNApplication.instance().getString(R.string.submit_cart_repay_tips_cancel);

                            DialogUtil.showDialog(activity, title, alClickMsgText, middleText, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismissedByUser = true;
                                            // Confirm asks the server to retry with type 3, where
                                            // the single-button dialog uses type 2.
                                            requestRetry(RePayCallback.this.payOrderId, 3);
                                        }
                                    }, rightText,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismissedByUser = true;
                                            // Cancel also sets the flag so the dismissal that
                                            // follows does not call onResult again.
                                            onResult(false, false, false);
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (!dismissedByUser) {
                                                onResult(false, false, false);
                                            }
                                            dismissedByUser = false;
                                        }
                                    });
                        }
                    }
                }
            }
        }

        @Override
        public void onPayResult2(int errCode) {
            // Code 0 reports success with isRetry true, code 1 returns without calling onResult,
            // and code 2 and all other codes report failure; only the default branch also passes
            // the pay-failed string on.
            switch (errCode) {
                case 0:
                    // 支付成功
                    i.b(BDApplication.instance(), R.string.submit_tips_pay_succeed_msg, 0);
                    onResult(true, false, true);
                    break;
                case 1:
                    break;
                case 2:
                    onResult(false, false, false);
                    break;
                default:
                    // 支付失败
                    onResult(false, false, false);
                    i.o(BDApplication.instance(), null, BDApplication.instance()
                            .getString(R.string.submit_tips_pay_failed_msg));
                    break;
            }
        }

        protected PayCartReTryNetBean.PayCartReTryBean getRetryBean() {
            return retryBean;
        }

        private void requestRetry(String orderId, int retryType) {
            // Any earlier retry is aborted first, so at most one retry request is active.
            cancelRequest();

            Map<String, String> params = new HashMap<String, String>();
            params.put("shoppingCartId", orderId);
            params.put("type", String.valueOf(retryType));
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/cartretry";
            // Caching is disabled so each retry reaches the server.
            retryRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, PayCartReTryNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(retryRequest, retryHandler);
        }

        private MApiRequestHandler retryHandler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {
            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {
            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                Object result = mApiResponse.result();
                if (result instanceof PayCartReTryNetBean) {
                    PayCartReTryNetBean data = (PayCartReTryNetBean)result;
                    if (data.data != null) {
                        retryBean = data.data;

                        // isOldOrder is true only when orderBean exists and its errorType parses
                        // to 0, with 0 as the default; after the errorType 1 dialog the result is
                        // (false, false, true), and after errorType 0 it is (false, true, true).
                        if (orderBean == null || PayDataHelper.parseIntOrDefault(orderBean.errorType, 0) != 0) {
                            onResult(false, false, true);
                        } else {
                            onResult(false, true, true);
                        }
                        return;
                    }
                }
                // A finished response without parsed data counts as a failed retry and shows the
                // default message.
                UiUtil.showToast(BNApplication.instance().getString(R.string.submit_cart_repay_failed_default));
                onResult(false, false, false);
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                // Error number -1 gets the generic error toast; for any other error the body is
                // parsed, and if it still carries data the retry counts as done with isOldOrder
                // true.
                if (mApiResponse.message().getErrorNo() == -1) {
                    UiUtil.showToast(BNApplication.instance().getString(R.string.tip_error_toast));
                    onResult(false, false, false);
                } else {
                    Gson gson = new Gson();
                    PayCartReTryNetBean netBean = null;
                    try {
                        String text = new String(mApiResponse.rawData());
                        netBean = gson.fromJson(text, PayCartReTryNetBean.class);
                    } catch (Exception e) {
                        // ignore
                    }

                    if (netBean == null || netBean.data == null) {
                        String msg = mApiResponse.message().getErrorMsg();
                        // The server message is preferred, with the default repay-failed text used
                        // when it is empty.
                        UiUtil.showToast(ValueUtil.isEmpty(msg) ? BNApplication.instance().getString(
                                R.string.submit_cart_repay_failed_default) : msg);
                        onResult(false, false, false);
                    } else {
                        retryBean = netBean.data;
                        onResult(false, true, true);
                    }
                }
            }
        };

        /**
         * Called with (true, false, true) after payment success, with isSuccess false and isRetry
         * true after a retry that returned data, and with (false, false, false) on every failure
         * path.
         */
        public abstract void onResult(boolean isSuccess, boolean isOldOrder, boolean isRetry);

        public void cancelRequest() {
            // retryRequest is cleared after the abort, so a second cancel does nothing.
            if (retryRequest != null && retryHandler != null) {
                BNApplication.getInstance().mapiService().abort(retryRequest, retryHandler, true);
                retryRequest = null;
            }
        }
    }
}
