/*
 * Holds the state of the phone-verification page and the controller that runs its two network
 * calls. Each state is an int code. updateStatus stores it and notifies observers with the old and
 * new codes, and this is how the page controller learns of results. The nested controller sets the
 * phone from the account without a request, then posts a send-code request that yields a transId.
 * It then issues a check request carrying that transId and the user's code. One shared handler
 * tells the two requests apart by reference and writes any error into the model before changing
 * the status, so observers find the error in place when the status arrives.
 */
package com.baidu.cyvoto.order.phonebind.verify;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机号页面的Model
 */
public class VerifyPhoneModel extends DefaultPageModel {
    /**
     * 当前页面模块状态码
     */
    public static final int MODEL_STATUS_FETCH_PHONE = 11110; // 请求联网号码
    public static final int MODEL_STATUS_FETCH_PHONE_SUCCESS = 11120; // 请求联网号码成功
    public static final int MODEL_STATUS_FETCH_PHONE_FAILED = 11130; // 请求联网号码失败
    public static final int MODEL_STATUS_SEND_VERIFY_CODE = 11140; // 发送验证码
    public static final int MODEL_STATUS_SEND_VERIFY_CODE_SUCCESS = 11150;// 发送验证码成功
    public static final int MODEL_STATUS_SEND_VERIFY_CODE_FAILED = 11160;// 发送验证码失败
    /**
     * The two network-failure codes do not follow the 111x0 pattern, but both are above 11110, so
     * the page controller handles them as page-specific states.
     */
    public static final int MODEL_STATUS_SEND_VERIFY_CODE_NET_FAILED = 111611;// 发送验证码网络出错
    public static final int MODEL_STATUS_SUBMIT = 11170; // 提交验证码
    public static final int MODEL_STATUS_SUBMIT_SUCCESS = 11180;// 提交验证码成功
    public static final int MODEL_STATUS_SUBMIT_FAILED = 11190;// 提交验证码失败
    public static final int MODEL_STATUS_SUBMIT_NET_FAILED = 111612;// 提交验证码网络异常

    /**
     * 联网手机号
     */
    private String mPhone;
    /**
     * The request handler writes these error fields and submitErrorCode just before it sets the
     * matching failure status; they keep their values until the next failure overwrites them.
     */
    private String fetchError;
    private String sendError;
    private String checkError;
    private int submitErrorCode;

    /**
     * 获取验证码的transId
     */
    private static String mTransId;

