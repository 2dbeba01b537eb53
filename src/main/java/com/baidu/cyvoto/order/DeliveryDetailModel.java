/*
 * Loads the logistics tracking for one order. The model takes orderId from the page Uri and marks
 * itself INVALID when the Uri or that parameter is missing. The nested controller sends a GET to
 * the logistrack endpoint with the order id, plus the user id when logged in, and stores the
 * returned DeliveryDetailBean in the model. It moves the model from NEED_LOAD through LOADING to
 * NORMAL or LOAD_FAILED. Each outcome reaches the model's observers as a
 * DeliveryDetailModelChangeEvent carrying MSG_REQUEST_DONE and isSucceed.
 */
package com.baidu.cyvoto.order;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class DeliveryDetailModel  extends  DefaultPageModel {
    /**
     * The query parameter name read from the Uri, reused as the request parameter key.
     */
    public static final String SCHEME_PARAM_KEY_TYPE = "orderId";
    private static final long serialVersionUID = 1L;
    private String orderId;
    /**
     * Null until a successful response, when the controller's onRequestFinish sets it.
     */
    private DeliveryDetailNetBean.DeliveryDetailBean deliveryDetailBean;

    public DeliveryDetailModel(Uri param) {
        if (param == null) {
            // A null Uri leaves orderId null and marks the model INVALID.
            setStatus(ModelStatus.INVALID);
        } else {
            orderId = param.getQueryParameter(SCHEME_PARAM_KEY_TYPE);
            if (orderId == null || orderId.length() == 0) {
                setStatus(ModelStatus.INVALID);
            }
        }
    }

    public DeliveryDetailNetBean.DeliveryDetailBean getDeliveryDetailBean(){
        return deliveryDetailBean;
    }
    public static class DeliveryDetailModelChangeEvent extends PageModel.ModelChangeEvent {
        public static final int MSG_REQUEST_DONE = 1;

        private int msg = 0;
        public boolean isSucceed = false;

        public DeliveryDetailModelChangeEvent(int msg) {
            // Every instance passes the same fixed values 0L, 0 and "_ALL" to the base event; only
            // msg and isSucceed vary.
            super(0L, 0, "_ALL");
            this.msg = msg;
        }

    }


    /**
     * Acts as its own MApiRequestHandler, so the requests it sends report back to the callbacks
     * below.
     */
    public static class DeliveryDetailController extends DefaultPageModelCtrl<DeliveryDetailModel> implements MApiRequestHandler {

        /**
         * The latest request, kept so cancelRequest can abort it; each sendRequest replaces it.
         */
        protected MApiRequest request;

        protected DeliveryDetailController(Uri param) {
            super(new DeliveryDetailModel(param));
            // A freshly built model always starts as NEED_LOAD, so needLoad triggers the first
            // load.
            getModel().setStatus(ModelStatus.NEED_LOAD);
        }

        protected DeliveryDetailController(DeliveryDetailModel model) {
            super(model);
            if (null == model || null == getModel()) {
                getModel().setStatus(ModelStatus.NEED_LOAD);
            } else {
                // A restored model keeps its saved status, so needLoad is true only if that saved
                // status was NEED_LOAD.
                if (model.isRestored()) {
                    getModel().setStatus(model.getStatus());
                } else {
                    getModel().setStatus(ModelStatus.NEED_LOAD);
                }
            }
        }

        @Override
        public void onDestroy() {
            // Aborts the pending request before the base teardown runs.
            cancelRequest();
            super.onDestroy();
        }

        @Override
        public boolean needLoad() {
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        @Override
        public void startLoad() {
            // Aborting before sending keeps a single logistics request in flight per controller.
            cancelRequest();
            sendRequest();
            // A model that already shows data stays NORMAL during a reload rather than dropping to
            // LOADING.
            if (getModel().getStatus() != ModelStatus.NORMAL) {
                getModel().setStatus(ModelStatus.LOADING);
            }
        }

        @Override
        public void cancelLoad() {
            cancelRequest();
        }

        @Override
        public void onRequestStart(MApiRequest request) { }

        @Override
        public void onRequestProgress(MApiRequest request, int current, int total) { }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            final Object data = response.result();
            // A result of another type, or one with null data, is treated as a failure:
            // LOAD_FAILED and isSucceed false.
            if (data instanceof DeliveryDetailNetBean && ((DeliveryDetailNetBean)data).data != null) {
                DeliveryDetailNetBean.DeliveryDetailBean item = (DeliveryDetailNetBean.DeliveryDetailBean)((DeliveryDetailNetBean)data).data;
                ((DeliveryDetailModel) getModel()).deliveryDetailBean = item;
                getModel().setStatus(ModelStatus.NORMAL);

                DeliveryDetailModelChangeEvent event = new DeliveryDetailModelChangeEvent(DeliveryDetailModelChangeEvent.MSG_REQUEST_DONE);
                event.isSucceed = true;
                getModel().notifyDataChanged(event);
            } else {
                getModel().setStatus(ModelStatus.LOAD_FAILED);

                DeliveryDetailModelChangeEvent event = new DeliveryDetailModelChangeEvent(DeliveryDetailModelChangeEvent.MSG_REQUEST_DONE);
                event.isSucceed = false;
                getModel().notifyDataChanged(event);
            }

        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // Network failures take the same path as an unusable result.
            getModel().setStatus(ModelStatus.LOAD_FAILED);

            DeliveryDetailModelChangeEvent event = new DeliveryDetailModelChangeEvent(DeliveryDetailModelChangeEvent.MSG_REQUEST_DONE);
            event.isSucceed = false;
            getModel().notifyDataChanged(event);
        }

        protected void sendRequest() {
            Map<String, String> params = new HashMap<String, String>();
            params.put(SCHEME_PARAM_KEY_TYPE, ((DeliveryDetailModel)getModel()).orderId);
            params.put("logpage", "DeliveryDetail");
            // userId is sent only for a logged-in account; otherwise the request carries just
            // orderId and logpage.
            if(BNApplication.instance().accountService().isLogin()){
                String uid = BNApplication.instance().accountService().account().getUid();
                params.put("userId", uid);
            }
            // Caching is disabled for this request, so each load asks the server again.
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/logistrack",
                            CacheType.DISABLED, DeliveryDetailNetBean.class, params);

            BNApplication.getInstance().mapiService().exec(request, this);
        }

        protected void cancelRequest() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
        }
    }
}
