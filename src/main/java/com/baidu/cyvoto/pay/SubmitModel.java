/*
 * Turns an order-submit deep-link URI into a serializable page model, then fills it with order
 * data from the server and reports each step to listeners through SubmitModelChangeEvent.
 * attachDataSourceKey can start the init request before the page exists and tags the URI with a
 * random key. The model reads that key back, and the controller uses it as the request id on the
 * LRU/HTTP source pair, so it can pick up that earlier load. Login state chooses between the
 * orderdatainit and orderpreinit endpoints, both there and in startLoad. Later price, promo and
 * security checks go through the MApi service, and each new check cancels the previous one of its
 * kind. Every result writes shared model fields and status before notifyDataChanged is called.
 */
package com.baidu.cyvoto.pay;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.DataSourceDef;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.datasource.loader.NetCacheLoader;
import com.baidu.cyvoto.mine.security.RemainSecurityModel;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.controller.SubmitSelDlg;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When the URI is null or has no deal id, the constructor stops early with INVALID status, so
 * every other parsed field stays null and reservationInfo keeps its defaults.
 */
public class SubmitModel extends DefaultPageModel {
    private static final long serialVersionUID = 1;
    // common
    public static final String SchemeParamKeyDealidCommon = "dealid";
    public static final String SchemeParamKeyDealtypeCommon = "dealtype";
    // private
    public static final String SCHEME_PARAM_KEY_DEALID = "dealId";
    public static final String SCHEME_PARAM_KEY_DEALTYPE = "dealType";

    /**
     * Read under this one key only, with no alternate spelling; it is kept in the sign field and
     * sent to the server as the "s" parameter.
     */
    public static final String SCHEME_PARAM_KEY_S = "s";

    public static final String SCHEME_PARAM_KEY_ORDERID = "cancelOrderId";
    // private 存钱金额
    public static final String SCHEME_PARAM_KEY_SAVEMONEY = "saveMoney";
    public static final String SchemeParamKeySavemoneyCommon = "savemoney";

    public static final String SCHEME_PARAM_KEY_CURRENTBESTPRICE = "currentBestPrice";

    public static final String SchemeParamKeyDealpriceCommon = "dealprice";

    // private
    public static final String SCHEME_PARAM_KEY_BENEFITEUSERID = "benefitUserId";

    public static final String SchemeParamKeyBenefituseridCommon = "benefituserid";

    // private
    public static final String SCHEME_PARAM_KEY_PAYTYPE = "payType";

    public static final String SchemeParamKeyPaytypeCommon = "paytype";

    // private
    public static final String SCHEME_PARAM_KEY_USERINFO = "userInfo";

    public static final String SchemeParamKeyOrderidCommon = "cancelorderid";

    public static final String SchemeParamKeyUserinfoCommon = "userinfo";

    /**
     * Its value is decoded by SubmitSelDlg.decodeOptions into the option map that later becomes
     * the dealOption, dealList and count request parameters.
     */
    public static final String SCHEME_PARAM_KEY_OPTIONS_NUM = "options_num";

    public static final String SCHEME_PARAM_KEY_OPTIONID = "option_id";
    public static final String SCHEME_PARAM_KEY_SHOPNAME = "shop_name";
    // 库存量
    public static final String SCHEME_PARAM_KEY_STOCK = "stock";
    // 购买的数量
    public static final String SCHEME_PARAM_KEY_BOOKNUM = "num";
    // 预约日期
    public static final String SCHEME_PARAM_KEY_BOOKDATE = "book_date";
    /**
     * Only a value equal to "book", in any letter case, marks the reservation as coming from
     * booking.
     */
    public static final String SCHEME_PARAM_KEY_BOOKTYPE = "type";
    // 已购数量
    public static final String SCHEME_PARAM_KEY_BOUGHT = "bought";
    // 预加载的key值
    public static final String SCHEME_PARAM_KEY_DATASOURCE_KEY = "dataSourceKey";

    /**
     * Carries one outcome per notification. Listeners read msg through the is* predicates, then
     * read only the fields that the matching handler fills in.
     */
    public static class SubmitModelChangeEvent extends PageModel.ModelChangeEvent {

        public static final int MSG_INIT_DONE = 1;

        public static final int MSG_QUERY_DONE = 2;

        public static final int MSG_QUERY_OPTIMIZED_DONE = 3;

        public static final int MSG_INIT_WITHOUT_LOGIN_DONE = 4;

        public static final int MSG_LOGIN_CHECK_PHONE_DONE = 5;

        public static final int MSG_CHECK_SECURITY_DONE = 6;

        /**
         * Selects which is* predicate returns true. It is fixed at construction and cannot be
         * changed later.
         */
        private int msg = 0;

        public long serverlogid;

        public long requestrunloop;

        /**
         * Stays false unless a handler found a non-null data bean in the response.
         */
        public boolean isSucceed = false;

        public SubmitQueryNetBean.SubmitQueryBean queryData = null;

        public SubmitQueryOptimizedNetBean.SubmitQueryOptimizedBean queryOptimizedData = null;

        public SubmitLoginCheckPhoneNetBean.SubmitLoginCheckPhoneBean checkPhoneData = null;


        public RemainSecurityModel.RemainSecurityData checkSecurityData = null;


        /**
         * Set only by onRequestFailed for the three check requests, and only when the MApi message
         * carries an error number other than -1.
         */
        public String errMsg = null;

        /**
         * Only onOptimizedInitFailed fills this. It is -1 when the failure data was not an
         * MApiMsg.
         */
        public int errNo = 0;

