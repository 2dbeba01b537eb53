/*
 * Loads one page of a topic's goods list from the server and stores it on the model.
 * ModelController.startLoad posts the request and keeps it in pendingRequest, so cancelLoad,
 * onDestroy or a new startLoad can abort it. TopicDataHandler then copies special_list into items
 * and keeps the whole response in mTopicBaseBean. It hands the page to the pull-to-refresh command
 * and notifies listeners with a TopicEvent whose source is LOAD_SUCCESS.
 */
package com.baidu.cyvoto.topic;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专题列表
 */
public class TopicModel extends PTRListPageModel {

    private static final long serialVersionUID = 1L;
    /**
     * Used as the event source; TopicPageView fills its header only for events with this source.
     */
    public static final int LOAD_SUCCESS = 1;
    public ArrayList<Groupon> items = new ArrayList<Groupon>();

    public String special_id;

    public String city_id;
    public TopicBaseBean mTopicBaseBean;

    public TopicModel() {
    }

    public TopicModel(Uri uri) {
        super();
        // Stays null when the URI has no "specialid" query parameter.
        special_id = uri.getQueryParameter("specialid");
    }

    static class ModelController extends
            PTRListModelController<TopicModel> {

        private TopicDataHandler requestHandler;

        private MApiRequest pendingRequest;

        class TopicEvent extends PageModel.ModelChangeEvent {
            private static final long serialVersionUID = 8993907790980200191L;
            /**
             * Set to true only when the response's share_display is exactly "1".
             */
            public boolean isShowShareBtn = false;
            protected TopicEvent(long timestamp, int source, String message) {
                super(timestamp, source, message);
            }

        }

        public ModelController(TopicModel model) {
            super(model);
        }

        public ModelController(Uri uri) {
            super(new TopicModel(uri));
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {
            if (pendingRequest != null) {
                BNApplication.getInstance().mapiService().abort(pendingRequest, requestHandler, true);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (pendingRequest != null) {
                BNApplication.getInstance().mapiService().abort(pendingRequest, requestHandler, true);
            }
        }

        @Override
        public void startLoad(int pageStart, int pageSize) {
            // Abort any earlier request first, so this controller has at most one request in
            // flight and an older reply cannot overwrite a newer page.
            if (pendingRequest != null) {
                BNApplication.getInstance().mapiService().abort(pendingRequest, requestHandler, true);
            }
            // The handler is created once and reused for every load and abort.
            if (requestHandler == null) {
                requestHandler = new TopicDataHandler();
            }
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/special";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("special_id", getModel().special_id);
            params.put("logpage", "ActivityList");
            // page_idx is pageStart plus one; for example, pageStart 0 sends "1".
            params.put("page_idx", "" + (pageStart + 1));
            params.put("goods_per_page", "15");
            // The response body is parsed into TopicBaseBean and delivered to requestHandler.
            pendingRequest = BasicMApiRequest.mapiPost(url, TopicBaseBean.class, params);
            BNApplication.getInstance().mapiService().exec(pendingRequest, requestHandler);
        }

        /**
         * 专题请求回调
         */
        public class TopicDataHandler extends
                AutoCallbackErrorRequestHandler<TopicBaseBean> {

            public TopicDataHandler() {

            }

            public void onRequestFinish(MApiRequest request,
                                        MApiResponse response, TopicBaseBean topicResult) {
                handleResult(request, response, topicResult);
            }

            public void handleResult(MApiRequest request, MApiResponse response, TopicBaseBean topicResult) {
                AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                // A missing body, data or special_list ends the load as an empty page. items
                // and mTopicBaseBean keep their previous values.
                if (topicResult == null || topicResult.data == null
                        || topicResult.data.special_list == null) {
                    command.callbackEmptyMessage();
                    return;
                }

                // Recreate the list if it was set to null, so the clear and add calls below never
                // fail.
                if (getModel().items == null) {
                    getModel().items = new ArrayList<Groupon>();
                }

                // items is emptied first, so after this it holds only the goods of the newest
                // response.
                getModel().items.clear();
                // The full response is kept for the page controller's share action and for the
                // view's header and click handling.
                getModel().mTopicBaseBean = topicResult;

                for (int i = 0; i < topicResult.data.special_list.length; i++) {
                    getModel().items.add(topicResult.data.special_list[i]);
                }
                int startIndex = command.getPageManager().getStartIndex();

                CommandResult result = command.generateResult(
                        getModel().items, topicResult.data.hasmore == 1, startIndex == 0);
                getPTRCommand().callback(result);
                getModel().setStatus(ModelStatus.NORMAL);
                TopicEvent event = new TopicEvent(System.currentTimeMillis(),
                        LOAD_SUCCESS, null);
                // A null or empty share_display leaves isShowShareBtn false, and any value other
                // than "1" also gives false.
                if(!TextUtils.isEmpty(topicResult.data.share_display)){
                    event.isShowShareBtn = topicResult.data.share_display.equals("1")? true : false;
                }
                // Listeners get the event: TopicPageCtrl.onDataChanged reads isShowShareBtn, and
                // TopicPageView.updateView checks the LOAD_SUCCESS source.
                getModel().notifyDataChanged(event);
            }
        }
    }
}
