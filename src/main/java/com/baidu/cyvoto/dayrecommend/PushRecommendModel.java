/*
 * Loads one list of pushed recommendations for an event id and feeds it to a pull-to-refresh list.
 * The model reads its request parameters from a Uri; ModelController.startLoad posts one request
 * whose parameters do not use startIndex or pageSize, so each call fetches the same list.
 * PushListRequestHandler replaces items with the reply, hands them to the list's page command and
 * marks the model NORMAL, or reports an empty message when the reply has no data.
 */
package com.baidu.cyvoto.dayrecommend;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class PushRecommendModel extends PTRListPageModel {

    private static final long serialVersionUID = 1L;

    public static final int LOAD_SUCCESS = 1;

    public String eventid;

    public String dealsize;

    public String strsitelist;

    public PushRecommendBase mTopicBaseBean;

    /**
     * Leaves the request parameters null; items is still created by its initializer.
     */
    public PushRecommendModel() {

    }

    /**
     * Replaced, not appended, on every successful load.
     */
    public ArrayList<Groupon> items = new ArrayList<Groupon>();

    /**
     * Each parameter comes from its short r-key and, when that is empty, from its descriptive
     * name.
     */
    public PushRecommendModel(Uri uri) {

        eventid = uri.getQueryParameter("r6");

        dealsize = uri.getQueryParameter("r4");

        strsitelist = uri.getQueryParameter("r5");

        if (ValueUtil.isEmpty(eventid)) {
            eventid = uri.getQueryParameter("eventid");

        }
        if (ValueUtil.isEmpty(dealsize)) {
            dealsize = uri.getQueryParameter("dealsize");

        }
        if (ValueUtil.isEmpty(strsitelist)) {
            strsitelist = uri.getQueryParameter("strsitelist");

        }
    }

    static class ModelController extends PTRListPageModel.PTRListModelController<PushRecommendModel> {
        public ModelController(PushRecommendModel model) {
            super(model);
        }

        public ModelController(Uri uri) {
            super(new PushRecommendModel(uri));
        }

        /**
         * Always allows a load; unlike the daily model it sets no status first.
         */
        @Override
        public boolean needLoad() {
            return true;
        }


        private PushListRequestHandler pushListHandler;

        private MApiRequest loadRequest;

        /**
         * Before the first startLoad there is no request to abort.
         */
        @Override
        public void cancelLoad() {

            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, pushListHandler, true);
            }
        }

        /**
         * Aborts a load still in flight so no reply is handled after destruction.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, pushListHandler, true);
            }

        }

        /**
         * Replaces any running load; the handler is created once and reused.
         */
        @Override
        public void startLoad(int startIndex, int pageSize) {
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, pushListHandler, true);
            }
            if (pushListHandler == null) {
                pushListHandler = new PushListRequestHandler();
            }
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/pushlist";
            HashMap params = new HashMap();
            params.put("eventId", getModel().eventid);
            params.put("dealSize", getModel().dealsize);
            params.put("str_site_list", getModel().strsitelist);
            params.put("logpage", "PushRecommend");
            loadRequest =
                    BasicMApiRequest.mapiPost(url, PushRecommendBase.class, params);
            BNApplication.getInstance().mapiService().exec(loadRequest, pushListHandler);
        }

        class TopicEvent extends PageModel.ModelChangeEvent {

            private static final long serialVersionUID = 8993907790980200191L;

            protected TopicEvent(long timeStamp, int status, String message) {
                super(timeStamp, status, message);
            }
        }

        public class PushListRequestHandler extends
                AutoCallbackErrorRequestHandler<PushRecommendBase> {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, PushRecommendBase obj) {
                handleResponse(request, response, obj);
            }

            public void handleResponse(MApiRequest request, MApiResponse response,
                    PushRecommendBase obj) {

                // Cast to reach generateResult and the page manager.
                AsyncPageCommand ptrCommand = (AsyncPageCommand)getPTRCommand();
                if (obj != null && obj.data != null) {

                    if (getModel().items == null) {
                        getModel().items = new ArrayList<Groupon>();
                    }

                    getModel().items.clear();

                    getModel().mTopicBaseBean = obj;

                    // Groupons are copied in reply order; the whole reply is kept in
                    // mTopicBaseBean.
                    for (int i = 0; i < obj.data.list.length; i++) {
                        getModel().items.add(obj.data.list[i]);
                    }

                    // The third argument is true only when the page manager's start index is 0,
                    // the first page.
                    CommandResult result =
                            ptrCommand.generateResult(getModel().items, false,
                                    ptrCommand.getPageManager().getStartIndex() == 0);
                    getPTRCommand().callback(result);
                    getModel().setStatus(ModelStatus.NORMAL);

                    // Event status LOAD_SUCCESS, that is 1.
                    TopicEvent event = new TopicEvent(System.currentTimeMillis(), LOAD_SUCCESS, null);
                    getModel().notifyDataChanged(event);

                }

                else {
                    // A null reply or null data yields the empty message; status and items keep
                    // their earlier values.
                    ptrCommand.callbackEmptyMessage();
                }

            }
        }

    }
}
