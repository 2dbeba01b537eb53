/*
 * Holds the submit-cart page state: the cart info the page sets, the init data from the cartmoney
 * request, and a count of consecutive failed loads. The nested controller marks the model
 * NEED_LOAD. Its startLoad cancels any pending request, posts the deal list as JSON, then sets
 * LOADING unless the status is already NORMAL. Each completion of the current request publishes a
 * MSG_INIT_DONE event. Success stores the init bean, sets NORMAL and resets the counter. A bad
 * body or failed request increments the counter and flags the fourth failure in a row for a retry
 * tip. setInfoBean should run before loading, since the request is built from infoBean.
 */
package com.baidu.cyvoto.paycart;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

import com.google.gson.Gson;

public class SubmitCartModel extends DefaultPageModel {
    private static final long serialVersionUID = -4420279595161881601L;
    private SubmitCartInfoBean infoBean;
    private SubmitCartInitNetBean.SubmitCartInitBean initBean;
    /**
     * Number of failed init loads since the last success.
     */
    private int retryCount = 0;

    public SubmitCartModel(Uri uri) {
        super();
        // A non-null Uri leaves the inherited status; both controller constructors then set
        // NEED_LOAD.
        if (uri == null) {
            setStatus(ModelStatus.INVALID);
        }
    }

    /**
     * 检查retry限制
     *
     * @param succeed 当前的请求是否成功了。
     */
    private boolean checkRetryLimit(boolean succeed) {
        // Returns true just when this failure is the fourth in a row: failures 1 to 3 return
        // false, the 4th true, and the 5th onward false until a success resets the count to 0.
        boolean isShow = false;
        if (succeed) {
            retryCount = 0;
        } else {
            retryCount++;
            if (retryCount == 4) {
                isShow = true;
            }
        }

        return isShow;
    }

    public void setInfoBean(SubmitCartInfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public SubmitCartInfoBean getInfoBean() {
        return infoBean;
    }

    public SubmitCartInitNetBean.SubmitCartInitBean getInitBean() {
        return initBean;
    }

    /**
     * ************** MC 相关 ***************
     */
    public static class SubmitCartModelChangeEvent extends PageModel.ModelChangeEvent {
        public static final int MSG_INIT_DONE = 1;

        /**
         * Read only through isInitMsg; MSG_INIT_DONE is the one code these controllers send.
         */
        private int msg = 0;
        public boolean isSucceed = false;
        public String errMsg = null;
        public int errNo = 0;
        /**
         * True only on the failure that brings retryCount to 4.
         */
        public boolean isShowRetryTips = false;

        public boolean isInitMsg() {
            return msg == MSG_INIT_DONE;
        }

        public SubmitCartModelChangeEvent(int msg) {
            super(0L, 0, "_ALL");
            this.msg = msg;
        }
    }

    /**
     * ****************** ModelCtrl 相关 **************************
     */
    public static class SubmitCartModelCtrl extends
            DefaultPageModelCtrl<SubmitCartModel> implements MApiRequestHandler {
        protected MApiRequest initRequest;


        protected SubmitCartModelCtrl(Uri uri) {
            super(new SubmitCartModel(uri));
            // NEED_LOAD is set whatever the constructor did, including the INVALID it sets for a
            // null Uri.
            getModel().setStatus(ModelStatus.NEED_LOAD);
        }

        protected SubmitCartModelCtrl(SubmitCartModel model) {
            super(model);
            getModel().setStatus(ModelStatus.NEED_LOAD);
        }

        @Override
        public void onDestroy() {
            cancelRequest();
        }

        @Override
        public boolean needLoad() {
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        @Override
        public void startLoad() {
            cancelRequest();
            sendInitRequest();
            // 防止 sendInitRequest 中已成功设置这个状态
            if (getModel().getStatus() != ModelStatus.NORMAL) {
                getModel().setStatus(ModelStatus.LOADING);
            }
        }

        @Override
        public void cancelLoad() {
            cancelRequest();
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int current,
                                      int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Callbacks for any request other than the current initRequest are ignored.
            if (request == initRequest) {

                boolean showTipsForLimit = false;
                Object result = response.result();
                // A result that is not a SubmitCartInitNetBean, or has null data, goes to the
                // failure branch below.
                if (result instanceof SubmitCartInitNetBean
                        && ((SubmitCartInitNetBean) result).data != null) {
                    ((SubmitCartModel) getModel()).checkRetryLimit(true);

                    SubmitCartInitNetBean.SubmitCartInitBean data = ((SubmitCartInitNetBean) result).data;
                    ((SubmitCartModel) getModel()).initBean = data;
                    // The status is set before notifying, so listeners see NORMAL when the event
                    // arrives.
                    getModel().setStatus(ModelStatus.NORMAL);

                    SubmitCartModelChangeEvent mc = new SubmitCartModelChangeEvent(
                            SubmitCartModelChangeEvent.MSG_INIT_DONE);
                    mc.isSucceed = true;
                    getModel().notifyDataChanged(mc);
                    // A statistics event is logged after each successful init.
                    BNApplication
                            .instance()
                            .statisticsService()
                            .onEvent("payingUser", "下单用户",
                                    null/** attributes **/, null/** counters **/);
                } else {
                    SubmitCartModelChangeEvent mc = new SubmitCartModelChangeEvent(
                            SubmitCartModelChangeEvent.MSG_INIT_DONE);
                    mc.isSucceed = false;
                    // This branch changes no status, so the model keeps the one startLoad set.
                    showTipsForLimit = ((SubmitCartModel) getModel())
                            .checkRetryLimit(false);
                    mc.isShowRetryTips = showTipsForLimit;
                    getModel().notifyDataChanged(mc);
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {

            boolean showTipsForLimit = false;
            if (request == initRequest) {

                // Error number -1 is reported as a network failure (LOAD_FAILED_NET); any other
                // number becomes LOAD_FAILED.
                if (response.message().getErrorNo() == -1L) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                } else {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                }
                SubmitCartModelChangeEvent mc = new SubmitCartModelChangeEvent(
                        SubmitCartModelChangeEvent.MSG_INIT_DONE);
                mc.isSucceed = false;
                // The long error number is narrowed to int through Long.intValue.
                mc.errNo = new Long(response.message().getErrorNo()).intValue();
                showTipsForLimit = ((SubmitCartModel) getModel())
                        .checkRetryLimit(false);
                mc.isShowRetryTips = showTipsForLimit;
                getModel().notifyDataChanged(mc);
            }
        }

        /**
         * 发送cartmoney请求
         */
        protected void sendInitRequest() {
            cancelRequest();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("logpage", "CartConfirmPay");
            // Read directly from the model, so it reflects the last setInfoBean call.
            SubmitCartInfoBean infoBean = ((SubmitCartModel) getModel()).infoBean;

            String dealList = "";
            // If infoBean is null or serialization throws, the exception is swallowed and the
            // initial value is sent.
            try {
                dealList = new Gson().toJson(infoBean.dealList);
            } catch (Exception e) {
            }
            params.put("dealList", dealList);

            // POSTs to cartmoney and parses the body into SubmitCartInitNetBean.
            initRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/trade/cartmoney",
                    SubmitCartInitNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(initRequest, this);
        }

        protected void cancelRequest() {
            // initRequest stays set after completion, so this aborts whatever request it last
            // referenced.
            if (initRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(initRequest, this, true);
            }
        }
    }
}
