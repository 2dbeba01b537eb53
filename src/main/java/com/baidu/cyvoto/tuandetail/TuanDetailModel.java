/*
 * Builds the deal-detail page model from a launch URI and drives its network loading. The
 * constructor pulls the deal id, area, source and distance parameters out of the URI.
 * DetailController reads them back through the getters to build its requests. When a detail
 * response arrives, cached or live, the controller stores or merges it into the model's shared
 * tuanDetailBean and, once per controller, fires the related-search and UGC requests, whose
 * results are copied into that same bean. Each stage is reported as a TuanDetailModelChangeEvent,
 * and the shared loadFlag counter decides when the all-done event goes out.
 */
package com.baidu.cyvoto.tuandetail;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 详情页面数据模型<br>
 * 负责提供团详情页面的所有数据<br>
 * 页面消去时取消数据的更新<br>
 */
public class TuanDetailModel extends DefaultPageModel {
    /**
     * Query keys read by the constructor. An absent or empty TUAN_ID value makes the model INVALID
     * and stops parsing, so every later field keeps its initial value.
     */
    public static final String TUAN_ID = "tuanid";
    public static final String CID = "cid";
    public static final String TUAN_S = "s";

    /**
     * Parsed as an integer. 1 sets is_cinema to "1". 2 sets is_sharewifi_push and leaves is_cinema
     * at its initial "". Any other value, or a parse that throws, sets it to "0".
     */
    private static final String FROM_TYPE = "fromtype";

    /**
     * Sent as seller_id by both the detail and the refresh request.
     */
    private static final String SELL_ID = "sellid";
    // 主数据体
    private TuanDetailBean tuanDetailBean;
    // 离线数据体(localCache)
    protected TuanDetailBean offLineTuanDetailBean;
    // 请求参数
    protected String tuanid = "";
    private static final long serialVersionUID = -852886313734717658L;

    private static final String TAG = TuanDetailModel.class.getSimpleName();

    /**
     * These start as "" and the constructor reads most of them with a "" fallback.
     */
    protected String sellid = "";
    protected String areaname = "";
    protected String areaid = "";
    /**
     * Unlike its neighbours, cid has no default: it stays null when the URI lacks it, and
     * requestDetail only sends it when non-empty.
     */
    protected String cid;
    /**
     * Selects how areaid is sent and patched into responses: 101 means biz_id, 102 means
     * last_level_cate_id, and any other value, including the default 0, means neither.
     */
    protected int areatype;
    protected String location = "";
    protected String S = "";
    protected int collectionState = 0;
    protected String is_cinema = "";
    protected boolean is_sharewifi_push = false;
    /**
     * Counts calls to notifyRequestDone. Only the call that brings it to exactly 2 emits
     * MSG_ALLREQUEST_DONE, and getLoadFlag exposes this same instance to other code.
     */
    protected AtomicInteger loadFlag = new AtomicInteger(0);
    /**
     * Stamped with the wall-clock time in startLoad; -1 means loading has not started.
     */
    long timestart = -1;

    /**
     * Copied verbatim from the URI, so each may be null. The detail request sends them even then,
     * putting null values into its parameter map.
     */
    public String user_distance_status;
    public String user_distance;//用户距离
    public String sname;

    // 购物车请求控制
    public boolean mIsNeedToSendShoppingCartAddRequest;

    public boolean mIsNeedToSendFavoriteRequest;

    public boolean mLoginStatus = false;

    /**
     * Only when this equals 1 do the detail, refresh and search requests add is_nearby and
     * locate_city_id.
     */
    public int is_nearby = 0;
    public String locate_city_id = "";

