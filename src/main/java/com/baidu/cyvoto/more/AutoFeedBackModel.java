/*
 * Fetches the FAQ list from the /naserver/user/faq endpoint and keeps it as page state. The nested
 * controller builds a GET request, runs it through the application's MApi service and receives its
 * callbacks. The callbacks copy the response data into the model, set its status and fire a
 * success or failure change event. Only the latest request is acted on, and starting or cancelling
 * a load aborts any pending one.
 */
package com.baidu.cyvoto.more;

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

public class AutoFeedBackModel extends DefaultPageModel {
    private static final long serialVersionUID = 3381502697092701890L;

    /**
     * 数据服务-获取QA
     */
    static class AutoFeedBackModelCtrl extends DefaultPageModelCtrl<AutoFeedBackModel>
            implements MApiRequestHandler {
        /**
         * Latest request issued; callbacks for any other request are ignored, and it is aborted
         * before a new one replaces it.
         */
        private MApiRequest apiRequest;

        public AutoFeedBackModelCtrl(Uri url) {
            super(new AutoFeedBackModel(url));
        }

        public AutoFeedBackModelCtrl(AutoFeedBackModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return false;
        }

        public void retryLoad() {
            // The LOADING status is broadcast with a failure event type, so listeners must read
            // the status to tell a retry from a real failure.
            getModel().setStatus(ModelStatus.LOADING);
            getModel().notifyDataChanged(new FetchDataFailureEvent());
            startLoad();
        }

        @Override
        public void startLoad() {
            // Aborting the old request before reassigning keeps two requests from racing to update
            // the model.
            if (apiRequest != null) {
                BNApplication.getInstance().mapiService().abort(apiRequest, this, true);
            }
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/faq";
            Map params = new HashMap();

            params.put("tn", "android");
            params.put("logpage", "AutoFeedBack");
            // Caching is disabled for this request, and its result is parsed into
            // AutoFeedBackBean.
            apiRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                    AutoFeedBackBean.class, params);
            BNApplication.getInstance().mapiService().exec(apiRequest, this);
        }

        @Override
        public void cancelLoad() {
            if (apiRequest != null) {
                BNApplication.getInstance().mapiService().abort(apiRequest, this, true);
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // A null response or a stale request leaves the status unchanged.
            if (request == apiRequest && response != null) {
                AutoFeedBackBean result = (AutoFeedBackBean) response.result();
                // A response without data counts as LOAD_FAILED rather than an empty success.
                if (result.data == null) {
                    this.getModel().setStatus(ModelStatus.LOAD_FAILED);
                    getModel().notifyDataChanged(new FetchDataFailureEvent());
                } else {
                    getModel().data = result.data;
                    this.getModel().setStatus(ModelStatus.NORMAL);
                    getModel().notifyDataChanged(new FetchDataSuccessEvent());
                }
            }
        }

        @Override
        public void onRequestProgress(MApiRequest request, int totalSize, int progress) {
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == apiRequest) {
                // Error number -1 maps to LOAD_FAILED_NET and every other error to LOAD_FAILED;
                // both send the same failure event.
                if (response.message().getErrorNo() == -1L) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                    getModel().notifyDataChanged(new FetchDataFailureEvent());
                } else {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                    getModel().notifyDataChanged(new FetchDataFailureEvent());
                }

            }
        }

    }

    static class FetchDataSuccessEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -4320175331569492608L;

        protected FetchDataSuccessEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");
        }
    }

    static class FetchDataFailureEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -549662454920270713L;

        protected FetchDataFailureEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");
        }
    }

    /**
     * The url is not stored; a new model only starts in LOADING status until a callback changes
     * it.
     */
    public AutoFeedBackModel(Uri url) {
        this.setStatus(ModelStatus.LOADING);
    }

    /**
     * Stays null until a successful response assigns it.
     */
    public AutoFeedBackBean.AutoFeedBackBeanData data;
}
