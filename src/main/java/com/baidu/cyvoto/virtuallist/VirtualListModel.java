/*
 * Holds the deal list for the "Virtual" page. Its ModelController posts a search request with the
 * page index, the chosen city and the located city. The nested ResultHandler copies the returned
 * tuan_list into items and passes it to the pull-to-refresh command. On success it sets status
 * NORMAL and fires a LOAD_SUCCESS event; on failure it sets LOAD_FAILED and fires an event of type
 * 0. currentCity must be set before startLoad for city_id to be sent.
 */
package com.baidu.cyvoto.virtuallist;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.LocationService;

import java.util.ArrayList;
import java.util.HashMap;

public class VirtualListModel extends PTRListPageModel {

    public VirtualBaseBean mTopicBaseBean;
    public static final int LOAD_SUCCESS = 1;
    public City currentCity;
    private static final long serialVersionUID = 1L;

    /**
     * Replaced in full on each successful load, never appended to.
     */
    public ArrayList<Groupon> items = new ArrayList<Groupon>();

    public VirtualListModel() {
        super();
    }

    public VirtualListModel(Uri uri) {
        super();
    }

    static class ModelController extends PTRListModelController<VirtualListModel> {

        /**
         * Keeps the last issued request so the next startLoad can abort it. The handler is created
         * once and reused by every load.
         */
        private MApiRequest request;
        private ResultHandler resultHandler;

        class VirtualEvent extends PageModel.ModelChangeEvent {

            protected VirtualEvent(long timeStamp, int type, String data) {
                super(timeStamp, type, data);
            }
        }

        public ModelController(VirtualListModel model) {
            super(model);
        }

        public ModelController(Uri uri) {
            super(new VirtualListModel(uri));
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {
        }

        @Override
        public void startLoad(int pageIndexInCommand, int pageSizeInCommand) {
            // A refresh while a request is pending first aborts that request, so the shared
            // handler is not driven by two requests at once.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, resultHandler, true);
            }
            if (resultHandler == null) {
                resultHandler = new ResultHandler();
            }
            getModel().setStatus(ModelStatus.LOADING);
            if (ModelStatus.LOADING == getModel().getStatus()) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The page index is sent as text, so index 0 becomes "0". The page size is always
                // "20".
                params.put("page_idx", "" + pageIndexInCommand);
                params.put("goods_per_page", "" + 20);
                params.put("logpage", "Virtual");

                // city_id is sent only after the page controller has stored a city. locate_city_id
                // is sent only when the location service has a fix.
                if (((VirtualListModel) getModel()).currentCity != null) {
                    params.put("city_id", "" + ((VirtualListModel) getModel()).currentCity.cityId);
                }
                LocationService locationService = BNApplication.instance().locationService();
                if (locationService.hasLocation()) {
                    params.put("locate_city_id", locationService.location().getCityCode());
                }

                // The shop server's host setting (BNEnvType.SERVER_PROPERTY) points it at this machine.
                String local = BNEnvType.localServerUrl();
                // Uses the local server base when localServerUrl returns non-null, otherwise the
                // fixed host, and appends the same search path to either.
                String url = (local != null ? local : "http://203.0.113.12:8687") + "/naserver/search/commonitem";

                // The response is parsed into VirtualBaseBean and delivered to resultHandler.
                request = BasicMApiRequest.mapiPost(url,
                        VirtualBaseBean.class,params);
                BNApplication.getInstance().mapiService().exec(request, resultHandler);
            }
        }


        public class ResultHandler extends SimpleRequestHandler<VirtualBaseBean> {
            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, VirtualBaseBean mTopicBaseBean) {
                applyResult(request, response, mTopicBaseBean);
            }

            public void applyResult(MApiRequest request, MApiResponse response, VirtualBaseBean mTopicBaseBean) {
                AsyncPageCommand pullCommand = (AsyncPageCommand) getPTRCommand();
                // With a null bean or null data, the command gets its empty message, no model
                // event fires, and the status is left as startLoad set it.
                if (mTopicBaseBean == null || mTopicBaseBean.data == null) {
                    pullCommand.callbackEmptyMessage();

                } else {
                    if (getModel().items == null) {
                        getModel().items = new ArrayList<Groupon>();
                    }
                    // Clearing first means items holds only this response. For example, a
                    // tuan_list of 3 entries leaves items at size 3.
                    getModel().items.clear();
                    getModel().mTopicBaseBean = mTopicBaseBean;
                    if (mTopicBaseBean.data.tuan_list != null) {
                        for (int i = 0; i < mTopicBaseBean.data.tuan_list.length; i++) {
                            getModel().items.add(mTopicBaseBean.data.tuan_list[i]);
                        }
                    }
                    // hasNext is always false, so the list never asks for a further page. The last
                    // argument marks a first page when the page manager's start index is 0.
                    boolean hasNext = false;
                    CommandResult commandResult = pullCommand.generateResult(getModel().items, hasNext, pullCommand.getPageManager().getStartIndex() == 0);
                    getPTRCommand().callback(commandResult);
                    // Status and the change event follow the command callback, so listeners see
                    // NORMAL only once the list has its data.
                    getModel().setStatus(ModelStatus.NORMAL);
                    getModel().notifyDataChanged(new VirtualEvent(System.currentTimeMillis(), LOAD_SUCCESS, null));
                }
            }

            @Override
            public void onFail(MApiRequest request, MApiResponse response, String errorMessage) {
                super.onFail(request, response, errorMessage);
                // Event type 0 separates failure from LOAD_SUCCESS, which is 1.
                getModel().setStatus(ModelStatus.LOAD_FAILED);
                getModel().notifyDataChanged(new VirtualEvent(System.currentTimeMillis(), 0, null));
            }
        }

    }
}