    /**
     * Status is LOADING before parsing. A null URI or an empty tuanid switches it to INVALID and
     * returns early, leaving all other fields at their defaults.
     */
    public TuanDetailModel(Uri uri) {
        setStatus(ModelStatus.LOADING);
        if (uri == null) {
            setStatus(ModelStatus.INVALID);
            return;
        }
        tuanid = uri.getQueryParameter(TUAN_ID);
        if (ValueUtil.isEmpty(tuanid)) {
            setStatus(ModelStatus.INVALID);
            return;
        }
        cid = uri.getQueryParameter(CID);

        areaname = ValueUtil.getUriParam(uri, "areaname", "");

        // areatype stays 0 when the parameter is absent or empty.
        String ts = uri.getQueryParameter("areatype");
        if (!ValueUtil.isEmpty(ts)) {
            areatype = ValueUtil.string2Integer(ts, 0);
        }

        // areaid like such : 7,11,57,99
        areaid = uri.getQueryParameter("areaid");

        if (ValueUtil.isEmpty(areaid)) {
            areaid = "";
        } else {
            // Only the last id is kept. For example, "7,11,57,99" becomes "99", and "7,11,"
            // becomes "11" because split drops trailing empty strings.
            String[] ids = areaid.split(",");
            // Input made only of commas, such as ",,", splits into an empty array, which is the
            // case that reaches the warning.
            if (ids.length > 0) {
                areaid = ids[ids.length - 1];
            } else {
                Log.w(TAG, "parse areadid failed: " + areaid);
                areaid = "";
            }
        }
        S = ValueUtil.getUriParam(uri, TUAN_S, "");
        location = ValueUtil.getUriParam(uri, "detail_loc", "");
        sellid = ValueUtil.getUriParam(uri, SELL_ID, "");

        String fromType = uri.getQueryParameter(FROM_TYPE);
        int intFromType = 0;
        // A throwing parse is swallowed, so intFromType keeps 0 and the default branch runs.
        try {
            intFromType = ValueUtil.string2Integer(fromType, 0);
        } catch (Exception ignore) {
        }
        switch (intFromType) {
            case 1:
                is_cinema = "1";
                break;
            case 2:
                is_sharewifi_push = true;
                break;
            default:
                is_cinema = "0";
                break;
        }

        user_distance_status = uri.getQueryParameter("user_distance_status");
        user_distance = uri.getQueryParameter("user_distance");
        sname = uri.getQueryParameter("sname");
    }


    /**
     * 获得主数据体
     */
    public TuanDetailBean getTuanDetailBean() {
        return tuanDetailBean;
    }

    public String getTuanId() {
        return tuanid;
    }

    public String getAreaName() {
        return areaname;
    }

    public int getAreaType() {
        return areatype;
    }

    public String getAreaId() {
        return areaid;
    }

    public String getLocation() {
        return location;
    }

    public String getS() {
        return S;
    }

    public String getSellId() {
        return sellid;
    }

    public String getIsCinema() {
        return is_cinema;
    }

    public boolean isSharewifiPush() {
        return is_sharewifi_push;
    }

    public int getCollectionState() {
        return collectionState;
    }

    /**
     * Returns the value just stored.
     */
    public int setCollectionState(int state) {
        collectionState = state;
        return collectionState;
    }

    /**
     * Set from outside the controller. onRequestFailed uses it only when it has data, a non-empty
     * deal_id and a deal_type above 0.
     */
    public void setOffLineTuanDetailBean(TuanDetailBean tuanDetailBean) {
        offLineTuanDetailBean = tuanDetailBean;
    }

    public void setTuanDetailBean(TuanDetailBean tuanDetailBean) {
        this.tuanDetailBean = tuanDetailBean;
    }

    /**
     * 获得离线数据
     */
    public TuanDetailBean getOffLineTuanDetailBean() {
        return offLineTuanDetailBean;
    }

    public AtomicInteger getLoadFlag() {
        return loadFlag;
    }

    /**
     * Owns the detail, search, UGC and refresh requests and is the callback handler for all of
     * them. Each field holds the most recent request of its kind.
     */
    static class DetailController extends DefaultPageModelCtrl<TuanDetailModel> implements MApiRequestHandler {
        // 主数据体
        protected MApiRequest detailRequest = null;
        // 搜索联想词
        protected MApiRequest searchRequest = null;
        // UGC
        protected MApiRequest ugcRequest = null;
        private MApiRequest refreshRequest = null;

        protected ClickCallback listener;

        private boolean requestsSent = false;


        DetailController(Uri uri) {
            super(new TuanDetailModel(uri));
        }

        DetailController(TuanDetailModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            // Loading is only wanted when the model status is NEED_LOAD; the constructor itself
            // sets LOADING or INVALID.
            return (getModel().getStatus() == ModelStatus.NEED_LOAD);
        }

        @Override
        public void startLoad() {
            // Records the start time, then issues only the detail request. The search and UGC
            // requests wait for the first detail response.
            getModel().timestart = System.currentTimeMillis();
            requestDetail();
        }

