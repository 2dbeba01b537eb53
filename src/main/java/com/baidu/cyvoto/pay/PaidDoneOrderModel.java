/*
 * Loads the paid-order result page. The model holds the order, deal and s values that a caller
 * sets, and starts as INVALID when given no URI or NEED_LOAD otherwise. The controller's startLoad
 * aborts any pending request, sends a GET to /naserver/trade/orderresult built from those values
 * plus the current city and login token, then marks the model LOADING. A finished response marks
 * the model NORMAL and, when errno is 0 with data, posts a change event carrying the page data; a
 * failure marks it LOAD_FAILED. The setters must run before startLoad, since sendRequest reads the
 * fields when it builds the request.
 */
package com.baidu.cyvoto.pay;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.mine.AddressManagerCtrl;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class PaidDoneOrderModel extends DefaultPageModel {

    private static final long serialVersionUID = -190156856784484508L;

    /**
     * Request progress kept by the controller's loadState, apart from the model status:
     * sendRequest sets LOADING, and both finish and failure set FINISH.
     */
    protected static final int REQ_STATUS_FINISH = 0;
    protected static final int REQ_STATUS_LOADING = 1;

    /**
     * Per-instance order, deal and s values. The last setter call on this model wins, and
     * sendRequest reads these.
     */
    private String dealId;
    private String orderId;
    private String valueS;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getDealId() {
        return this.dealId;
    }

    public void setValueS(String value) {
        this.valueS = value;
    }

    /**
     * The URI is only tested for null; its contents are not read here.
     */
    public PaidDoneOrderModel(Uri uri) {
        if (uri == null) {
            setStatus(ModelStatus.INVALID);
        } else {
            setStatus(ModelStatus.NEED_LOAD);
        }
    }

    /**
     * Only code in this class or its package creates it, since the constructor is protected;
     * paidDonebean holds the response data with the display address fields filled in.
     */
    public static class PaidDoneOrderModelChangeEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = 1L;
        public PaidDoneOrderPageBeanData paidDonebean;

        protected PaidDoneOrderModelChangeEvent() {
            super(0, 0, "_ALL");
        }
    }

    public static class PaidDoneOrderController extends
            DefaultPageModelCtrl<PaidDoneOrderModel> implements
            MApiRequestHandler {

        /**
         * The most recent request sent; cancelRequest aborts it, and each startLoad replaces it.
         */
        protected MApiRequest request;
        private int loadState = REQ_STATUS_FINISH;

        protected PaidDoneOrderController(Uri uri) {
            super(new PaidDoneOrderModel(uri));
        }

        protected PaidDoneOrderController(PaidDoneOrderModel model) {
            super(model);
        }

        public void setLoadState(int loadState) {
            this.loadState = loadState;
        }

        public int getLoadState() {
            return loadState;
        }

        @Override
        public boolean needLoad() {
            // True only while the status is NEED_LOAD, so once startLoad has set LOADING this
            // check no longer asks for a load.
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        /**
         * Does nothing before the first request has been sent.
         */
        protected void cancelRequest() {
            if (request != null) {
                BNApplication.getInstance().mapiService()
                        .abort(request, this, true);
            }
        }

        @Override
        public void onDestroy() {
            // Aborts the pending request before the base teardown runs.
            cancelRequest();
            super.onDestroy();
        }

        protected void sendRequest() {
            
            setLoadState(REQ_STATUS_LOADING);
            Map<String, String> params = new HashMap<String, String>();
            // orderId is put even when null or empty, while dealId and s are added only when
            // TextUtils.isEmpty is false for them.
            params.put("orderId", getModel().orderId);
            if (!TextUtils.isEmpty(getModel().dealId)) {
                params.put("dealId", getModel().dealId);
            }
			params.put("logpage", "SuccessOrder");
            if (!TextUtils.isEmpty(getModel().valueS)) {
                params.put("s", getModel().valueS);
            }
            City currCity = new City();
            // areaId is left out when no city is returned.
            currCity = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance());
            if (currCity != null) {
                params.put("areaId", String.valueOf(currCity.cityId));
            }
            AccountService account = BNApplication.getInstance()
                    .accountService();
            // The bduss token is sent only for a logged-in account.
            if (account.isLogin()) {
                params.put("bduss", account.account().getBduss());
            }
            // Caching is disabled, so each load goes to the server, and the result is parsed as
            // PaidDoneOrderPageBean.
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance()
                    .getBaseUrl()
                    + "/naserver/trade/orderresult", CacheType.DISABLED,
                    PaidDoneOrderPageBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, this);
        }

        @Override
        public void startLoad() {
            // Aborting first keeps at most one request from this controller in flight.
            cancelRequest();
            sendRequest();
            getModel().setStatus(ModelStatus.LOADING);
        }

        @Override
        public void cancelLoad() {
            cancelRequest();
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int current, int max) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Status and loadState are set before the result is checked, so a result of another
            // type, a non-zero errno or missing data ends in NORMAL with no event.
            getModel().setStatus(ModelStatus.NORMAL);
            setLoadState(PaidDoneOrderModel.REQ_STATUS_FINISH);
            if (response.result() instanceof PaidDoneOrderPageBean) {
                PaidDoneOrderModelChangeEvent event = new PaidDoneOrderModelChangeEvent();
                PaidDoneOrderPageBean obj = (PaidDoneOrderPageBean) response
                        .result();
                if (obj != null && obj.data != null && 0 == obj.errno) {
                    if ((obj.data != null) && obj.data != null) {
                        if (!TextUtils.isEmpty(obj.data.dealId)) {
                            // A dealId from the server replaces the model's one, so the next
                            // request sends it.
                            getModel().dealId = obj.data.dealId;
                        }
                        event.paidDonebean = obj.data;
                        // Type "2" with an address fills detailAdress as the formatted area text
                        // of areaCode followed by the street address, and nameAndPhone as name, a
                        // space, then mobile.
                        if ("2".equals(obj.data.type) && obj.data.address != null) { // 有地址
                            event.paidDonebean.detailAdress = AddressManagerCtrl
                                    .formatAreaText(obj.data.address.areaCode
                                            + "") + obj.data.address.address;
                            event.paidDonebean.nameAndPhone = obj.data.address.name
                                    + " "
                                    + obj.data.address.mobile;
                        }
                        getModel().notifyDataChanged(event);
                    }
                }
            }

        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // The status change is reported as LOADING to LOAD_FAILED whatever the status was
            // before.
            setLoadState(REQ_STATUS_FINISH);
            getModel().setStatus(ModelStatus.LOAD_FAILED);
            getModel().notifyStatusChanged(ModelStatus.LOADING, ModelStatus.LOAD_FAILED);
        }
    }
}
