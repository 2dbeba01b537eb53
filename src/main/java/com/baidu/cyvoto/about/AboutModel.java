/*
 * Holds the About page data and loads it with one GET request through the app's MApi service. The
 * controller's startLoad aborts any earlier request, marks the model LOADING, notifies listeners,
 * then sends the request. The inner handler stores the parsed bean in baseBean and leaves the
 * model in NORMAL, LOAD_FAILED or LOAD_FAILED_NET. Each status change is followed by an
 * AboutLoadEvent. Its source is LOAD_SUCCESS only when usable data arrived, and the view checks
 * that before it builds rows.
 */
package com.baidu.cyvoto.about;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class AboutModel extends DefaultPageModel {

    private static final long serialVersionUID = 1L;

    /**
     * Replaced on every finished request, possibly with null or with a bean whose data is null, so
     * readers must check both levels.
     */
    public AboutBaseBean baseBean;

    /**
     * Serves as the event source that marks a successful load, and AboutPageView compares
     * event.getSource() with it; loading and failure events here use source 0.
     */
    public static final int LOAD_SUCCESS = 1;

    /**
     * Change event for this model; every event sent in this file has a null key, and its source
     * tells success (1) apart from other changes (0).
     */
    static class AboutLoadEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -3365987559296023609L;

        protected AboutLoadEvent(long timeStamp, int source, String key) {
            super(timeStamp, source, key);
        }

    }

    private AboutModel() {
        super();
        setStatus(LOAD_SUCCESS);
    }

    private AboutModel(Uri uri) {
        super();
    }

    /**
     * Drives loading for an AboutModel; it keeps the in-flight request and a single handler so
     * each abort passes the same pair that exec was given.
     */
    static class AboutController extends DefaultPageModelCtrl<AboutModel> {

        private MApiRequest request;
        private AboutRequestHandler requestHandler;

        AboutController(AboutModel model) {
            super(model);
            model.setStatus(ModelStatus.NORMAL);
        }

        /**
         * Builds a fresh model from the uri and sets it to NORMAL, so nothing shows as loading
         * until startLoad runs.
         */
        AboutController(Uri uri) {
            super(new AboutModel(uri));
            getModel().setStatus(ModelStatus.NORMAL);
        }

        /**
         * Returns false; loading starts instead when AboutPageCtrl calls startLoad in
         * onViewCreated and on tip view events.
         */
        @Override
        public boolean needLoad() {
            return false;
        }

        @Override
        public void startLoad() {
            // Aborts an earlier request before a new one replaces the field, so only the newest
            // request is left running.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            // The handler is created once and reused, so the abort above and cancelLoad hand
            // exec's own handler back to the service.
            if (requestHandler == null) {
                requestHandler = new AboutRequestHandler();
            }
            // handleBean later checks this LOADING status to decide whether the load failed.
            getModel().setStatus(ModelStatus.LOADING);
            getModel().notifyDataChanged(new AboutLoadEvent(System.currentTimeMillis(), 0, null));
            // The request goes out only if the status is still LOADING after listeners have run. A
            // listener that changes the status during notifyDataChanged suppresses the load.
            if (ModelStatus.LOADING == getModel().getStatus()) {
                // Sends a GET to the configured base URL with a logpage parameter; caching is
                // disabled and the body is parsed into AboutBaseBean.
                String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/aboutus";
                Map<String, String> param = new HashMap<String, String>();
                param.put("logpage", "About");
                request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, AboutBaseBean.class, param);
                BNApplication.getInstance().mapiService().exec(request, requestHandler);
            }
        }

        @Override
        public void cancelLoad() {
            // Called from AboutPageCtrl.onDestroy; it does nothing if startLoad never sent a
            // request.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
        }

        class AboutRequestHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object result) {
                // Every finished request goes through handleBean, which decides between success
                // and failure.
                AboutBaseBean data = (AboutBaseBean)result;
                handleBean(request, response, data);
            }

            public void handleBean(MApiRequest request, MApiResponse response, AboutBaseBean bean) {
                try {
                    // Reads the result from the response. A null result or null data, or an
                    // exception such as a failed cast, sets status LOAD_FAILED and sends an event with
                    // source 0.
                    getModel().baseBean = (AboutBaseBean)response.result();
                    if (getModel().baseBean != null && getModel().baseBean.data != null) {
                        getModel().setStatus(ModelStatus.NORMAL);
                        // Source LOAD_SUCCESS tells AboutPageView.updateView that baseBean.data is
                        // non-null, so it can build rows from it.
                        AboutLoadEvent event = new AboutLoadEvent(System.currentTimeMillis(), LOAD_SUCCESS, null);
                        getModel().notifyDataChanged(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This check runs after the try. An exception thrown after setStatus(NORMAL), for
                // example by a listener, therefore does not turn a success into a failure.
                if (ModelStatus.LOADING == getModel().getStatus()) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                    getModel().notifyDataChanged(new AboutLoadEvent(System.currentTimeMillis(), 0, null));
                }

            }

            @Override
            public void onServerError(MApiRequest request, MApiResponse response, String exception) {
                super.onFail(request, response, exception);
                // Server errors set status LOAD_FAILED, and network errors set LOAD_FAILED_NET. Both send an event with
                // source 0, so the view draws no list.
                getModel().setStatus(ModelStatus.LOAD_FAILED);
                getModel().notifyDataChanged(new AboutLoadEvent(System.currentTimeMillis(), 0, null));
            }

            @Override
            protected void onNetError(MApiRequest request, MApiResponse response, String exception) {
                super.onNetError(request, response, exception);
                getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                getModel().notifyDataChanged(new AboutLoadEvent(System.currentTimeMillis(), 0, null));
            }

        }
    }

}