        @Override
        public void cancelLoad() {
            // Aborts every request that has been created so far; the fields keep their references
            // after the abort.
            cancelRequest();

            TuanDetailModel dm = getModel();
            if (dm == null) {

            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int progress, int total) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Each callback is matched by identity against the request object currently held in
            // each field. A callback for a request that has since been replaced matches no branch
            // and is dropped.
            if (request == detailRequest) {//TuanDetailBean
                onDetailResponse(request, response);
            }
            if (request == refreshRequest) {
                onRefreshResponse(request, response);
            }
            if (request == searchRequest) {//TuanDetailSearchInfoBean
                onSearchResponse(request, response);
            }
            if (request == ugcRequest) {//TuanDetailUGCInfoBean
                onUgcResponse(request, response);
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // A detail failure with no response or no message changes nothing and sends no event.
            // Otherwise the error number picks the status, and the offline bean rescues the page
            // only when it has data, a non-empty deal_id and a deal_type above 0.
            if (request == detailRequest) {
                if (response != null && response.message() != null) {
                    int errorNo = new Long(response.message().getErrorNo()).intValue();
                    // Error -1 falls back to LOAD_FAILED_NET and is the only branch that also
                    // shows the offline tip. 993 and 994 fall back to EMPTY, and any other number
                    // falls back to LOAD_FAILED. In each branch the status becomes NORMAL with the
                    // offline bean published when that bean passes the check.
                    switch (errorNo) {
                        case -1:
                            if (getModel().getOffLineTuanDetailBean() == null) {
                                getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                            } else if (getModel().getOffLineTuanDetailBean().data == null || ValueUtil.isEmpty
                                    (getModel().getOffLineTuanDetailBean().data
                                            .deal_id) ||
                                    getModel().getOffLineTuanDetailBean().data.deal_type <= 0) {
                                getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                            } else {//show offline tip
                                getModel().setStatus(ModelStatus.NORMAL);
                                notifyOfflineBean();
                                notifyShowOfflineTip();
                            }
                            break;
                        case 993:
                        case 994:
                            if (getModel().getOffLineTuanDetailBean() == null) {
                                getModel().setStatus(ModelStatus.EMPTY);
                            } else if (getModel().getOffLineTuanDetailBean().data == null || ValueUtil.isEmpty
                                    (getModel().getOffLineTuanDetailBean().data
                                            .deal_id) ||
                                    getModel().getOffLineTuanDetailBean().data.deal_type <= 0) {
                                getModel().setStatus(ModelStatus.EMPTY);
                            } else {
                                getModel().setStatus(ModelStatus.NORMAL);
                                notifyOfflineBean();
                            }
                            break;
                        default:
                            if (getModel().getOffLineTuanDetailBean() == null) {
                                getModel().setStatus(ModelStatus.LOAD_FAILED);
                            } else if (getModel().getOffLineTuanDetailBean().data == null || ValueUtil.isEmpty
                                    (getModel().getOffLineTuanDetailBean().data
                                            .deal_id) ||
                                    getModel().getOffLineTuanDetailBean().data.deal_type <= 0) {
                                getModel().setStatus(ModelStatus.LOAD_FAILED);
                            } else {
                                getModel().setStatus(ModelStatus.NORMAL);
                                notifyOfflineBean();
                            }
                            break;
                    }

                    // Sent for every handled detail failure, always with isSucceed true. Listeners
                    // learn the outcome from the model status and from isContentEmpty, which is
                    // true only for EMPTY. This event does not touch loadFlag.
                    TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                            .MSG_ALLREQUEST_DONE);
                    event.isSucceed = true;
                    event.isContentEmpty = getModel().getStatus() == ModelStatus.EMPTY;
                    getModel().notifyDataChanged(event);
                }
            }
            // A failed search or UGC request counts once toward loadFlag through
            // notifyRequestDone.
            if (request == searchRequest) {
                notifyRequestDone();//接口请求失败,notify all done
            }
            if (request == ugcRequest) {
                notifyRequestDone();//接口请求失败,notify all done
            }
        }

        public void setListener(ClickCallback l) {
            listener = l;
        }

