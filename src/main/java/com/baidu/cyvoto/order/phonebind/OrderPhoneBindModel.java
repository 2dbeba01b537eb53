/*
 * Holds the state of the phone change and bind screen and drives its server calls.
 * PhoneBindController posts each step to a /naserver/user endpoint with deviceType "NA", the bduss
 * and logpage "PhoneChange", and keeps one request field per step. Its shared handler matches each
 * reply by identity to the step that sent it. Replies are folded into the model by applyBean and
 * announced through setStatusAndNotify with that step's success or failure code. confirmBind
 * depends on an earlier reply, because it sends the code from the last applied reply.
 */
package com.baidu.cyvoto.order.phonebind;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

/**
 * 手机验证model
 */
public class OrderPhoneBindModel extends DefaultPageModel {

    /**
     * 获取OlderPhone
     */
    public static final int STATUS_FETCH_CURRENT_PHONE_FETCHING = 1000;
    /**
     * Each group of three holds the posting, success and failure codes for one step; they share
     * the status slot with ModelStatus values and reach listeners through notifyStatusChanged.
     */
    public static final int STATUS_FETCH_CURRENT_PHONE_SUCCESS = 1001;
    public static final int STATUS_FETCH_CURRENT_PHONE_FAILED = 1002;

    /**
     * 验证currentPhone 是否为当前用户手机？
     */
    public static final int STATUS_CURRENT_PHONE_POSTING = 1024;
    public static final int STATUS_CURRENT_PHONE_POST_SUCCESS = 1025;
    public static final int STATUS_CURRENT_PHONE_POST_FAILED = 1044;

    /**
     * 新手机绑定
     */
    public static final int STATUS_SUBMIT_PHONE_POSTING = 1026;
    public static final int STATUS_SUBMIT_PHONE_POST_SUCCESS = 1027;
    public static final int STATUS_SUBMIT_PHONE_POST_FAILED = 1028;

    /**
     * 验证手机绑定
     */
    public static final int STATUS_BIND_CONFIRM_PHONE_POSTING = 1029;
    /**
     * Here the failure code 1030 is lower than the success code 1031, so compare against the
     * constants and not by numeric order.
     */
    public static final int STATUS_BIND_CONFIRM_PHONE_POST_SUCCESS = 1031;
    public static final int STATUS_BIND_CONFIRM_PHONE_POST_FAILED = 1030;

    /**
     * 发送手机验证
     */
    public static final int STATUS_SEND_CODE_POSTING = 1035;
    public static final int STATUS_SEND_CODE_SUCCESS = 1036;
    public static final int STATUS_SEND_CODE_FAILED = 1037;

    /**
     * Number last passed to submitBind; it is kept even when the bind fails.
     */
    private String mNewPhoneNumber;
    /**
     * Current phone from the "phone" query parameter of the page URI; when it is empty,
     * loadCurrentPhone skips the fetch.
     */
    private String mOlderPhoneNumber;
    /**
     * Set from data.phone of the getphone reply; hasOlderPhone counts it as a known phone when it
     * is non-empty.
     */
    private String mOlderPhoneMd5;
    /**
     * Message of the last applied reply, or the local text set by checkNewPhone for an empty
     * number.
     */
    private String mErrorInfo;
    /**
     * data.code of the last applied reply; confirmBind sends it, and a non-network failure resets
     * it to null.
     */
    private String mData;
    /**
     * errno of the last applied reply: -1 after a non-network failure, and 0 for a null reply.
     */
    private int mErrorCode;
    private static final long serialVersionUID = 5502051217856595352L;

    /**
     * The old status is read before it is replaced so listeners get both. Example:
     * fetchPhoneByBduss first reports the prior status to LOADING, then LOADING to
     * FETCH_CURRENT_PHONE_FETCHING.
     */
    void setStatusAndNotify(int status) {
        int preStatus = getStatus();
        setStatus(status);
        notifyStatusChanged(preStatus, status);
    }

    String getMsg() {
        return mErrorInfo;
    }

