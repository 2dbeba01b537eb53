/*
 * Loads and holds the data for the coupon detail page. A model built from a page Uri reads its
 * query parameters and waits in NEED_LOAD. The nested controller turns that state into a GET
 * request carrying deal, source, city and user parameters. Its callbacks store the result on the
 * model, set the status to NORMAL or a failure state, and send a QuanDetailModelChangeEvent to
 * listeners. The controller keeps the in-flight request in a field, so a new load or a cancel
 * aborts the earlier one first.
 */
package com.baidu.cyvoto.quan;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

public class QuanDetailModel extends DefaultPageModel {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty; the Uri constructor overwrites it with the "tuanid" query parameter, which is
     * null when the Uri lacks it.
     */
    private String tuanid = "";

    private String source = "";

    /**
     * Set only by onRequestFinish for the controller's current request; null until a load
     * finishes.
     */
    private QuanDetailDataBean quanDetailBean;

    /**
     * Carries no parameters, so it starts EMPTY and needLoad reports false.
     */
    public QuanDetailModel() {
        setStatus(ModelStatus.EMPTY);
    }

    /**
     * A null Uri makes the model INVALID, so the controller never loads it; otherwise the
     * parameters are read and the model waits in NEED_LOAD.
     */
    public QuanDetailModel(Uri paramters) {
        if (paramters == null) {
            setStatus(ModelStatus.INVALID);
        } else {
            if (paramters != null) {
                tuanid = paramters.getQueryParameter("tuanid");
                source = paramters.getQueryParameter("s");
            }

            setStatus(ModelStatus.NEED_LOAD);
        }
    }

    public String getTuanid() {
        return tuanid;
    }

    public String getS() {
        return source;
    }

    /**
     * Reads the account from the application on each call, so it reflects a login made after the
     * model was built; sendRequest uses it for userId.
     */
    public BDAccount getAccount() {
        return BNApplication.getInstance().accountService().account();
    }

    public QuanDetailDataBean getDetailBean() {
        return quanDetailBean;
    }

    /**
     * Drives the model through LOADING to NORMAL or a failure status, and acts as the handler for
     * its own request's callbacks.
     */
    public static class QuanDetailModelCtrl extends DefaultPageModelCtrl<QuanDetailModel> implements MApiRequestHandler {

        protected QuanDetailModelCtrl(Uri paramters) {
            super(new QuanDetailModel(paramters));
        }

        protected QuanDetailModelCtrl(QuanDetailModel pageModelBuilder) {
            super(pageModelBuilder);
        }

        @Override
        public boolean needLoad() {
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        @Override
        public void startLoad() {
            // Aborting the earlier request first leaves only the newest one in request, so only
            // its result is stored.
            cancelRequest();
            getModel().setStatus(ModelStatus.LOADING);
            // Listeners see the LOADING state before the request goes out.
            getModel().notifyStatusChanged(-1, -1);
            sendRequest();
        }

        @Override
        public void cancelLoad() {
            cancelRequest();
        }

        private void clearPendingState() {
        }

        /**
         * The request whose result onRequestFinish stores; replaced by every sendRequest and
         * aborted by cancelRequest.
         */
        protected MApiRequest request;

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int offset, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {

            // Results for any other request object are not stored, so a late reply to an aborted
            // request does not replace the model's data.
            if (request == this.request) {
                QuanDetailDataBean self = (QuanDetailDataBean) response.result();
                getModel().quanDetailBean = self;

            }

            getModel().setStatus(ModelStatus.NORMAL);

            ModelChangeEvent event = new QuanDetailModelChangeEvent(QuanDetailModelChangeEvent.MSG_REQUEST_DONE);
            ((QuanDetailModelChangeEvent)event).isSucceed = true;

            // 设置数据来源
            if (response != null) {
                ((QuanDetailModelChangeEvent)event).isCache = response.isCache();
                // logId and respTime are filled only for network responses; a cache hit leaves
                // them unset.
                if (!((QuanDetailModelChangeEvent)event).isCache) {
                    ((QuanDetailModelChangeEvent)event).logId = getModel().quanDetailBean.serverlogid;
                    ((QuanDetailModelChangeEvent)event).respTime = response.runloop();
                }
            }

            getModel().notifyDataChanged(event);

        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {

            if (response != null && response.message()!= null) {
                Long errorNo = response.message().getErrorNo();
                // Error number -1 maps to LOAD_FAILED_NET and any other value to LOAD_FAILED; for
                // example errorNo 500 gives LOAD_FAILED.
                switch(new Long(errorNo).intValue()) {
                    case -1 :
                        getModel().setStatus(ModelStatus.LOAD_FAILED_NET);

                        break;
                    default :
                        getModel().setStatus(ModelStatus.LOAD_FAILED);
                        break;

                }
            }

            ModelChangeEvent event = new QuanDetailModelChangeEvent(QuanDetailModelChangeEvent.MSG_REQUEST_DONE);
            ((QuanDetailModelChangeEvent)event).isSucceed = false;

            clearPendingState();

            getModel().notifyDataChanged(event);

        }

        /**
         * Builds the query: deal_id and s only when non-empty, city_id always (an empty string
         * when no city comes back), a fixed logpage, and userId only for an account with a uid.
         * Example: tuanid 123, no source, city 100 and no account give deal_id=123, city_id=100,
         * logpage=QuanDetail.
         */
        protected void sendRequest() {

            HashMap<String, Object> params = new HashMap<String, Object>();
            if (!ValueUtil.isEmpty(getModel().getTuanid())) {
                params.put("deal_id", getModel().getTuanid());
            }

            if (!ValueUtil.isEmpty(getModel().getS())) {
                params.put("s", getModel().getS());
            }

            City current = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance().getApplicationContext());
            if (current != null) {
                params.put("city_id", current.cityId + "");
            } else {
                params.put("city_id", "");
            }

            params.put("logpage", "QuanDetail");

            BDAccount account = getModel().getAccount();
            if (account != null && !ValueUtil.isEmpty(account.getUid())) {
                params.put("userId", account.getUid());
            }

            // The response is parsed into QuanDetailDataBean, the type onRequestFinish casts
            // result() to.
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/user/nuomicoupondetail",
                    CacheType.RIVAL, QuanDetailDataBean.class, params);

            BNApplication.getInstance().mapiService().exec(request, this);

        }

        protected void cancelRequest() {
            // A null request means nothing has been sent yet, so there is nothing to abort.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
        }
    }

}