        /**
         * True only on exactly the fourth failure in a row, as counted by updateRetryCount.
         */
        public boolean isShowRetryTips = false;

        public SubmitModelChangeEvent(int msg) {
            super(0L, 0, "_ALL");
            this.msg = msg;
        }

        public boolean isInitDone() {
            return MSG_INIT_DONE == msg;
        }

        public boolean isInitWithoutLoginDone() {
            return MSG_INIT_WITHOUT_LOGIN_DONE == msg;
        }

        public boolean isQueryDone() {
            return MSG_QUERY_DONE == msg;
        }

        public boolean isQueryOptimizedDone() {
            return MSG_QUERY_OPTIMIZED_DONE == msg;
        }

        public boolean isCheckSecurityDone() {
            return MSG_CHECK_SECURITY_DONE == msg;
        }

    }

    private String dealId;

    private String cancelOrderId;

    private String saveMoney;

    private String dealType;

    private String sign;

    private String currentBestPrice;

    private String benefitUserId;

    private String payType;

    private String userInfo;

    private SubmitInitNetBean.SubmitInitBean initBean;

    private SubmitQueryNetBean.SubmitQueryBean queryBean;

    /**
     * Drives every network call for the model and is the MApiRequestHandler for the three check
     * requests. Init results arrive through datasource callbacks, and check results arrive through
     * onRequestFinish and onRequestFailed.
     */
    public static class SubmitModelController extends DefaultPageModelCtrl<SubmitModel>
            implements MApiRequestHandler {
        // 预加载
        protected CacheLoader preInitSource;
        // 优化预加载
        protected CacheLoader optimizedInitSource;

        protected int optimizedInitId = -1;

        protected int preInitId = -1;

        protected MApiRequest initRequest;

        protected MApiRequest optimizedInitRequest;

        /**
         * Holds only the most recent check-money request. onRequestFinish compares by identity, so
         * a reply to an older, replaced request matches none of the branches.
         */
        protected MApiRequest checkMoneyRequest;

        protected MApiRequest checkPromoRequest;

        protected MApiRequest checkProRequest;

        Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Marks the model NEED_LOAD only when the URI gave a deal id; otherwise the model keeps
         * the status its constructor set, such as INVALID.
         */
        protected SubmitModelController(Uri uri) {
            super(new SubmitModel(uri));
            if (!ValueUtil.isEmpty(getModel().getDealId())) {
                getModel().setStatus(ModelStatus.NEED_LOAD);
            }
        }

        /**
         * Unlike the URI constructor, this one asks for a load whatever the model holds.
         */
        protected SubmitModelController(SubmitModel model) {
            super(model);
            getModel().setStatus(ModelStatus.NEED_LOAD);
        }

        @Override
        public void onDestroy() {
            // Stops both init loads and all three check requests, so that no callback changes the
            // model after the page is gone.
            cancelPreInit();
            cancelOptimizedInit();
            cancelCheckMoney();
            cancelCheckPromo();
            cancelCheckPro();
        }

        @Override
        public boolean needLoad() {
            // The controller constructors set status 11 for a model with a dealId, so a load is
            // needed until startLoad or a result moves the status on.
            return ModelStatus.NEED_LOAD == getModel().getStatus();
        }

        @Override
        public void startLoad() {
            // A logged-in user gets orderdatainit with the chosen options, while others get
            // orderpreinit. attachDataSourceKey makes the same choice, which lets a preloaded
            // entry match this request.
            if (BNApplication.instance().accountService().isLogin()) {
                // 已登录时，取消之前的optimizedInit请求，并重新请求optimizedInit
                cancelOptimizedInit();
                requestOptimizedInit(getModel().getMapOptionsNum());
            } else {
                // 未登录时，取消之前的preInit请求，并重新请求preInit
                cancelPreInit();
                startPreInit();
            }
            // A page that already loaded keeps NORMAL during a refresh. If a cached result is
            // delivered synchronously inside load, this check also keeps its NORMAL status from
            // being overwritten by LOADING.
            if (getModel().getStatus() != ModelStatus.NORMAL) {
                getModel().setStatus(ModelStatus.LOADING);
            }
        }

        @Override
        public void cancelLoad() {
            // Cancels only the init loads; check requests still in flight are left running.
            cancelPreInit();
            cancelOptimizedInit();
        }

        /**
         * Static so that attachDataSourceKey can build the same parameters before any controller
         * exists. The city id is read from preferences on each call.
         */
        static Map<String, String> buildPreInitParams(String dealId, String s) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("logpage", "OrderSubmit");
            // deal
            params.put("deal_id", dealId);
            params.put("pageType", "normalpay");
            params.put("deviceType", "ANDROID");
            params.put("city_id", CityPreferences.getInstance(BNApplication.instance()).getCityId());
            // pro deal
            if (!ValueUtil.isEmpty(s)) {
                params.put("s", s);
            }

            return params;
        }