    /**
     * True when either the fetched value or the URI phone is non-empty.
     */
    boolean hasOlderPhone() {
        return !TextUtils.isEmpty(mOlderPhoneMd5) || !TextUtils.isEmpty(mOlderPhoneNumber);
    }

    public String getNewPhoneNumber() {
        return mNewPhoneNumber;
    }

    public String getOlderPhoneMd5() {
        return mOlderPhoneMd5;
    }

    String getData() {
        return mData;
    }

    int getErrorCode() {
        return mErrorCode;
    }

    /**
     * A null reply is treated as success, with code 0 and message "success". Otherwise the code,
     * the message and the data code are copied from the bean, and the message prefers msg over
     * errmsg.
     */
    private void applyBean(OrderPhoneBindBean bean) {
        if (bean == null) {
            mErrorInfo = "success";
            mData = null;
            mErrorCode = 0;
        } else {
            mErrorCode = bean.getErrorCode();
            mErrorInfo = bean.getMessage();
            mData = bean.getCode();
        }
    }

    /**
     * Only the controller's Uri constructor creates a model. The status starts at NEED_LOAD
     * without a notification. Example: a URI with ?phone=x sets mOlderPhoneNumber to "x", while a
     * null URI leaves it null.
     */
    private OrderPhoneBindModel(Uri uri) {
        if (uri != null) {
            mOlderPhoneNumber = uri.getQueryParameter("phone");
        }
        setStatus(ModelStatus.NEED_LOAD);
    }

    /**
     * Issues the step requests and writes results into its model. The fetch, send-code, bind and
     * confirm steps each abort their own pending request before sending a new one.
     */
    static class PhoneBindController extends DefaultPageModelCtrl<OrderPhoneBindModel> {

        public PhoneBindController(Uri uri) {
            super(new OrderPhoneBindModel(uri));
        }

        protected PhoneBindController(OrderPhoneBindModel model) {
            super(model);
        }

        private MApiRequest fetchPhoneRequest = null;
        private MApiRequest checkPhoneRequest = null;
        private MApiRequest sendCodeRequest = null;
        private MApiRequest bindPhoneRequest = null;
        private MApiRequest confirmBindRequest = null;

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void startLoad() {
            throw new UnsupportedOperationException("Please invoke method startLoad(String bduss)!");
        }

        public void loadCurrentPhone(String bduss) {
            // With no phone in the URI, success is reported at once and no request is sent;
            // otherwise the current phone is fetched with the given bduss.
            if (TextUtils.isEmpty(getModel().mOlderPhoneNumber)) {
                getModel().setStatusAndNotify(STATUS_FETCH_CURRENT_PHONE_SUCCESS);
            } else {
                fetchPhoneByBduss(bduss);
            }
        }

        public void fetchPhoneByBduss(String bduss) {
            // Two notifications in a row: the generic LOADING, then this step's fetching code.
            getModel().setStatusAndNotify(ModelStatus.LOADING);
            getModel().setStatusAndNotify(STATUS_FETCH_CURRENT_PHONE_FETCHING);
            if (null != fetchPhoneRequest) {
                BNApplication.getInstance().mapiService().abort(fetchPhoneRequest, requestHandler, true);
                fetchPhoneRequest = null;
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("deviceType", "NA");
            requestParams.put("bduss", bduss);
            requestParams.put("logpage", "PhoneChange");
            // The reply's data.phone becomes mOlderPhoneMd5 in applyResponse.
            fetchPhoneRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/getphone", OrderPhoneBindBean.class,
                    requestParams);
            BNApplication.getInstance().mapiService().exec(fetchPhoneRequest, requestHandler);
        }