        /**
         * 详情请求
         */
        protected void requestDetail() {
            // The pixel size of the comment picture dimension is doubled before sending, e.g. 90
            // px becomes tinyPicWidth 180.
            int tinyPicWidth = BNApplication.getInstance().getResources().getDimensionPixelSize(R.dimen
                    .comment_list_pic_width);

            Map<String, Object> params = new HashMap<>();
            long cityId;
            City city = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance()
                    .getApplicationContext());
            // With no current or default city, city_id is sent as an empty string instead of a
            // number.
            if (city != null) {
                cityId = city.cityId;
                params.put("city_id", cityId);
            } else {
                params.put("city_id", "");
            }
            params.put("detail_loc", getModel().getLocation());
            params.put("s", getModel().getS());
            params.put("tinyPicWidth", tinyPicWidth * 2);
            params.put("tinyPicHeight", 0);//0是原比例
            params.put("logpage", "DealDetail");

            params.put("seller_id", getModel().getSellId());
            params.put("is_cinema", getModel().getIsCinema());

            if (getModel().is_nearby == 1) {
                params.put("is_nearby", getModel().is_nearby);
                params.put("locate_city_id", getModel().locate_city_id);
            }
            // deal_id, and the area id under the key that areatype selects, go out only with a
            // non-empty tuanid. For example, areatype 102 with areaid "99" adds
            // last_level_cate_id=99.
            if (!ValueUtil.isEmpty(getModel().getTuanId())) {
                params.put("deal_id", getModel().getTuanId());
                switch (getModel().getAreaType()) {
                    case 101:
                        params.put("biz_id", getModel().getAreaId());
                        break;
                    case 102:
                        params.put("last_level_cate_id", getModel().getAreaId());
                        break;
                }
            }

            params.put("user_distance", getModel().user_distance);
            params.put("user_distance_status", getModel().user_distance_status);
            params.put("sname", getModel().sname);

            if (!ValueUtil.isEmpty(getModel().cid)) {
                params.put("cid", getModel().cid);
            }
            // 构造请求的Url
            detailRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/item/ItemDetailNew", CacheType.RIVAL, TuanDetailBean.class, params);
            BNApplication.getInstance().mapiService().exec(detailRequest, this);

        }

        /**
         * 搜索联想词请求
         */
        protected void requestSearch() {

            // Called only from loadRelatedData, after a detail response. An empty deal_id is sent
            // rather than leaving the key out.
            Map<String, Object> params = new HashMap<>();
            if (!ValueUtil.isEmpty(getModel().getTuanId())) {
                params.put("deal_id", getModel().getTuanId());
            } else {
                params.put("deal_id", "");
            }
            City city = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance()
                    .getApplicationContext());
            if (city != null) {
                params.put("city_id", city.cityId);
            } else {
                params.put("city_id", "");
            }

            if (getModel().is_nearby == 1) {
                params.put("is_nearby", getModel().is_nearby);
                params.put("locate_city_id", getModel().locate_city_id);
            }