        protected void startPreInit() {
            // Uses the dealId and sign parsed from the URI. Option counts are not sent on this
            // path.
            Map<String, String> params = buildPreInitParams(getModel().dealId, getModel().getS());

            // request dataSource
            NetCacheLoader.NetRequest request = new NetCacheLoader.NetRequest(
                    BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/orderpreinit",
                    DataSourceDef.NetMethod.Get, SubmitInitNetBean.class, params);
            // Reusing the key that attachDataSourceKey put in the URI lets this load find the
            // request that was started early. Without that key, the default "dataSourceKey" id is
            // used.
            request.id = getModel().preloadDataSourceKey;
            preInitSource = DataSources.bindPair("SOURCE_KEY_LRU", "SOURCE_KEY_HTTP");
            preInitSource.load(null, request, 0, null, new CacheLoader.ResultCallback() {

                @Override
                public void onResult(Object key, Object args, int status, int cacheAttr,
                                     int statusCode, CacheEntries.Entry entry) {

                    DataSourceDef.NetResult o = null;
                    // Any entry whose data is not a NetResult counts as no result at all.
                    if (entry != null && entry.data instanceof DataSourceDef.NetResult) {
                        o = (DataSourceDef.NetResult) entry.data;
                    }

                    // Status code 0 with a result means success. A result with any other code
                    // still passes its data, possibly an MApiMsg, to the failure handler. No
                    // result at all is reported as data null and runloop -1, which onPreInitFailed
                    // treats as a network failure.
                    if (o != null && statusCode == 0) {
                        onPreInitResult(o.data, o.runloop);
                    } else if (o != null) {
                        onPreInitFailed(o.data, o.runloop);
                    } else {
                        onPreInitFailed(null, -1);
                    }
                    // Runs after both success and failure, so a preloaded entry is consumed once
                    // whatever its outcome.
                    releasePreInitCache();
                }
            });
        }

        protected void cancelPreInit() {
            if (preInitSource != null && preInitId != -1) {
                preInitSource.cancel2(null, preInitId);
            }
        }

        /**
         * Issues an LRU-only load for the current preload key with action 4 and an empty callback,
         * passing a fresh copy of the key string.
         */
        protected void releasePreInitCache() {
            DataSources.bindAll("SOURCE_KEY_LRU").load(
                    "SOURCE_KEY_LRU",
                    new String(getModel().preloadDataSourceKey), 4, null,
                    new CacheLoader.ResultCallback() {
                        @Override
                        public void onResult(Object id, Object key, int action, int flags,
                                             int status, CacheEntries.Entry cache) {
                        }
                    });
            // Later pre-init requests from this controller, such as a reload, carry this id
            // instead of the preloaded one.
            getModel().preloadDataSourceKey = "dataSourceKey_USED";
        }

