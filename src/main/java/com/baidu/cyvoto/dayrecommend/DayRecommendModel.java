/*
 * Page model for the daily recommendation list. Its controller posts the model's query fields to
 * the daily recommendation endpoint and flattens the reply's per-day groups into the items list.
 * It then hands the list to the pull-to-refresh command, marks the model normal and fires a
 * LOAD_SUCCESS change event. A second handler marks the model normal and fires DELETE_SUCCESS for
 * successful delete replies. Cancel and destroy abort both requests.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 天天推荐页数据模型
 *
 */
public class DayRecommendModel extends PTRListPageModel {

    private static final long serialVersionUID = 1L;
    /**
     * Status codes carried by the handlers' change events, so observers can tell a finished load
     * from a finished delete.
     */
    public static final int LOAD_SUCCESS = 1;
    public static final int DELETE_SUCCESS = 2;
    public ArrayList<DayRecommendGroup> items = new ArrayList<DayRecommendGroup>();
    /**
     * strsitelist, dealsize, daysize, situationid and startday are read on every startLoad and
     * sent as request parameters.
     */
    public String strsitelist;
    public String dealsize;
    public String daysize;
    public String city_id;
    public String type;
    public String situationid;
    public String startday;
    //删除的推荐
    public DayRecommendGroup mDeleteGroupon;

    static class ModelController extends PTRListPageModel.PTRListModelController<DayRecommendModel> {
        private MApiRequest loadRequest;
        private MApiRequest deleteRequest;
        private LoadHandler loadHandler;
        private DeleteHandler deleteHandler;


        @Override
        public boolean needLoad() {
            // Always reports that loading is needed, after first marking the model NEED_LOAD.
            getModel().setStatus(ModelStatus.NEED_LOAD);
            return true;
        }

        @Override
        public void cancelLoad() {
            // Aborts whichever of the load and delete requests exist; onDestroy repeats the same
            // steps.
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, loadHandler, true);
            }

            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService().abort(deleteRequest, deleteHandler, true);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, loadHandler, true);
            }

            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService().abort(deleteRequest, deleteHandler, true);
            }
        }

        @Override
        public void startLoad(int start, int max) {

            // The previous load request is aborted first. The handler is created once and reused
            // across loads, so the aborts here, in cancelLoad and in onDestroy can pass it.
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, loadHandler, true);
            }

            if (loadHandler == null) {
                loadHandler = new LoadHandler();
            }

            String url = BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/user/pushdaily";

            Map<String, String> params = new HashMap<String, String>();
            params.put("startDay", getModel().startday);
            params.put("dealSize", getModel().dealsize);
            params.put("daySize", getModel().daysize);
            params.put("str_site_list", getModel().strsitelist);
            params.put("situationId", getModel().situationid);
            params.put("logpage", "RecommendDaily");

            loadRequest = BasicMApiRequest.mapiPost(url,
                    DayRecommendBaseEntity.class, params);

            BNApplication.getInstance().mapiService().exec(loadRequest, loadHandler);
        }

        protected ModelController() {
            super(null);
        }

        class TopicEvent extends PageModel.ModelChangeEvent {
            private static final long serialVersionUID = 8993907790980200191L;

            protected TopicEvent(long timestamp, int status,
                                 String exceptionInfo) {
                super(timestamp, status, exceptionInfo);
            }
        }


        public class LoadHandler extends AutoCallbackErrorRequestHandler<DayRecommendBaseEntity> {

            @Override
            public void onRequestFinish(MApiRequest request,
                                        MApiResponse response, DayRecommendBaseEntity result) {
                handleLoadResult(request, response, result);
            }

            public void handleLoadResult(MApiRequest request, MApiResponse response,
                                  DayRecommendBaseEntity result) {

                // The command must be an AsyncPageCommand, or the cast fails.
                AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();

                // An empty reply leaves the items and the status untouched and fires no event.
                if (result == null || result.data == null) {
                    command.callbackEmptyMessage();
                    return;
                }

                if (getModel().items == null) {
                    getModel().items = new ArrayList<DayRecommendGroup>();
                }

                // Each load replaces the list instead of appending, so the items hold only the
                // latest reply.
                getModel().items.clear();

                if (null != result.data.list) {
                    DayRecommendEntity[] data = result.data.list;

                    for (int i = 0; i < data.length; i++) {
                        DayRecommendEntity entity = data[i];
                        // Example: two days with 3 and 2 groups give 5 items in day order, each
                        // stamped with its own day's recommendDay and date. A day without groups
                        // adds nothing.
                        if (null != entity.bn_rp_svr_result) {

                            for (int j = 0; j < entity.bn_rp_svr_result.length;
                                 ++j) {
                                entity.bn_rp_svr_result[j].recommendDay
                                        = entity.day;
                                entity.bn_rp_svr_result[j].date =
                                        entity.date;
                                getModel().items.add(entity.bn_rp_svr_result[j]
                                );
                            }
                        }
                    }
                }

                // The last flag is true only when the page manager's start index is 0.
                CommandResult ret = command.generateResult(getModel().items,
                        false, command.getPageManager().getStartIndex()
                                == 0);

                getPTRCommand().callback(ret);

                // The status change and event come after the command callback, so the list has
                // already been delivered when observers receive LOAD_SUCCESS.
                getModel().setStatus(ModelStatus.NORMAL);

                TopicEvent event = new TopicEvent(System
                        .currentTimeMillis(), LOAD_SUCCESS, null);
                getModel().notifyDataChanged(event);

            }

        }

        public class DeleteHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(MApiRequest request,
                                        MApiResponse response, Object result) {
                // Casts the untyped result to DayDeleteBaseEntity, so a result of any other type
                // makes the cast fail.
                handleDeleteResult(request, response,
                        (DayDeleteBaseEntity) result);
            }

            public void handleDeleteResult(MApiRequest request, MApiResponse response
                    , DayDeleteBaseEntity result) {

                // A null reply or a non-zero errno is dropped silently: the status stays as it is
                // and no event fires.
                if (result == null || result.errno != 0) {
                    return;
                }
                getModel().setStatus(ModelStatus.NORMAL);

                TopicEvent event = new TopicEvent(System
                        .currentTimeMillis(), DELETE_SUCCESS,
                        null);
                getModel().notifyDataChanged(event);
            }

        }
    }
}
