/*
 * Holds a multi-day recommendation list built from a Uri and loads it in batches of
 * DAY_PER_REQUEST days counting back from a start date. ModelController.startLoad derives the
 * start day and batch size from requestIndex; RecommendRequestHandler appends each day's groups to
 * items2 and its label to header, advances requestIndex and notifies listeners with a TopicEvent.
 * requestIndex 0 marks a fresh load: startDate is reset from server time and the lists are cleared
 * when the reply arrives. sendPushBack posts a removal request whose handler reports
 * DELETE_SUCCESS through the same model.
 */
package com.baidu.cyvoto.dayrecommend;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.Loadable;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.CitySectionedAdapter;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NDayRecommendModel extends DefaultPageModel {

    public String situationid;

    /**
     * Total number of days to load; it caps requestIndex and shrinks the last batch.
     */
    public int daysize = 7;

    public String startday;

    public String dealsize;

    public String strsitelist;

    public String type;

    public String city_id;

    private static final long serialVersionUID = -5200419407550487002L;

    /**
     * Days asked for per request; requestIndex advances by this amount after each successful
     * reply.
     */
    public static final int DAY_PER_REQUEST = 2;

    public static final int LOAD_SUCCESS = 1;

    /**
     * Status and event code set by the delete handler when the server reports errno 0.
     */
    public static final int DELETE_SUCCESS = 2;

    /**
     * Day labels parallel to items2: header.get(i) names the groups in items2.get(i).
     */
    public final ArrayList<String> header = new ArrayList<String>();

    /**
     * Formats the startDay request parameter as eight digits, year then month then day.
     */
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyyMMdd");
    /**
     * Anchor for the batches: set from server time when requestIndex is 0; each request then goes
     * back requestIndex days from it.
     */
    public Date startDate;
    /**
     * 按天分组的推荐数据
     */
    public final ArrayList<ArrayList<DayRecommendGroup>> items2 =
            new ArrayList<ArrayList<DayRecommendGroup>>();

    /**
     * 要删除的项
     */
    public DayRecommendGroup mDeleteGroupon;

    /**
     * 请求序号，每次增加2：0,2,4
     */
    public int requestIndex = 0;

    /**
     * 推荐日列表
     */
    public List<CitySectionedAdapter.Section> listSection;
    public CitySectionedAdapter.Sections sections = new CitySectionedAdapter.Sections();

    /**
     * Tries the short r-keys first and the descriptive names second. Without a type parameter,
     * situationid defaults to "1" and daysize falls back to 7 through parseIntOrDefault; with any
     * type, fixed values overwrite whatever situationid was read.
     */
    public NDayRecommendModel(Uri uri) {

        type = uri.getQueryParameter("type");

        situationid = uri.getQueryParameter("r1");
        if (ValueUtil.isEmpty(situationid)) {
            situationid = uri.getQueryParameter("situationid");
        }

        if (type == null) {
            if (ValueUtil.isEmpty(situationid)) {
                situationid = "1";
            }
            startday = uri.getQueryParameter("r2");

            String strdaysize = uri.getQueryParameter("r3");

            dealsize = uri.getQueryParameter("r4");

            strsitelist = uri.getQueryParameter("r5");

            if (ValueUtil.isEmpty(startday)) {
                startday = uri.getQueryParameter("startday");
            }
            if (ValueUtil.isEmpty(strdaysize)) {
                strdaysize = uri.getQueryParameter("daysize");
            }
            if (ValueUtil.isEmpty(dealsize)) {
                dealsize = uri.getQueryParameter("dealsize");
            }
            if (ValueUtil.isEmpty(strsitelist)) {
                strsitelist = uri.getQueryParameter("strsitelist");
            }

            daysize = OrderUtils.parseIntOrDefault(strdaysize, 7);

        }
        else {
            situationid = "2";

            strsitelist = "0";

            startday = "20141010";

            dealsize = "6";

        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Drives the network calls for one model; the load and delete requests are kept so a new call,
     * or cancelLoad, can abort the one still in flight.
     */
    static class ModelController implements Loadable {

        private NDayRecommendModel model;

        private RecommendRequestHandler loadHandler;

        private DeleteRequestHandler deleteHandler;

        private MApiRequest loadRequest;

        private MApiRequest deleteRequest;

        /**
         * Both constructors create the load handler and mark the model LOADING; the delete handler
         * is made on the first sendPushBack.
         */
        public ModelController(Uri uri) {
            this.model = new NDayRecommendModel(uri);
            loadHandler = new RecommendRequestHandler(this.model);
            needLoad();
        }

        public NDayRecommendModel getModel() {
            return model;
        }

        public ModelController(NDayRecommendModel model) {
            this.model = model;
            loadHandler = new RecommendRequestHandler(this.model);
            needLoad();
        }

        /**
         * Always asks for a load, marking the model LOADING first.
         */
        @Override
        public boolean needLoad() {

            getModel().setStatus(ModelStatus.LOADING);

            return true;
        }

        /**
         * Aborts whichever requests were started; deleteHandler exists whenever deleteRequest
         * does, as both are set in sendPushBack.
         */
        @Override
        public void cancelLoad() {
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, loadHandler, true);
            }

            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(deleteRequest, deleteHandler, true);

            }

        }

        @Override
        public void startLoad() {

            // An event with status 0 goes out before the request so observers can show loading;
            // any running load is then replaced.
            getModel().notifyDataChanged(
                    new TopicEvent(System.currentTimeMillis(), 0, null));
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, loadHandler, true);
            }
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/pushdaily";
            HashMap params = new HashMap();
            if (getModel().requestIndex == 0) {
                getModel().startDate = new Date(DateUtil.serverTimeMillis());
            }
            // With daysize 7, requestIndex 0, 2, 4, 6 sends startDay of startDate minus 0, 2, 4, 6
            // days and daySize 2, 2, 2, then 1 from min(2, 7 - 6).
            Calendar car = Calendar.getInstance();
            car.setTime(getModel().startDate);
            car.add(Calendar.DATE, 0 - getModel().requestIndex);
            params.put("startDay", getModel().FORMAT_DATE.format(car.getTime()));
            params.put("dealSize", getModel().dealsize);
            params.put(
                    "daySize",
                    String.valueOf(Math.min(DAY_PER_REQUEST, getModel().daysize
                            - getModel().requestIndex)));
            params.put("str_site_list", getModel().strsitelist);
            params.put("situationId", getModel().situationid);
            params.put("logpage", "RecommendDaily");
            loadRequest =
                    BasicMApiRequest.mapiPost(url, DayRecommendBaseEntity.class, params);
            BNApplication.getInstance().mapiService().exec(loadRequest, loadHandler);
        }

        /**
         * 删除推荐
         */
        public void sendPushBack(String deal_id, String day, String deal_pos, int site_id,
                String recDetailID) {

            // A new removal replaces one still running; the site id is sent as its decimal string.
            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService()
                        .abort(deleteRequest, deleteHandler, true);

            }
            if (deleteHandler == null) {
                deleteHandler = new DeleteRequestHandler();
            }
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/pushback";
            HashMap params = new HashMap();
            params.put("dealId", deal_id);
            params.put("dealPos", deal_pos);
            params.put("recDay", day);
            params.put("s", recDetailID);
            params.put("str_site_list", site_id + "");
            params.put("logpage", "RecommendDaily");
            deleteRequest = BasicMApiRequest.mapiPost(url, DayDeleteBaseEntity.class, params);
            BNApplication.getInstance().mapiService().exec(deleteRequest, deleteHandler);

        }

        /**
         * Turns a load reply into model state; unlike the delete handler it also reports server
         * and network failures.
         */
        public class RecommendRequestHandler extends SimpleRequestHandler {

            private NDayRecommendModel model;

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object obj) {
                handleResponse(request, response, (DayRecommendBaseEntity)obj);
            }

            public RecommendRequestHandler(NDayRecommendModel model) {
                this.model = model;
            }

            public void handleResponse(MApiRequest request, MApiResponse response,
                    DayRecommendBaseEntity obj) {

                // A null reply leaves the model and requestIndex untouched and sends no event.
                if (obj != null) {
                    DayRecommendBaseEntity responseBean = (DayRecommendBaseEntity)response.result();

                    // Only the first batch of a fresh load clears earlier days; later batches
                    // append.
                    if (model.requestIndex == 0) {
                        model.items2.clear();
                        model.header.clear();
                    }

                    if (responseBean.data.list != null) {
                        DayRecommendEntity[] array = responseBean.data.list;

                        for (int i = 0; i < array.length; i++) {
                            DayRecommendEntity item = array[i];
                            if (item.bn_rp_svr_result != null) {
                                ArrayList<DayRecommendGroup> items =
                                        new ArrayList<DayRecommendGroup>();
                                for (int j = 0; j < item.bn_rp_svr_result.length; j++) {
                                    DayRecommendGroup groupon = item.bn_rp_svr_result[j];
                                    // Each group is stamped with its day label and date so it
                                    // carries them outside the per-day list.
                                    groupon.recommendDay = item.day;
                                    groupon.date = item.date;
                                    items.add(item.bn_rp_svr_result[j]);
                                }
                                // Days with no groups get neither a list nor a header entry, which
                                // keeps header and items2 aligned.
                                if (items.size() != 0) {
                                    model.items2.add(items);
                                    model.header.add(item.day);
                                }

                            }

                        }

                    }

                    // EMPTY only when no batch so far produced a group, since items2 accumulates
                    // across batches.
                    if (model.items2.size() == 0) {
                        model.setStatus(ModelStatus.EMPTY);
                    }
                    else {
                        model.setStatus(ModelStatus.NORMAL);
                    }

                    // Capped at daysize: with daysize 7 it goes 0, 2, 4, 6, 7.
                    model.requestIndex = Math.min(model.daysize, model.requestIndex
                            + DAY_PER_REQUEST);

                    // Status 1 equals LOAD_SUCCESS.
                    TopicEvent event =
                            new TopicEvent(System.currentTimeMillis(), 1,
                                    null);
                    model.notifyDataChanged(event);

                }

            }

            /**
             * Failures leave requestIndex as it was, so the next startLoad asks for the same days
             * again.
             */
            @Override
            public void onServerError(MApiRequest request, MApiResponse response,
                    String errorMessage) {
                super.onFail(request, response, errorMessage);

                model.setStatus(ModelStatus.LOAD_FAILED);
                model.notifyDataChanged(new TopicEvent(System.currentTimeMillis(),
                        0, null));
            }

            @Override
            protected void onNetError(MApiRequest request, MApiResponse response,
                    String errorMessage) {
                super.onNetError(request, response, errorMessage);

                model.setStatus(ModelStatus.LOAD_FAILED_NET);
                model.notifyDataChanged(new TopicEvent(System.currentTimeMillis(),
                        0, null));
            }
        }

        /**
         * Change event with a status code: 0 on load start and failure, 1 on load success,
         * DELETE_SUCCESS after a removal.
         */
        class TopicEvent extends PageModel.ModelChangeEvent {

            private static final long serialVersionUID = 8993907790980200191L;

            protected TopicEvent(long timeStamp, int status, String message) {
                super(timeStamp, status, message);
            }
        }

        public class DeleteRequestHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object obj) {
                handleResponse(request, response, (DayDeleteBaseEntity)obj);
            }

            public void handleResponse(MApiRequest request, MApiResponse response,
                    DayDeleteBaseEntity obj) {

                // Only errno 0 counts as success; any other reply leaves the status unchanged and
                // sends no event.
                if (obj != null && obj.errno == 0) {

                    getModel().setStatus(DELETE_SUCCESS);

                    TopicEvent event =
                            new TopicEvent(System.currentTimeMillis(), DELETE_SUCCESS, null);
                    getModel().notifyDataChanged(event);

                }

            }
        }

    }
}