    public int getSubmitErrorCode() {
        return submitErrorCode;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getFetchError() {
        return fetchError;
    }

    public String getSendError() {
        return sendError;
    }

    public String getCheckError() {
        return checkError;
    }


    /**
     * The URI is not read; every model starts in NORMAL status.
     */
    public VerifyPhoneModel(Uri uri) {
        // 构造函数
        setStatus(ModelStatus.NORMAL);
    }

    public VerifyPhoneModel() {
        setStatus(ModelStatus.NORMAL);
    }

    /**
     * 提供更新页面状态的方法，该方法将触发对应的事件
     */
    void updateStatus(int status) {
        // The old status is read before setStatus so observers receive both codes. The method is
        // package-private, so only code in this package can drive status changes.
        int old = getStatus();
        setStatus(status);
        notifyStatusChanged(old, status);
    }

    /**
     * Keeps at most one pending send request and one pending check request. A new call of either
     * kind aborts the earlier one of that kind, and cancelLoad aborts both.
     */
    public static class VerifyPhoneModelCtrl extends DefaultPageModelCtrl<VerifyPhoneModel> {
        // 校验验证码的请求
        private MApiRequest checkRequest = null;
        // 发送验证码的请求
        private MApiRequest sendRequest = null;

        /**
         * 公用请求
         */
        private SimpleRequestHandler<PhoneVerifyBean> requestHandler = new SimpleRequestHandler<PhoneVerifyBean>() {

            // The request is matched by identity, so a response for a request that was already
            // replaced or aborted matches neither field and is ignored.
            @Override
            public void onRequestFinish(MApiRequest request,
                    MApiResponse response, PhoneVerifyBean data) {

                if (request == sendRequest) {
                    VerifyPhoneModel model = getModel();

                    // The transId from a successful send is kept for the following check, and a
                    // body without a data object stores an empty string. mTransId is static, so
                    // the value is shared by every model instance in the process.
                    mTransId = data.data != null ? data.data.transId : "";
                    getModel().updateStatus(MODEL_STATUS_SEND_VERIFY_CODE_SUCCESS);
                    // Nulling the field marks no send as pending, so cancelLoad and the next
                    // sendVerifyCode skip the abort.
                    sendRequest = null;
                } else if (request == checkRequest) {
                    getModel().updateStatus(MODEL_STATUS_SUBMIT_SUCCESS);
                    checkRequest = null;
                }
            }

            // An error number of -1 in the response message counts as a network failure and gets
            // its own status; any other number, or no response message, counts as a business
            // failure. For example, errorNo -1 on the send request stores a fixed network-error
            // text in sendError and sets SEND_VERIFY_CODE_NET_FAILED.
            @Override
            public void onFail(MApiRequest request, MApiResponse response,
                    String message) {
                int code = 0;
                if (response != null && response.message() != null) {
                    // The long error number is narrowed to int; the value the branches below
                    // compare, -1, fits unchanged.
                    code = new Long(response.message().getErrorNo()).intValue();
                }
                if (request == sendRequest) {
                    if (response != null && response.message() != null && -1 == code) {
                        getModel().sendError = "网络错误";
                        getModel().updateStatus(MODEL_STATUS_SEND_VERIFY_CODE_NET_FAILED);
                        sendRequest = null;
                    } else {
                        getModel().sendError = message;
                        getModel().updateStatus(MODEL_STATUS_SEND_VERIFY_CODE_FAILED);
                        sendRequest = null;
                    }
                } else if (request == checkRequest) {
                    // For the check request, both branches store the message and the code; only
                    // the resulting status differs.
                    if (response != null && response.message() != null && -1 == code) {
                        getModel().checkError = message;
                        getModel().submitErrorCode = code;
                        getModel().updateStatus(MODEL_STATUS_SUBMIT_NET_FAILED);
                        checkRequest = null;
                    } else {
                        getModel().checkError = message;
                        getModel().submitErrorCode = code;
                        getModel().updateStatus(MODEL_STATUS_SUBMIT_FAILED);
                        checkRequest = null;
                    }

                }
            }
        };

        protected VerifyPhoneModelCtrl(VerifyPhoneModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        /**
         * Refuses the framework's generic load entry point; this page loads through loadPhone,
         * which the page controller calls.
         */
        @Override
        public void startLoad() {
            throw new UnsupportedOperationException(
                    "Please invoke method startLoad(String bduss)!");
        }

        /**
         * No request is made here: the account's phone is stored and FETCH_PHONE_SUCCESS is
         * reported at once, so this path never enters FETCH_PHONE or FETCH_PHONE_FAILED.
         */
        public void loadPhone(String bduss, String phone) {
            VerifyPhoneModel model = getModel();

            model.mPhone = phone;
            getModel().updateStatus(MODEL_STATUS_FETCH_PHONE_SUCCESS);
        }

        /**
         * 发送验证码方法
         */
        public void sendVerifyCode() {
            // 更新模块状态
            getModel().updateStatus(MODEL_STATUS_SEND_VERIFY_CODE);
            // 当之前已有未完成请求，则取消之前的请求
            if (sendRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(sendRequest, requestHandler, true);
                sendRequest = null;
            }
            // logpage tags the request with the page name; the send request carries no phone
            // number or code.
            Map<String, String> initParams = new HashMap<String, String>();
            initParams.put("logpage", "VerifyPhone");

            String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
            String url = baseUrl + "/naserver/user/Sendverifycode";

            // Sent as a POST; the result arrives asynchronously in requestHandler.
            sendRequest = BasicMApiRequest.mapiPost(url, PhoneVerifyBean.class, initParams);
            BNApplication.getInstance().mapiService()
                    .exec(sendRequest, requestHandler);
        }

        /**
         * 校验验证码
         * 
         * @param code 用户输入的验证码
         */
        public void checkVerifyCode(String code) {
            // 更新模块状态
            getModel().updateStatus(MODEL_STATUS_SUBMIT);

            // 当之前已有未完成请求，则取消之前的请求
            if (checkRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(checkRequest, requestHandler, true);
                checkRequest = null;
            }
            // 新建请求
            Map<String, String> initParams = new HashMap<String, String>();
            // When no transId is stored, for example because no code was sent in this process, a
            // single space is sent so the parameter is still present.
            if (!ValueUtil.isEmpty(getModel().mTransId)) {
                initParams.put("transId", getModel().mTransId);
            } else {
                initParams.put("transId", " ");
            }
            initParams.put("code", code);
            initParams.put("logpage", "VerifyPhone");

            String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
            String url = baseUrl + "/naserver/user/Checkverifycode";

            // The check is a GET with caching disabled, so each submission reaches the server
            // instead of reusing an earlier answer.
            checkRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                    PhoneVerifyBean.class, initParams);
            BNApplication.getInstance().mapiService()
                    .exec(checkRequest, requestHandler);
        }

        /**
         * Aborts any requests still pending and nulls their fields, so late callbacks match
         * nothing in the handler.
         */
        @Override
        public void cancelLoad() {
            if (checkRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(checkRequest, requestHandler, true);
                checkRequest = null;
            }
            if (sendRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(sendRequest, requestHandler, true);
                sendRequest = null;
            }
        }

    }
}