        public void checkNewPhone(String bduss, String phone) {
            // An empty number fails locally, with a message saying it does not match the current
            // number, and no request is sent.
            if (TextUtils.isEmpty(phone)) {
                getModel().mErrorInfo = "与当前号码不符";
                getModel().setStatusAndNotify(STATUS_CURRENT_PHONE_POST_FAILED);
                return;
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("deviceType", "NA");
            requestParams.put("bduss", bduss);
            requestParams.put("phone", phone);
            requestParams.put("logpage", "PhoneChange");
            checkPhoneRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/checkphone", OrderPhoneBindBean.class, requestParams);
            BNApplication.getInstance().mapiService().exec(checkPhoneRequest, requestHandler);
            // The posting code is announced only after the request is queued.
            getModel().setStatusAndNotify(STATUS_CURRENT_PHONE_POSTING);
        }

        /**
         * Takes (phone, bduss), the reverse of checkNewPhone's (bduss, phone). No posting code is
         * announced, so listeners hear only the success, failure or network status from the reply.
         */
        public void sendBindCode(String phone, String bduss) {
            if (sendCodeRequest != null) {
                BNApplication.getInstance().mapiService().abort(sendCodeRequest, requestHandler, true);
                sendCodeRequest = null;
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("deviceType", "NA");
            requestParams.put("phone", phone);
            requestParams.put("bduss", bduss);
            requestParams.put("logpage", "PhoneChange");
            sendCodeRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/bindcode", OrderPhoneBindBean.class,
                    requestParams);
            BNApplication.getInstance().mapiService().exec(sendCodeRequest, requestHandler);
        }

        public void submitBind(String phone, String code, String bduss) {
            getModel().setStatusAndNotify(ModelStatus.LOADING);
            getModel().setStatusAndNotify(STATUS_SUBMIT_PHONE_POSTING);
            if (null != bindPhoneRequest) {
                BNApplication.getInstance().mapiService().abort(bindPhoneRequest, requestHandler, true);
                bindPhoneRequest = null;
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("deviceType", "NA");
            requestParams.put("phone", phone);
            requestParams.put("code", code);
            requestParams.put("bduss", bduss);
            requestParams.put("logpage", "PhoneChange");
            // Recorded before sending so that getNewPhoneNumber returns the attempted number
            // whatever the outcome.
            getModel().mNewPhoneNumber = phone;
            bindPhoneRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/bindphone", OrderPhoneBindBean.class,
                    requestParams);
            BNApplication.getInstance().mapiService().exec(bindPhoneRequest, requestHandler);
        }

        public void confirmBind(String bduss) {
            // Announces the submit posting code, while the reply ends in a BIND_CONFIRM success or
            // failure code.
            getModel().setStatusAndNotify(ModelStatus.LOADING);
            getModel().setStatusAndNotify(STATUS_SUBMIT_PHONE_POSTING);
            if (null != confirmBindRequest) {
                BNApplication.getInstance().mapiService().abort(confirmBindRequest, requestHandler, true);
                confirmBindRequest = null;
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("deviceType", "NA");
            requestParams.put("bduss", bduss);
            // The code is whatever the last applied reply carried in data.code; after a
            // non-network failure it is null.
            requestParams.put("code", getModel().getData());
            requestParams.put("logpage", "PhoneChange");
            confirmBindRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/bindconfirm", OrderPhoneBindBean.class,
                    requestParams);
            BNApplication.getInstance().mapiService().exec(confirmBindRequest, requestHandler);
        }

        @Override
        public void cancelLoad() {
            // Aborts every pending step and clears its field; the model status is left unchanged.
            if (null != fetchPhoneRequest) {
                BNApplication.getInstance().mapiService().abort(fetchPhoneRequest, requestHandler, true);
                fetchPhoneRequest = null;
            }
            if (null != sendCodeRequest) {
                BNApplication.getInstance().mapiService().abort(sendCodeRequest, requestHandler, true);
                sendCodeRequest = null;
            }
            if (null != confirmBindRequest) {
                BNApplication.getInstance().mapiService().abort(confirmBindRequest, requestHandler, true);
                confirmBindRequest = null;
            }
            if (null != bindPhoneRequest) {
                BNApplication.getInstance().mapiService().abort(bindPhoneRequest, requestHandler, true);
                bindPhoneRequest = null;
            }
            if (null != checkPhoneRequest) {
                BNApplication.getInstance().mapiService().abort(checkPhoneRequest, requestHandler, true);
                checkPhoneRequest = null;
            }
        }

        /**
         * One handler serves all five requests and tells them apart by comparing against the
         * stored fields, so a reply whose field was cleared or replaced matches no branch.
         */
        private SimpleRequestHandler<OrderPhoneBindBean> requestHandler = new SimpleRequestHandler<OrderPhoneBindBean>() {

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse, OrderPhoneBindBean orderPhoneBindBean) {
                applyResponse(mApiRequest, mApiResponse, orderPhoneBindBean);
            }

            @Override
            public void onFail(MApiRequest mApiRequest, final MApiResponse mApiResponse, final String s) {
                // 没网络
                if (-1 == mApiResponse.message().getErrorNo()) {
                    // An error number of -1 is treated as no network: LOAD_FAILED_NET is announced
                    // and applyBean is skipped, so getMsg and getErrorCode keep their earlier
                    // values.
                    getModel().setStatusAndNotify(ModelStatus.LOAD_FAILED_NET);
                    return;
                }
                // For other failures, a bean with errno -1 and the failure text as errmsg is
                // applied. msg stays null, so getMsg returns that text and getData becomes null.
                if (mApiRequest == bindPhoneRequest) {
                    OrderPhoneBindBean bean = new OrderPhoneBindBean();
                    bean.errmsg = s;
                    bean.errno = -1;
                    bean.data = null;
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_SUBMIT_PHONE_POST_FAILED);
                } else if (confirmBindRequest == mApiRequest) {
                    OrderPhoneBindBean bean = new OrderPhoneBindBean();
                    bean.errmsg = s;
                    bean.errno = -1;
                    bean.data = null;
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_BIND_CONFIRM_PHONE_POST_FAILED);
                } else if (sendCodeRequest == mApiRequest) {
                    OrderPhoneBindBean bean = new OrderPhoneBindBean();
                    bean.errmsg = s;
                    bean.errno = -1;
                    bean.data = null;
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_SEND_CODE_FAILED);
                } else if (fetchPhoneRequest == mApiRequest) {
                    OrderPhoneBindBean bean = new OrderPhoneBindBean();
                    bean.errmsg = s;
                    bean.errno = -1;
                    bean.data = null;
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_FETCH_CURRENT_PHONE_FAILED);
                } else if (mApiRequest == checkPhoneRequest) {
                    OrderPhoneBindBean bean = new OrderPhoneBindBean();
                    bean.errmsg = s;
                    bean.errno = -1;
                    bean.data = null;
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_CURRENT_PHONE_POST_FAILED);
                }

                // Written for every non-network failure, whether or not a branch matched.
                Log.e("bindPhone", "errorMsg");
            }

            public void applyResponse(MApiRequest mApiRequest, MApiResponse mApiResponse, OrderPhoneBindBean bean) {


                // Bind, confirm and send-code replies always announce the success code whatever
                // errno the body holds; the server's verdict shows only in getErrorCode and
                // getMsg.
                if (bindPhoneRequest == mApiRequest) {
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_SUBMIT_PHONE_POST_SUCCESS);
                } else if (confirmBindRequest == mApiRequest) {
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_BIND_CONFIRM_PHONE_POST_SUCCESS);
                } else if (sendCodeRequest == mApiRequest) {
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_SEND_CODE_SUCCESS);
                } else if (fetchPhoneRequest == mApiRequest) {
                    // The fetch reply bypasses applyBean, and a null reply changes nothing,
                    // leaving the status at the fetching code.
                    if (bean != null) {
                        getModel().mOlderPhoneMd5 = bean.getPhone();
                        getModel().setStatusAndNotify(STATUS_FETCH_CURRENT_PHONE_SUCCESS);
                    }
                } else if (mApiRequest == checkPhoneRequest) {
                    // The reply is applied, so getMsg and getErrorCode report this check.
                    getModel().applyBean(bean);
                    getModel().setStatusAndNotify(STATUS_CURRENT_PHONE_POST_SUCCESS);
                }
            }
        };
    }

}