            params.put("logpage", "DealDetail");
            params.put("s", getModel().getS());
            // 构造请求的Url
            searchRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/item/ItemRelatedSearch", CacheType.RIVAL, TuanDetailSearchInfoBean
                    .class, params);
            BNApplication.getInstance().mapiService().exec(searchRequest, this);

        }

        /**
         * UGC请求
         */
        protected void requestUgc() {
            int tinyPicWidth = BNApplication.getInstance().getResources().getDimensionPixelSize(R.dimen
                    .comment_list_pic_width);

            Map<String, Object> params = new HashMap<>();
            if (!ValueUtil.isEmpty(getModel().getTuanId())) {
                params.put("tuanId", getModel().getTuanId());
            } else {
                params.put("tuanId", "");
            }
            // Asks for three comments. Here the deal id goes under tuanId, not deal_id.
            params.put("commentNum", 3);
            City city = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance()
                    .getApplicationContext());
            if (city != null) {
                params.put("city_id", city.cityId);
            } else {
                params.put("city_id", "");
            }
            params.put("s", getModel().getS());
            params.put("tinyPicWidth", tinyPicWidth * 2);
            params.put("tinyPicHeight", 0);//0是原比例
            params.put("logpage", "DealDetail");
            // 构造请求的Url
            ugcRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() +
                    "/naserver/ugc/brief", CacheType.RIVAL, TuanDetailUGCInfoBean.class,
                    params);
            BNApplication.getInstance().mapiService().exec(ugcRequest, this);

        }

        /**
         * Aborts each of the four requests that exists. cancelLoad calls it, and nothing here
         * nulls the fields.
         */
        protected void cancelRequest() {
            if (detailRequest != null) {
                BNApplication.getInstance().mapiService().abort(detailRequest, this, true);
            }
            if (searchRequest != null) {
                BNApplication.getInstance().mapiService().abort(searchRequest, this, true);
            }
            if (ugcRequest != null) {
                BNApplication.getInstance().mapiService().abort(ugcRequest, this, true);
            }
            if (refreshRequest != null) {
                BNApplication.getInstance().mapiService().abort(refreshRequest, this, true);
            }
        }

        private void onDetailResponse(MApiRequest request, MApiResponse response) {

            // Status becomes NORMAL for any finished detail response, even one whose result is
            // null.
            getModel().setStatus(ModelStatus.NORMAL);
            TuanDetailBean detailBean = (TuanDetailBean) response.result();

            // URI-derived values overwrite the server's own. areatype picks whether areaid
            // replaces biz_id or last_level_cate_id, areaname is copied, and isFromPushShareWifi
            // becomes 1 or 0 from the fromtype parsed at construction.
            if (detailBean != null && detailBean.data != null && detailBean.data.merchant_baseinfo != null) {
                switch (getModel().getAreaType()) {
                    case 101:
                        detailBean.data.merchant_baseinfo.biz_id = getModel().getAreaId();
                        break;
                    case 102:
                        detailBean.data.merchant_baseinfo.last_level_cate_id = getModel().getAreaId();
                        break;
                }
                detailBean.data.merchant_baseinfo.areaname = getModel().getAreaName();
                if (getModel().isSharewifiPush()) {
                    detailBean.data.merchant_baseinfo.isFromPushShareWifi = 1;
                } else {
                    detailBean.data.merchant_baseinfo.isFromPushShareWifi = 0;
                }
            }
            // The listener receives have_store on every detail response that has data.
            if (detailBean != null && detailBean.data != null && listener != null) {
                listener.onClick2(detailBean.data.have_store);
            }

            // The first result with data becomes the model's bean. Later ones are merged field by
            // field, so the seebuy, hot_recommend and comment_info filled in by the side requests
            // survive.
            if ((getModel()).tuanDetailBean == null || (getModel()).tuanDetailBean.data == null) {
                (getModel()).tuanDetailBean = detailBean;
            } else {
                mergeDetailBean((TuanDetailBean) response.result());
            }
            // A cached result publishes MSG_OFFLINEBEAN_DONE instead of MSG_REQUEST_DONE, and also
            // sends the offline tip when the device has no connection. Both branches start the
            // side requests, which loadRelatedData sends at most once.
            if (response.isCache()) {// 第一次进来为本地缓存
                notifyOfflineBean();

                loadRelatedData();
                if (!NetworkUtil.isOnline(BNApplication.getInstance())) {
                    notifyShowOfflineTip();
                }
            } else {// 否则为第二次网络中的数据
                notifyDetailLoaded(detailBean, response);

                loadRelatedData();
            }
        }

        /**
         * Handles the refresh result like a network detail response: the same patching, listener
         * call and merge, then MSG_REQUEST_DONE. It neither changes the model status nor starts
         * the side requests.
         */
        private void onRefreshResponse(MApiRequest request, MApiResponse response) {

            TuanDetailBean detailBean = (TuanDetailBean) response.result();

            if (detailBean != null && detailBean.data != null && detailBean.data.merchant_baseinfo != null) {
                switch (getModel().getAreaType()) {
                    case 101:
                        detailBean.data.merchant_baseinfo.biz_id = getModel().getAreaId();
                        break;
                    case 102:
                        detailBean.data.merchant_baseinfo.last_level_cate_id = getModel().getAreaId();
                        break;
                }
                detailBean.data.merchant_baseinfo.areaname = getModel().getAreaName();
                if (getModel().isSharewifiPush()) {
                    detailBean.data.merchant_baseinfo.isFromPushShareWifi = 1;
                } else {
                    detailBean.data.merchant_baseinfo.isFromPushShareWifi = 0;
                }
            }
            if (detailBean != null && detailBean.data != null && listener != null) {
                listener.onClick2(detailBean.data.have_store);
            }

            if ((getModel()).tuanDetailBean == null || (getModel()).tuanDetailBean.data == null) {
                (getModel()).tuanDetailBean = detailBean;
            } else {
                mergeDetailBean((TuanDetailBean) response.result());
            }
            notifyDetailLoaded(detailBean, response);
        }

        private void onSearchResponse(MApiRequest request, MApiResponse response) {

            // Search results are copied only into a bean that already has data. If there is none
            // yet they are not stored, though the event below can still fire.
            TuanDetailSearchInfoBean searchInfoBean = (TuanDetailSearchInfoBean) response.result();
            TuanDetailBean detailBean = (getModel()).tuanDetailBean;
            if (searchInfoBean != null && searchInfoBean.data != null && detailBean != null &&
                    detailBean.data != null) {
                detailBean.data.seebuy = searchInfoBean.data.seebuy;
                detailBean.data.hot_recommend = searchInfoBean.data.hot_recommend;
            }
            // Only a non-cached result, or a cached one while offline, sends the event and counts
            // toward loadFlag. A cached result while online updates the bean silently.
            if (response.isCache() && NetworkUtil.isOnline(BNApplication.getInstance())) {
                //有网情况下的本地缓存不处理
            } else {
                TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                        .MSG_SEEBUY_RECOMMEND_DONE);
                event.isSucceed = true;
                getModel().notifyDataChanged(event);

                notifyRequestDone();
            }
        }

        private void onUgcResponse(MApiRequest request, MApiResponse response) {
            // comment_info is replaced whole by the UGC data, again only when the model bean
            // already has data.
            TuanDetailUGCInfoBean ugcInfoBean = (TuanDetailUGCInfoBean) response.result();

            TuanDetailBean detailBean = (getModel()).tuanDetailBean;
            if (ugcInfoBean != null && ugcInfoBean.data != null && detailBean != null &&
                    detailBean.data != null) {
                detailBean.data.comment_info = ugcInfoBean.data;
            }

            // Cached and network UGC results send different messages, and neither calls
            // notifyRequestDone. Only a UGC failure counts toward loadFlag.
            if (response.isCache()) {
                TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                        .MSG_UGC_OFFLINE_DONE);
                event.isSucceed = true;
                getModel().notifyDataChanged(event);
            } else {
                TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                        .MSG_UGC_DONE);
                event.isSucceed = true;
                getModel().notifyDataChanged(event);
            }
        }

        /**
         * requestsSent is set only here and never cleared. Search and UGC therefore go out once
         * per controller, even when later detail or refresh responses arrive.
         */
        private void loadRelatedData() {
            if (!requestsSent) {
                requestSearch();
                requestUgc();
                requestsSent = true;
            }
        }

        /**
         * Both this helper and the next send a bare event carrying only the message code and
         * isSucceed true.
         */
        private void notifyShowOfflineTip() {
            TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                    .MSG_SHOWOFFLINETIP_DONE);
            event.isSucceed = true;
            getModel().notifyDataChanged(event);
        }

        private void notifyOfflineBean() {
            TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                    .MSG_OFFLINEBEAN_DONE);
            event.isSucceed = true;
            getModel().notifyDataChanged(event);
        }

        /**
         * logId falls back to 0 when there is no bean. deal_id is forced to the URI tuanid before
         * notifying, when the model bean and its data are non-null.
         */
        private void notifyDetailLoaded(TuanDetailBean detailBean, MApiResponse response) {
            TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                    .MSG_REQUEST_DONE);
            event.isSucceed = true;
            event.logId = detailBean != null ? detailBean.serverlogid : 0;
            // respTime is the response's runloop value, or 0 without a response.
            event.respTime = response != null ? response.runloop() : 0;
            if (getModel().tuanDetailBean != null && getModel().tuanDetailBean.data != null) {
                getModel().tuanDetailBean.data.deal_id = getModel().getTuanId();
            }
            getModel().notifyDataChanged(event);
        }

        private void notifyRequestDone() {
            // incrementAndGet keeps the count atomic, and only the call that moves it from 1 to 2
            // sends MSG_ALLREQUEST_DONE. Example: a counted search response makes 1, a UGC failure
            // makes 2 and emits, and a third call gives 3 and emits nothing.
            if (getModel().getLoadFlag().incrementAndGet() == 2) {
                TuanDetailModelChangeEvent event = new TuanDetailModelChangeEvent(TuanDetailModelChangeEvent
                        .MSG_ALLREQUEST_DONE);
                event.isSucceed = true;
                getModel().notifyDataChanged(event);
            }
        }

        /**
         * Copies the listed fields from a newer result into the existing bean. Unlisted fields
         * such as seebuy, hot_recommend and comment_info are kept. A newer result without data
         * copies nothing.
         */
        private void mergeDetailBean(TuanDetailBean detailBean) {
            if (detailBean == null || detailBean.data == null) {
                return;
            }

            getModel().tuanDetailBean.data.S = detailBean.data.S;
            getModel().tuanDetailBean.data.have_store = detailBean.data.have_store;
            getModel().tuanDetailBean.data.deal_type = detailBean.data.deal_type;
            getModel().tuanDetailBean.data.deal_id = detailBean.data.deal_id;
            getModel().tuanDetailBean.data.title_about = detailBean.data.title_about;
            getModel().tuanDetailBean.data.rush_buy = detailBean.data.rush_buy;
            getModel().tuanDetailBean.data.safeguard_info = detailBean.data.safeguard_info;
            getModel().tuanDetailBean.data.notice = detailBean.data.notice;
            getModel().tuanDetailBean.data.buy_content = detailBean.data.buy_content;
            getModel().tuanDetailBean.data.consumer_tips = detailBean.data.consumer_tips;
            getModel().tuanDetailBean.data.merchant_phone = detailBean.data.merchant_phone;
            getModel().tuanDetailBean.data.more_info = detailBean.data.more_info;
            // merchant_baseinfo is taken whole from the newer result. The response handler has
            // already patched that object with the URI area values, so those patches survive the
            // merge.
            getModel().tuanDetailBean.data.merchant_baseinfo = detailBean.data.merchant_baseinfo;
            getModel().tuanDetailBean.data.deal_order = detailBean.data.deal_order;
            getModel().tuanDetailBean.data.join_cart = detailBean.data.join_cart;
            getModel().tuanDetailBean.data.structService = detailBean.data.structService;
            getModel().tuanDetailBean.data.figureData = detailBean.data.figureData;
            getModel().tuanDetailBean.data.gatherFavour = detailBean.data.gatherFavour;
            getModel().tuanDetailBean.data.isOption = detailBean.data.isOption;
        }

        /**
         * Aborts any refresh still in flight, then resends the detail query with CacheType.NORMAL.
         * The parameters match requestDetail except that sname and cid are not sent, and the
         * result goes to onRefreshResponse, not onDetailResponse.
         */
        public void requestRefresh() {
            if (refreshRequest != null) {
                BNApplication.getInstance().mapiService().abort(refreshRequest, this, true);
            }
            int tinyPicWidth = BNApplication.getInstance().getResources().getDimensionPixelSize(R.dimen
                    .comment_list_pic_width);

            Map<String, Object> params = new HashMap<String, Object>();
            City city = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance()
                    .getApplicationContext());
            if (city != null) {
                params.put("city_id", city.cityId);
            } else {
                params.put("city_id", "");
            }
            params.put("detail_loc", getModel().getLocation());
            params.put("s", getModel().getS());
            params.put("tinyPicWidth", tinyPicWidth * 2);
            params.put("tinyPicHeight", 0);//0是原比例
            params.put("logpage", "DealDetail");

            params.put("seller_id", getModel().getSellId());
            params.put("is_cinema", getModel().getIsCinema());

            if (getModel().is_nearby == 1) {
                params.put("is_nearby", getModel().is_nearby);
                params.put("locate_city_id", getModel().locate_city_id);
            }

            if (!ValueUtil.isEmpty(getModel().getTuanId())) {
                params.put("deal_id", getModel().getTuanId());
                switch (getModel().getAreaType()) {
                    case 101:
                        params.put("biz_id", getModel().getAreaId());
                        break;
                    case 102:
                        params.put("last_level_cate_id", getModel().getAreaId());
                        break;
                }
            }
            params.put("user_distance", getModel().user_distance);
            params.put("user_distance_status", getModel().user_distance_status);

            refreshRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/item/ItemDetailNew", CacheType.NORMAL, TuanDetailBean
                    .class, params);
            BNApplication.getInstance().mapiService().exec(refreshRequest, this);
        }

    }
}