        /**
         * Treats a response as good only when it is a SubmitInitNetBean with non-null data. A good
         * response resets the retry count, stores initBean and promoDetail, and sets NORMAL. A bad
         * payload only sends a failed event and leaves the status as it was.
         */
        protected void onPreInitResult(Object data, long runloop) {
            if (data != null && data instanceof SubmitInitNetBean
                    && ((SubmitInitNetBean) data).data != null) {
                getModel().updateRetryCount(true);
                SubmitInitNetBean.SubmitInitBean init = ((SubmitInitNetBean) data).data;

                getModel().initBean = init;
                getModel().promoDetail = init.promoDetail;

                // Status is set before notifyDataChanged, so listeners already see NORMAL when
                // they handle the event.
                getModel().setStatus(ModelStatus.NORMAL);
                SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                        SubmitModelChangeEvent.MSG_INIT_WITHOUT_LOGIN_DONE);
                event.isSucceed = true;
                event.serverlogid = ((SubmitInitNetBean) data).serverlogid;
                event.requestrunloop = runloop;
                getModel().notifyDataChanged(event);
            } else {
                SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                        SubmitModelChangeEvent.MSG_INIT_WITHOUT_LOGIN_DONE);
                event.isSucceed = false;
                event.isShowRetryTips = getModel().updateRetryCount(false);
                getModel().notifyDataChanged(event);
            }

        }

        /**
         * With errNo still -1 because data was not an MApiMsg, the failure counts as a network
         * failure (LOAD_FAILED_NET). A message with an error number gives LOAD_FAILED, even when
         * that number is 0.
         */
        protected void onPreInitFailed(Object data, long runloop) {
            long errNo = -1;

            if (data != null && data instanceof MApiMsg) {
                errNo = ((MApiMsg) data).getErrorNo();
            }

            if (errNo == -1) {
                getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
            } else {
                getModel().setStatus(ModelStatus.LOAD_FAILED);
            }

            SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                    SubmitModelChangeEvent.MSG_INIT_WITHOUT_LOGIN_DONE);
            event.isSucceed = false;
            event.isShowRetryTips = getModel().updateRetryCount(false);

            // serverlogid is copied only when the failure payload is a BaseNetBean; otherwise the
            // event keeps 0.
            if (data != null && data instanceof BaseNetBean) {
                event.serverlogid = ((BaseNetBean) data).serverlogid;
            }
            event.requestrunloop = runloop;
            getModel().notifyDataChanged(event);
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int currentSize, int totalSize) {
        }

        /**
         * Dispatches by identity against the request fields. Runloop is passed as -1 because MApi
         * responses carry none.
         */
        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (request == initRequest) {
                 onPreInitResult(response.result(), -1);
            } else if (request == optimizedInitRequest) {
                 onOptimizedInitResult(response.result(), -1);
            } else if (request == checkMoneyRequest) {
                Object data = response.result();
                if (data instanceof SubmitQueryNetBean
                        && ((SubmitQueryNetBean) data).data != null) {
                    SubmitQueryNetBean.SubmitQueryBean bean = ((SubmitQueryNetBean) data).data;
                    // Check-money results are stored on the model as queryBean and also overwrite
                    // promoDetail, replacing the value from init.
                    getModel().queryBean = bean;
                    getModel().promoDetail = bean.promoDetail;
                    SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                            SubmitModelChangeEvent.MSG_QUERY_DONE);
                    event.isSucceed = true;
                    event.queryData = bean;
                    getModel().notifyDataChanged(event);

                } else {
                    SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                            SubmitModelChangeEvent.MSG_QUERY_DONE);
                    event.isSucceed = false;
                    getModel().notifyDataChanged(event);
                }
            } else if (request == checkPromoRequest) {
                Object data = response.result();
                // Promo results are not stored on the model; they reach listeners only through the
                // event.
                if (data instanceof SubmitQueryOptimizedNetBean
                        && ((SubmitQueryOptimizedNetBean) data).data != null) {
                    SubmitQueryOptimizedNetBean.SubmitQueryOptimizedBean bean = ((SubmitQueryOptimizedNetBean) data).data;
                    SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                            SubmitModelChangeEvent.MSG_QUERY_OPTIMIZED_DONE);
                    event.isSucceed = true;
                    event.queryOptimizedData = bean;
                    getModel().notifyDataChanged(event);
                } else {
                    SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                            SubmitModelChangeEvent.MSG_QUERY_OPTIMIZED_DONE);
                    event.isSucceed = false;
                    getModel().notifyDataChanged(event);

                }

            } else if (request == checkProRequest) {
                Object data = response.result();
                // The security check succeeds only with a RemainSecurityBean whose data is
                // non-null.
                if (data instanceof RemainSecurityModel.RemainSecurityBean
                        && ((RemainSecurityModel.RemainSecurityBean) data).data != null) {
                    RemainSecurityModel.RemainSecurityData bean = ((RemainSecurityModel.RemainSecurityBean) data).data;
                    SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                            SubmitModelChangeEvent.MSG_CHECK_SECURITY_DONE);
                    event.isSucceed = true;
                    event.checkSecurityData = bean;
                    getModel().notifyDataChanged(event);
                } else {
                    SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                            SubmitModelChangeEvent.MSG_CHECK_SECURITY_DONE);
                    event.isSucceed = false;
                    getModel().notifyDataChanged(event);
                }
            }

        }

        /**
         * Each failure sends the same msg type as its success path with isSucceed false, so
         * listeners cannot tell failure events apart by msg.
         */
        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == initRequest) {
                 onPreInitFailed(response.message(), -1);
            } else if (request == optimizedInitRequest) {
                 onOptimizedInitFailed(response.message(), -1);
            } else if (request == checkMoneyRequest) {
                SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                        SubmitModelChangeEvent.MSG_QUERY_DONE);
                event.isSucceed = false;
                // An error number of -1 is treated as having no server message, so errMsg stays
                // null and listeners can fall back to a generic text.
                if (response.message() != null && response.message().getErrorNo() != -1) {
                    event.errMsg = response.message().getErrorMsg();
                } else {
                    event.errMsg = null;
                }
                // A body that still parsed as the query bean is passed on even on failure, so
                // listeners can show the server's figures.
                Object data = response.result();
                if (data instanceof SubmitQueryNetBean) {
                    event.queryData = ((SubmitQueryNetBean) data).data;
                }
                getModel().notifyDataChanged(event);
            } else if (request == checkPromoRequest) {
                SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                        SubmitModelChangeEvent.MSG_QUERY_OPTIMIZED_DONE);
                event.isSucceed = false;
                if (response.message() != null && response.message().getErrorNo() != -1) {
                    event.errMsg = response.message().getErrorMsg();
                } else {
                    event.errMsg = null;
                }
                Object data = response.result();
                if (data instanceof SubmitQueryOptimizedNetBean) {
                    event.queryOptimizedData = ((SubmitQueryOptimizedNetBean) data).data;
                }
                getModel().notifyDataChanged(event);

            } else if (request == checkProRequest) {
                SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                        SubmitModelChangeEvent.MSG_CHECK_SECURITY_DONE);
                event.isSucceed = false;
                if (response.message() != null && response.message().getErrorNo() != -1) {
                    event.errMsg = response.message().getErrorMsg();
                } else {
                    event.errMsg = null;
                }
                getModel().notifyDataChanged(event);
            }
        }

        /**
         * Matches buildPreInitParams, and adds deal_type when it is non-empty and the dealOption,
         * dealList and count fields from the option map.
         */
        static Map<String, String> buildOptimizedInitParams(String dealId, String dealType,
                                                            String s, Map<String, DealOptionItem> optionMap) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("logpage", "OrderSubmit");
            // deal
            params.put("deal_id", dealId);
            if (!ValueUtil.isEmpty(dealType)) {
                params.put("deal_type", dealType);
            }
            params.put("pageType", "normalpay");
            params.put("deviceType", "ANDROID");
            params.put("city_id", CityPreferences.getInstance(BNApplication.instance()).getCityId());
            // pro deal
            if (!ValueUtil.isEmpty(s)) {
                params.put("s", s);
            }

            // 处理dealOption和dealList字段
            appendDealOptions(optionMap, dealId, params);

            return params;
        }

        protected void requestOptimizedInit(Map<String, DealOptionItem> optionMap) {

            // The option map is passed in, not read here; startLoad supplies the map parsed from
            // the URI or set through setMapOptionsNum.
            Map<String, String> params = buildOptimizedInitParams(getModel().dealId,
                    getModel().dealType, getModel().getS(), optionMap);

            // request dataSource
            NetCacheLoader.NetRequest request = new NetCacheLoader.NetRequest(
                    BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/trade/orderdatainit", DataSourceDef.NetMethod.Get,
                    SubmitInitOptimizedNetBean.class, params);
            // Same key sharing as in startPreInit. Unlike the pre-init path, release does not
            // rename the key afterward.
            request.id = getModel().preloadDataSourceKey;
            optimizedInitSource = DataSources.bindPair("SOURCE_KEY_LRU", "SOURCE_KEY_HTTP");
            optimizedInitSource.load(null, request, 0, null, new CacheLoader.ResultCallback() {

                @Override
                public void onResult(Object key, Object args, int status, int cacheAttr,
                                     int statusCode, CacheEntries.Entry entry) {
                    DataSourceDef.NetResult o = null;
                    if (entry != null && entry.data instanceof DataSourceDef.NetResult) {
                        o = (DataSourceDef.NetResult) entry.data;
                    }

                    // Same outcome split as the pre-init callback: code 0 with a result succeeds,
                    // otherwise the failure handler runs.
                    if (statusCode == 0 && o != null) {
                        onOptimizedInitResult(o.data, o.runloop);
                    } else if (o != null) {
                        onOptimizedInitFailed(o.data, o.runloop);
                    } else {
                        onOptimizedInitFailed(null, -1);
                    }
                    releaseOptimizedInitCache();
                }
            });

        }

        protected void cancelOptimizedInit() {
            if (optimizedInitSource != null && optimizedInitId != -1) {
                optimizedInitSource.cancel2(null, optimizedInitId);
            }
        }

        protected void releaseOptimizedInitCache() {
            // Action 4 on the LRU-only source with an empty callback, as in releasePreInitCache.
            DataSources.bindAll("SOURCE_KEY_LRU").load("SOURCE_KEY_LRU",
                    getModel().preloadDataSourceKey, 4, null,
                    new CacheLoader.ResultCallback() {
                        @Override
                        public void onResult(Object id, Object key, int action, int flags,
                                             int status, CacheEntries.Entry cache) {
                        }
                    });

        }

        /**
         * The optimized bean is assigned to the initBean field, so it must extend SubmitInitBean.
         * cal_strategy that is missing or unparsable becomes 0 here, replacing the field's
         * starting value of 1.
         */
        protected void onOptimizedInitResult(Object data, long runloop) {
            if (data != null && data instanceof SubmitInitOptimizedNetBean
                    && ((SubmitInitOptimizedNetBean) data).data != null) {
                getModel().updateRetryCount(true);
                SubmitInitOptimizedNetBean.SubmitInitOptimizedBean init = ((SubmitInitOptimizedNetBean) data).data;
                getModel().initBean = init;
                getModel().promoDetail = init.promoDetail;
                getModel().calStrategy = OrderUtils.parseIntOrDefault(init.cal_strategy, 0);
                getModel().setStatus(ModelStatus.NORMAL);
                SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                        SubmitModelChangeEvent.MSG_INIT_DONE);
                event.isSucceed = true;
                event.serverlogid = ((SubmitInitOptimizedNetBean) data).serverlogid;
                event.requestrunloop = runloop;
                getModel().notifyDataChanged(event);
            } else {
                SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                        SubmitModelChangeEvent.MSG_INIT_DONE);
                event.isSucceed = false;
                event.isShowRetryTips = getModel().updateRetryCount(false);
                getModel().notifyDataChanged(event);
            }
        }

        protected void onOptimizedInitFailed(Object data, long runloop) {
            long errNo = -1;

            if (data != null && data instanceof MApiMsg) {
                errNo = ((MApiMsg) data).getErrorNo();
            }

            if (errNo == -1) {
                getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
            } else {
                getModel().setStatus(ModelStatus.LOAD_FAILED);
            }

            SubmitModelChangeEvent event = new SubmitModelChangeEvent(
                    SubmitModelChangeEvent.MSG_INIT_DONE);
            event.isSucceed = false;
            // Narrows the long error number to int for the event; -1 stays -1.
            event.errNo = new Long(errNo).intValue();
            event.isShowRetryTips = getModel().updateRetryCount(false);

            if (data != null && data instanceof BaseNetBean) {
                event.serverlogid = ((BaseNetBean) data).serverlogid;
            }
            event.requestrunloop = runloop;
            getModel().notifyDataChanged(event);

        }

        /**
         * Each call aborts the previous check-money request first, so only one is ever in flight
         * and only the newest reply is matched.
         */
        protected void requestCheckMoney(PaySelectionState state) {
            // cancel last request
            cancelCheckMoney();
            // request
            Map<String, String> params = new HashMap<String, String>();
            params.put("logpage", "OrderSubmit");
            params.put("deviceType", "ANDROID");
            // With a null state, only logpage and deviceType are sent.
            if (state != null) {
                appendDealOptions(state.dealOptions, getModel().dealId, params);
                if (getModel().getInitBean() != null && !ValueUtil.isEmpty(getModel().getInitBean().deal_id)) {
                    params.put("dealId", getModel().getInitBean().deal_id);
                }

                // The three delivery-cost values are copied from init as they are, and only when
                // init returned a delivery_cost_property.
                if (getModel().getInitBean() != null && getModel().getInitBean().delivery_cost_property != null) {
                    params.put("delivery_costs", getModel().getInitBean().delivery_cost_property.delivery_costs);
                    params.put("free_ship_costs", getModel().getInitBean().delivery_cost_property.free_ship_costs);
                    params.put("nodeliverycost_count", getModel().getInitBean().delivery_cost_property.nodeliverycost_count);
                }

                // The server always gets a giftCardId, activityId and redPacketMoney, with "0"
                // when nothing is chosen. For example, with no voucher and useRedPacket false, it
                // gets giftCardId=0 and redPacketMoney=0.
                if (state.voucherId != null) {
                    params.put("giftCardId", state.voucherId);
                } else {
                    params.put("giftCardId", "0");
                }

                // The voucher discount is always sent, even when no voucher is chosen.
                params.put("giftCardMoney", Long.valueOf(state.voucherDiscount).toString());

                if (getModel().getInitBean() != null) {
                    params.put("deal_type", getModel().getInitBean().deal_type);
                }
                if (state.useRedPacket) {
                    params.put("redPacketMoney", String.valueOf(state.baifubaoAmount));
                } else {
                    params.put("redPacketMoney", "0");
                }

                params.put("deal_hb_money", String.valueOf(state.promoAmount));

                if (state.activityId != null) {
                    params.put("activityId", state.activityId);
                } else {
                    params.put("activityId", "0");
                }
            }

            // CacheType.DISABLED makes each check go to the server instead of reusing an earlier
            // answer for the same parameters.
            checkMoneyRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/trade/ordercheckmoney", CacheType.DISABLED,
                    SubmitQueryNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(checkMoneyRequest, this);
        }

        protected void cancelCheckMoney() {
            if (checkMoneyRequest != null) {
                BNApplication.getInstance().mapiService().abort(checkMoneyRequest, this, true);
            }
        }

        protected void requestCheckPromo(PaySelectionState state) {
            // cancel last request
            cancelCheckPromo();
            // request
            Map<String, String> params = new HashMap<String, String>();
            // Sends both deal_id, from the URI, and dealId, from initBean when init supplied one.
            params.put("deal_id", getModel().dealId);
            if (!ValueUtil.isEmpty(getModel().dealType)) {
                params.put("deal_type", getModel().dealType);
            }
            params.put("logpage", "OrderSubmit");
            if (state != null) {
                appendDealOptions(state.dealOptions, getModel().dealId, params);
                if (getModel().getInitBean() != null && !ValueUtil.isEmpty(getModel().getInitBean().deal_id)) {
                    params.put("dealId", getModel().getInitBean().deal_id);
                }
            }
            checkPromoRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/trade/ordercheckpromo", CacheType.DISABLED,
                    SubmitQueryOptimizedNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(checkPromoRequest, this);

        }

        protected void cancelCheckPromo() {
            if (checkPromoRequest != null) {
                BNApplication.getInstance().mapiService().abort(checkPromoRequest, this, true);
            }
        }

        /**
         * state is dereferenced without a null check, so callers must pass a non-null selection.
         */
        protected void requestCheckPro(PaySelectionState state, long distributeAmount) {
            // cancel last request
            cancelCheckPro();
            // request
            Map<String, String> params = new HashMap<String, String>();

            try {
                JSONObject prolist = new JSONObject();
                // Builds a one-entry JSON object keyed "2" with the credit amount. If
                // JSONException is thrown, the prolist parameter is left out and the request still
                // goes.
                prolist.put("2", state.creditAmount);
                String valProlist = prolist.toString();
                if (!ValueUtil.isEmpty(valProlist)) {
                    params.put("prolist", valProlist);
                }
            } catch (JSONException e) {
            }

            // The sub-channel is added only when credit is selected and distributeAmount is above
            // zero; 0 or a negative amount leaves it out.
            if (state.useCredit && distributeAmount > 0) {
                params.put("paySubChannel", "BAIFUBAO_CREDIT");
            }

            checkProRequest = BasicMApiRequest.mapiGet(
                    BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/checkpro",
                    CacheType.DISABLED, RemainSecurityModel.RemainSecurityBean.class, params);
            BNApplication.getInstance().mapiService().exec(checkProRequest, this);

        }

        protected void cancelCheckPro() {
            if (checkProRequest != null) {
                BNApplication.getInstance().mapiService().abort(checkProRequest, this, true);
            }
        }


        /**
         * Splits the option map into the "amount" entry, which gives the purchase count, and all
         * other entries, which become the dealOption JSON array. Example: {"amount": count 2,
         * "opt1": id o1} gives dealOption=[{o1...}], dealList=[{"itemId":dealId,"num":2}] and
         * count=2. A null map leaves params untouched. A null params map is replaced by a new one,
         * which only the return value carries.
         */
        private static Map<String, String> appendDealOptions(Map<String, DealOptionItem> optionMap,
                                                             String dealId, Map<String, String> params) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (optionMap != null) {
                DealListItem item = new DealListItem();
                if (!ValueUtil.isEmpty(dealId)) {
                    item.itemId = dealId;
                } else {
                    item.itemId = null;
                }

                DealListItem[] dealList = {
                        item
                };
                List<DealOptionItem> list = new ArrayList<DealOptionItem>();
                Set<String> keySet = optionMap.keySet();
                for (String s : keySet) {
                    DealOptionItem o = optionMap.get(s);
                    // Null keys and null items are skipped, so they add neither an option nor a
                    // count.
                    if (s != null && o != null) {
                        // The match ignores letter case, so "Amount" also sets the count.
                        if (s.equalsIgnoreCase("amount")) {
                            item.num = o.count;
                        } else {
                            list.add(o);
                        }
                    }
                }
                // With no options besides the count, the server still gets an explicit empty array
                // "[]".
                if (list.size() > 0) {
                    DealOptionItem[] va = new DealOptionItem[list.size()];
                    list.toArray(va);
                    params.put("dealOption", new Gson().toJson(va));
                } else {
                    params.put("dealOption", "[]");
                }

                // dealList is left out when dealId is empty, but count is still sent.
                if (item.itemId != null) {
                    params.put("dealList", new Gson().toJson(dealList));
                }

                // Without an "amount" entry, num keeps the int default and count is sent as "0".
                params.put("count",
                        String.valueOf(item.num));
            }

            return params;
        }
    }

    /**
     * Gson serializes this with field names id, count and price, so renaming a field changes the
     * JSON the server receives.
     */
    public static class DealOptionItem implements KeepAttr, Serializable {

        public DealOptionItem(String optionId, int optionCount, int optionPrice) {
            super();
            this.id = optionId;
            this.count = optionCount;
            this.price = optionPrice;
        }

        public String id;

        public int count;

        public int price;
    }

    /**
     * Serialized by Gson as the element of the dealList array; num is copied from the "amount"
     * option.
     */
    public static class DealListItem implements KeepAttr, Serializable {
        public String itemId;

        public int num;
    }

    public SubmitModel(Uri uri) {
        super();
        if (uri == null) {
            setStatus(ModelStatus.INVALID);
            return;
        }

        // Tries the camel-case key and the lower-case key. A missing or empty deal id makes the
        // whole model INVALID.
        dealId = PayConfigUtils.getFirstQueryParameter(uri, SCHEME_PARAM_KEY_DEALID,
                SchemeParamKeyDealidCommon/* common */);
        if (dealId == null || dealId.length() == 0) {
            setStatus(ModelStatus.INVALID);
            return;
        }

        dealType = PayConfigUtils.getFirstQueryParameter(uri,
                SCHEME_PARAM_KEY_DEALTYPE, SchemeParamKeyDealtypeCommon);
        // only private
        sign = uri.getQueryParameter(SCHEME_PARAM_KEY_S);

        saveMoney = PayConfigUtils.getFirstQueryParameter(uri,
                SCHEME_PARAM_KEY_SAVEMONEY, SchemeParamKeySavemoneyCommon);

        cancelOrderId = PayConfigUtils.getFirstQueryParameter(uri,
                SCHEME_PARAM_KEY_ORDERID, SchemeParamKeyOrderidCommon);

        benefitUserId = PayConfigUtils.getFirstQueryParameter(uri,
                SCHEME_PARAM_KEY_BENEFITEUSERID, SchemeParamKeyBenefituseridCommon);

        payType = PayConfigUtils.getFirstQueryParameter(uri,
                SCHEME_PARAM_KEY_PAYTYPE, SchemeParamKeyPaytypeCommon);

        userInfo = PayConfigUtils.getFirstQueryParameter(uri,
                SCHEME_PARAM_KEY_USERINFO, SchemeParamKeyUserinfoCommon);

        // The alternate key for the best price is "dealprice", not a lower-case copy of the main
        // key.
        currentBestPrice = PayConfigUtils.getFirstQueryParameter(uri,
                SCHEME_PARAM_KEY_CURRENTBESTPRICE, SchemeParamKeyDealpriceCommon);

        // Reservation fields always come from their single snake-case keys, with no alternate
        // spelling.
        reservationInfo.optionId = uri.getQueryParameter(SCHEME_PARAM_KEY_OPTIONID);
        reservationInfo.shopName = uri.getQueryParameter(SCHEME_PARAM_KEY_SHOPNAME);

        reservationInfo.num =
                OrderUtils.parseIntOrDefault(uri.getQueryParameter(SCHEME_PARAM_KEY_BOOKNUM), 0);
        // A missing or unparsable value falls back to the default passed in: 0 for count and
        // bought, -1 for the date.
        reservationInfo.bookDate =
                OrderUtils.parseLongOrDefault(uri.getQueryParameter(SCHEME_PARAM_KEY_BOOKDATE), -1l);
        reservationInfo.bought =
                OrderUtils.parseIntOrDefault(uri.getQueryParameter(SCHEME_PARAM_KEY_BOUGHT), 0);
        // Stock falls back to Integer.MAX_VALUE, so a missing stock value puts no limit on the
        // count.
        reservationInfo.stock =
                OrderUtils.parseIntOrDefault(uri.getQueryParameter(SCHEME_PARAM_KEY_STOCK), Integer.MAX_VALUE);
        // isFromBook changes only when a type parameter exists; otherwise it keeps false.
        if (uri.getQueryParameter(SCHEME_PARAM_KEY_BOOKTYPE) != null) {
            reservationInfo.isFromBook = "book".equalsIgnoreCase(uri
                    .getQueryParameter(SCHEME_PARAM_KEY_BOOKTYPE));
        }

        // A null option map is allowed, and appendDealOptions then adds no option parameters.
        mapOptionsNum = SubmitSelDlg.decodeOptions(uri
                .getQueryParameter(SCHEME_PARAM_KEY_OPTIONS_NUM));

        // Set by attachDataSourceKey when the page was preloaded. The controller later uses it as
        // the id of its init request.
        preloadDataSourceKey = uri.getQueryParameter(SCHEME_PARAM_KEY_DATASOURCE_KEY);
        if (ValueUtil.isEmpty(preloadDataSourceKey)) {
            preloadDataSourceKey = SCHEME_PARAM_KEY_DATASOURCE_KEY;
        }
    }

    /**
     * 优化版本预加载参数
     */
    private String preloadDataSourceKey;

    public SubmitInitNetBean.SubmitInitBean getInitBean() {
        return initBean;
    }

    public SubmitQueryNetBean.SubmitQueryBean getQueryBean() {
        return queryBean;
    }


    public String getDealId() {
        return dealId;
    }

    public String getCancelOrderId() {
        return cancelOrderId;
    }

    public String getS() {
        return sign;
    }

    public String getSaveMoney() {
        return saveMoney;
    }

    public String getCurrentBestPrice() {
        return currentBestPrice;
    }

    public String getBenefitUserId() {
        return benefitUserId;
    }

    public String getPayType() {
        return payType;
    }

    public String getUserInfo() {
        return userInfo;
    }

    /**
     * Starts as the map decoded from the URI. setMapOptionsNum can replace it, and startLoad sends
     * whatever map is current.
     */
    private Map<String, DealOptionItem> mapOptionsNum;
    /**
     * Filled from init and then overwritten by each successful check-money result; promo check
     * results never change it.
     */
    private String promoDetail;

    /**
     * 商品预约信息
     */
    public static class ReservationInfo implements KeepAttr, Serializable {

        public String optionId;

        public String shopName;

        public int num;

        public long bookDate;

        public int bought;

        public int stock;

        /**
         * 是否来自预约页面
         */
        private boolean isFromBook = false;

        /**
         * Both conditions are needed; a booking entry with no option_id counts as false.
         */
        public boolean isFromBookWithOption() {
            return isFromBook && optionId != null;
        }
    }

    /**
     * Always non-null, even for an INVALID model, so callers may read it without a check.
     */
    private ReservationInfo reservationInfo = new ReservationInfo();

    public ReservationInfo getReservationInfo() {
        return reservationInfo;
    }

    public Map<String, DealOptionItem> getMapOptionsNum() {
        return mapOptionsNum;
    }

    public void setMapOptionsNum(Map<String, DealOptionItem> mapOptionsNum) {
        this.mapOptionsNum = mapOptionsNum;
    }

    public String getPromoDetail() {
        return promoDetail;
    }

    /**
     * Keeps 1 until an optimized init succeeds. Pre-init never changes it.
     */
    private int calStrategy = 1; // 用以区分查询结果

    public int getCalStrategy() {
        return calStrategy;
    }

    private int retryCount = 0;

    // 成功时清零，连续第4次失败时返回true以提示重试
    private boolean updateRetryCount(boolean success) {
        // Example: failures 1, 2 and 3 return false, failure 4 returns true, and failure 5 returns
        // false again. Any success in between resets the count to 0.
        boolean ret = false;
        if (success) {
            retryCount = 0;
        } else {
            retryCount++;
            if (retryCount == 4) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Starts the page's init request early and returns the URI with the key attached. When the URI
     * is null or has no deal id, it is returned unchanged and nothing is loaded.
     */
    public static Uri attachDataSourceKey(Uri uri) {
        Uri ret = uri;
        String dataSourceKey;
        if (uri != null) {
            // get dealId
            String dealId = PayConfigUtils.getFirstQueryParameter(uri,
                    SCHEME_PARAM_KEY_DEALID, SchemeParamKeyDealidCommon/* common */);
            if (dealId == null || dealId.length() == 0) {
                return ret;
            }
            // get dealType
            String dealType = PayConfigUtils.getFirstQueryParameter(uri,
                    SCHEME_PARAM_KEY_DEALTYPE, SchemeParamKeyDealtypeCommon);
            // get pro sign
            String sign = uri.getQueryParameter(SCHEME_PARAM_KEY_S);
            // get options id
            Map<String, DealOptionItem> optionMap = SubmitSelDlg.decodeOptions(uri
                    .getQueryParameter(SCHEME_PARAM_KEY_OPTIONS_NUM));

            NetCacheLoader.NetRequest request;
            // The key joins the server time and a random fraction as text. For example, runLoop
            // 1234 and random 0.5 give "12340.5".
            long runLoop = DateUtil.serverTimeMillis();
            dataSourceKey = runLoop + "" + Math.random();
            // Login is checked here and again in startLoad. The two must agree for the
            // controller's request to match the preloaded one.
            if (BNApplication.instance().accountService().isLogin()) {
                request = new NetCacheLoader.NetRequest(
                        BNEnvConfig.getInstance().getBaseUrl()
                                + "/naserver/trade/orderdatainit", DataSourceDef.NetMethod.Get,
                        SubmitInitOptimizedNetBean.class,
                        SubmitModelController.buildOptimizedInitParams(dealId,
                                dealType, sign, optionMap));
            } else {
                request = new NetCacheLoader.NetRequest(BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/trade/orderpreinit", DataSourceDef.NetMethod.Get,
                        SubmitInitNetBean.class, SubmitModelController
                        .buildPreInitParams(dealId, sign));

            }
            request.id = dataSourceKey;
            CacheLoader ds = DataSources.bindPair(
                    "SOURCE_KEY_LRU",
                    "SOURCE_KEY_HTTP");
            // A null callback is passed, so this call only starts the request. The controller's
            // load with the same id goes through the same LRU/HTTP pair.
            ds.load(null, request, 0, null, null);
            // append "dataSourceKey"
            StringBuilder builder = new StringBuilder(uri.toString())
                    .append("&" + SubmitModel.SCHEME_PARAM_KEY_DATASOURCE_KEY + "=" + dataSourceKey);
            // Joining with "&" works because a deal-id query parameter was found, so the URI
            // already has a query string.
            ret = Uri.parse(builder.toString());
        }

        return ret;
    }

}
