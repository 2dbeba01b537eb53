/*
 * Holds the state of one coupon detail page, keyed by the deal id from the launch URI, together
 * with the controller that fills its pull-to-refresh list. On the first load the controller reads
 * the locally stored coupon list and shows the matching deal's coupons, merging yima data when the
 * first coupon has type "5", then always asks the server for fresh detail. Later loads go straight
 * to the network. Server results are sorted, marked verified against OutQuanStateCache, written
 * back to the local list and the yima store, and announced as CouponListModelChangeEvent. Coupon
 * sends run as separate requests tracked per ResultCallback in pendingSends, so they can be
 * aborted.
 */
package com.baidu.cyvoto.quan;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.quan.QuanListLoader;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.order.OutQuanStateCache;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 团购券单页面model
 */
public class CouponDetailModel extends PTRListPageModel {
    private static final long serialVersionUID = 1L;

    /**
     * scheme参数key-dealid
     */
    public static final String SCHEME_PARAM_KEY_DEALID = "dealid";

    /**
     * Stays null when the URI lacks the dealid parameter, and the model is then INVALID.
     */
    public String dealId;

    public static final String TUAN_S = "s";

    /**
     * Forwarded as the "s" request parameter; the constructor overwrites the "" default with
     * whatever getQueryParameter returns, which may be null.
     */
    public String s = "";

    public String quanLoadingText;

    /**
     * Set from the server's couponCreating flag, and cleared whenever local data replaces the
     * list.
     */
    public boolean needShowQuanLoading = false;

    /**
     * For example, "...?dealid=123&s=ab" gives dealId "123", s "ab" and status NEED_LOAD. A null
     * URI or a missing dealid gives INVALID and leaves s at "".
     */
    public CouponDetailModel(Uri uri) {
        if (uri == null) {
            setStatus(ModelStatus.INVALID);
        } else {
            dealId = uri.getQueryParameter(SCHEME_PARAM_KEY_DEALID);
            if (dealId == null) {
                setStatus(ModelStatus.INVALID);
            } else {
                s = uri.getQueryParameter(TUAN_S);
                setStatus(ModelStatus.NEED_LOAD);
            }
        }

    }

    /**
     * 页面控制器
     *
     */
    public static class CouponDetailController extends
            PTRListPageModel.PTRListModelController<CouponDetailModel> implements MApiRequestHandler {

        /**
         * Reads and writes the locally stored coupon list; both loaders are created by initLoaders
         * and uninitialized in onDestroy.
         */
        protected QuanListLoader listLoader;
        protected QuanYimaDataSource yimaLoader;
        /**
         * Only callbacks for this exact request object are honoured, so responses to aborted or
         * superseded detail requests are dropped.
         */
        protected MApiRequest currentRequest;
        /**
         * Cleared inside the local load callback rather than in startLoad, so a second startLoad
         * before that callback also takes the local path.
         */
        boolean firstLoad = true;
        /**
         * Set once local data or a server response has been shown, and decides how onRequestFailed
         * reports a failure.
         */
        boolean hasLoaded = false;
        /**
         * Maps each send callback to its in-flight request so abortSend and onDestroy can find it;
         * SendCodeHandler removes the entry when the request ends.
         */
        protected ConcurrentHashMap<ResultCallback, MApiRequest> pendingSends =
                new ConcurrentHashMap<ResultCallback, MApiRequest>();
        /**
         * Optional; while it is null, markVerified returns its input unchanged and no coupons are
         * recorded.
         */
        private OutQuanStateCache quanStateCache;

        protected CouponDetailController(CouponDetailModel model) {
            super(model);
            initLoaders();
        }

        protected CouponDetailController(Uri uri) {
            super(new CouponDetailModel(uri));
            initLoaders();
        }

        public void setQuanStateCache(OutQuanStateCache cache) {
            quanStateCache = cache;
        }

        protected void initLoaders() {
            listLoader = new QuanListLoader();
            listLoader.init();
            yimaLoader = new QuanYimaDataSource();
            yimaLoader.init();
        }

        @Override
        public void onDestroy() {
            // Aborts the detail request and every pending send whose callback still holds a
            // handler, and clears the map before the loaders are uninitialized.
            cancelRequest();
            for (Map.Entry<ResultCallback, MApiRequest> entry : pendingSends.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    if (entry.getKey().handler != null) {
                        BNApplication.getInstance().mapiService()
                                .abort(entry.getValue(), entry.getKey().handler, true);
                    }
                }
            }
            pendingSends.clear();
            listLoader.uninit();
            yimaLoader.uninit();
            super.onDestroy();
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {
            cancelRequest();

        }

        @Override
        public void startLoad(int start, int count) {

            // start and count are ignored; every network load asks for page 1 with up to 1000
            // coupons.
            if (firstLoad) {
                // 首次加载先通过 listLoader 加载已有数据，再走网络请求
                listLoader.load(new QuanListLoader.LoadCallback() {

                    @Override
                    public void onLoaded(int errno, final QuanListItemBean[] list) {
                        firstLoad = false;
                        // The network request after this block runs even when the local load fails
                        // or finds no matching deal.
                        if (errno == 0 && list != null) {
                            hasLoaded = true;
                            // 替换本地数据后需要关闭券生成提示
                            getModel().needShowQuanLoading = false;
                            QuanListItemBean item = null;
                            for (QuanListItemBean bean : list) {
                                // The first local entry whose deal_id equals the page's deal id is
                                // used.
                                if (getModel().dealId.equals(bean.deal_id)) {
                                    item = bean;
                                    break;
                                }
                            }
                            final QuanListItemBean finalItem = markVerified(item);
                            if (finalItem != null) {
                                // When the first coupon has type "5", the list is shown only after
                                // the yima callback, with or without yima data; otherwise it is
                                // shown at once.
                                if (finalItem.coupon_list != null
                                        && finalItem.coupon_list.length > 0
                                        && "5".equals(finalItem.coupon_list[0].type)) {
                                    yimaLoader.loadYima(getModel().dealId, new QuanYimaDataSource.YimaCallback() {
                                        @Override public void onYimaLoaded(int errno, QuanYimaBean list) {
                                            if (list != null && list.data != null) {
                                                mergeYima(finalItem.coupon_list, list.data.coupon_list);
                                            } else {
                                                mergeYima(finalItem.coupon_list, null);
                                            }
                                            final AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();

                                            // The last generateResult argument is whether the page
                                            // manager's start index is 0.
                                            int startIndex = command.getPageManager().getStartIndex();
                                            CommandResult changeEvent = command.generateResult(
                                                    OrderUtils.toList(finalItem.coupon_list), false,
                                                    startIndex == 0);
                                            getPTRCommand().callback(changeEvent);

                                            final CouponListModelChangeEvent event =
                                                    new CouponListModelChangeEvent(
                                                            CouponListModelChangeEvent.MSG_COUPON_LOADING);
                                            event.quanListItemBean = finalItem;
                                            getModel().notifyDataChanged(event);
                                        }
                                    });
                                } else {
                                    final AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();

                                    int startIndex = command.getPageManager().getStartIndex();
                                    CommandResult changeEvent = command.generateResult(
                                            finalItem.coupon_list != null ? OrderUtils.toList(finalItem.coupon_list)
                                                    : new ArrayList<QuanCodeBean>(), false, startIndex == 0);
                                    getPTRCommand().callback(changeEvent);

                                    final CouponListModelChangeEvent event =
                                            new CouponListModelChangeEvent(
                                                    CouponListModelChangeEvent.MSG_COUPON_LOADING);
                                    event.quanListItemBean = finalItem;
                                    getModel().notifyDataChanged(event);
                                }
                            }
                        }
                        // 拉取最新数据
                        requestDetail(getModel().dealId, 1, 1000);
                    }
                });
            } else {
                // 非首次加载直接走网络请求
                cancelRequest();
                // The previous detail request is aborted first so that its late response cannot
                // replace the new one.
                requestDetail(getModel().dealId, 1, 1000);
            }

        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int i, int i2) {

        }

        /**
         * Attaches a yima entry to each coupon in place. For example, coupons A and B with yima
         * data only for A give A the server's entry and B a default with couponId B and code set
         * to B's coupon_code. Yima entries with empty ids are skipped, a later duplicate id
         * replaces an earlier one, and coupons with a null coupon_id get nothing.
         */
        private void mergeYima(QuanCodeBean[] nuomis, QuanYimaCouponList[] yimas) {
            Map<String, QuanYimaCouponList> yimaMap = new HashMap<String, QuanYimaCouponList>();
            if (yimas != null) {
                for (int i = 0; i < yimas.length; i++) {
                    if (yimas[i] == null || ValueUtil.isEmpty(yimas[i].couponId)) {
                        continue;
                    }
                    yimaMap.put(yimas[i].couponId, yimas[i]);
                }
            }
            if (nuomis != null) {
                for (int i = 0; i < nuomis.length; i++) {
                    if (nuomis[i] == null || nuomis[i].coupon_id == null) {
                        continue;
                    }
                    if (yimaMap.containsKey(nuomis[i].coupon_id)) {
                        nuomis[i].yima = yimaMap.get(nuomis[i].coupon_id);
                    } else {
                        QuanYimaCouponList defaultYimaBean = new QuanYimaCouponList();
                        defaultYimaBean.couponId = nuomis[i].coupon_id;
                        defaultYimaBean.code = nuomis[i].coupon_code;
                        nuomis[i].yima = defaultYimaBean;
                    }
                }
            }
        }

        /**
         * 标记已验证
         *
         * @param respList
         */
        protected QuanListItemBean markVerified(QuanListItemBean respList) {
            // Mutates and returns the same bean. For each coupon it looks up the cache by deal_id
            // and coupon_id, and a status of "1" becomes "2" when the cached code equals the
            // coupon id.
            if (respList != null && quanStateCache != null && respList.coupon_list != null) {
                for (int i = 0; i < respList.coupon_list.length; i++) {
                    matchedQuan =
                            quanStateCache.getCache(respList.deal_id,
                                    respList.coupon_list[i].coupon_id);
                    if (!TextUtils.isEmpty(respList.coupon_list[i].coupon_id) && matchedQuan != null
                            && respList.coupon_list[i].coupon_id.equals(matchedQuan.code)
                            && "1".equals(respList.coupon_list[i].coupon_status)) {
                        respList.coupon_list[i].coupon_status = "2";
                    }
                }
            }
            return respList;
        }

        /**
         * Holds the most recent cache lookup made by markVerified.
         */
        private OutQuanStateCache.QuanBean matchedQuan;

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (request == currentRequest) {
                hasLoaded = true;
                Object result = response.result();
                AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                // A response counts as usable only if it is a CouponDetailNetBean with non-null
                // data and couponInfo; anything else shows the empty message.
                if (result instanceof CouponDetailNetBean
                        && ((CouponDetailNetBean) result).data != null
                        && ((CouponDetailNetBean) result).data.couponInfo != null) {
                    CouponDetailNetBean.CouponListBean data = ((CouponDetailNetBean) result).data;
                    // Sorting comes before marking. The steps that follow are: show the list,
                    // upload yima, write a copy into the local list, and record every coupon in
                    // the cache with state 1 under the deal id.
                    data.couponInfo.coupon_list =
                            OrderUtils.sortQuanCodes(data.couponInfo.coupon_list);
                    data.couponInfo = markVerified(data.couponInfo);
                    CommandResult changeEvent = command.generateResult(
                            data.couponInfo.coupon_list != null ? OrderUtils
                                    .toList(data.couponInfo.coupon_list) : new ArrayList<QuanCodeBean>()
                            , false, true);
                    getPTRCommand().callback(changeEvent);
                    uploadYima(data.couponInfo);
                    // A copy() of the detail, not the shown instance, is written into the local
                    // list through updateItem.
                    updateItem(data.couponInfo.copy());
                    if (quanStateCache != null && data.couponInfo.coupon_list != null
                            && data.couponInfo.coupon_list.length > 0) {
                        ArrayList<OutQuanStateCache.QuanBean> quanList =
                                new ArrayList<OutQuanStateCache.QuanBean>();
                        for (int i = 0; i < data.couponInfo.coupon_list.length; i++) {
                            quanList.add(new OutQuanStateCache.QuanBean(
                                    1
                                    , data.couponInfo.coupon_list[i].coupon_id
                                    , data.couponInfo.coupon_list[i].order_id
                                    , data.couponInfo.deal_id));
                        }
                        quanStateCache.verifyCouponList(data.couponInfo.deal_id, quanList);
                    }

                    // couponCreating 为 1 且文案不为空时显示券生成提示，否则隐藏
                    if (data.couponCreating == 1 && !ValueUtil.isEmpty(data.couponCreatingMsg)) {
                        getModel().needShowQuanLoading = true;
                        getModel().quanLoadingText = data.couponCreatingMsg;
                    } else {
                        getModel().needShowQuanLoading = false;
                        getModel().quanLoadingText = "";
                    }

                    // The event carries the whole detail so the page can refresh its header and
                    // the coupon-creating hint set just above.
                    final CouponListModelChangeEvent event =
                            new CouponListModelChangeEvent(
                                    CouponListModelChangeEvent.MSG_COUPON_LOADING);
                    event.quanListItemBean = data.couponInfo;
                    getModel().notifyDataChanged(event);
                } else {
                    command.callbackEmptyMessage();
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse e) {
            // After anything has been shown, a failure only emits an empty result with both flags
            // false. Before that, error number -1 shows the network-error tip and any other
            // failure shows the empty message.
            if (request == currentRequest) {
                if (hasLoaded) {
                    AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                    CommandResult changeEvent = command.generateResult(new ArrayList<QuanCodeBean>(), false, false);
                    getPTRCommand().callback(changeEvent);
                } else {
                    if (e.message() != null && e.message().getErrorNo() == -1) {
                        getModel().notifyDataChanged(
                                new PTRModelChangeEvent(null, new TipsViewException(
                                        TipsViewContainer.TipViewType.NET_ERROR)));
                    } else {
                        getPTRCommand().callbackEmptyMessage();
                    }
                }
            }
        }

        /**
         * The dealId argument is not read; the model's fields are used. For example, deal "123"
         * with an empty s sends deal_id=123, logpage=QuanDetail, pn=1 and pageSize=1000.
         * currentRequest is replaced before exec, so older responses fail the identity check.
         */
        private void requestDetail(String dealId, int pageNum, int pageSize) {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!ValueUtil.isEmpty(getModel().dealId)) {
                params.put("deal_id", getModel().dealId);
            }
            if (!ValueUtil.isEmpty(getModel().s)) {
                params.put(CouponDetailModel.TUAN_S, getModel().s);
            }
            params.put("logpage", "QuanDetail");
            params.put("pn", Integer.toString(pageNum));
            params.put("pageSize", Integer.toString(pageSize));
            currentRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/user/nuomicoupondetailnew", CouponDetailNetBean.class,
                    params);
            BNApplication.getInstance().mapiService().exec(currentRequest, this);
        }

        /**
         * 取消详情请求，取消具体某个发送请求请用 {@link #abortSend(ResultCallback)}
         */
        private void cancelRequest() {
            // currentRequest keeps its reference after the abort.
            if (currentRequest != null) {
                BNApplication.getInstance().mapiService().abort(currentRequest, this, true);
            }
        }

        /**
         * 发送团购券信息
         *
         * @param quanCode
         */
        protected void sendCoupon(QuanCodeBean quanCode, ResultCallback callback) {
            // Any earlier send for the same callback is aborted while its old handler is still
            // set, and only then is the handler replaced. The request goes into pendingSends
            // before exec so that onDestroy can abort it. With a null quanCode only logpage is
            // sent.
            abortSend(callback);
            callback.handler = new SendCodeHandler(callback);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("logpage", "MyCouponDetail");
            if (quanCode != null) {
                params.put("certificates", quanCode.coupon_id);
                params.put("mobile", quanCode.mobile);
                params.put("orderId", quanCode.order_id);
            }
            MApiRequest request = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/user/nuomicouponsend", BaseNetBean.class,
                    params);
            pendingSends.put(callback, request);
            BNApplication.getInstance().mapiService().exec(request, callback.handler);
        }

        /**
         * The entry is not removed here; the next put or the handler's callback replaces or
         * removes it.
         */
        protected void abortSend(ResultCallback callback) {
            MApiRequest request = pendingSends.get(callback);
            if (request != null) {
                BNApplication.getInstance().mapiService()
                        .abort(request, callback.handler, true);
            }
        }

        /**
         * A null or empty array goes to loadList(null), and anything else to refresh.
         */
        public void updateItems(QuanListItemBean[] quanListItemBeans) {
            if (quanListItemBeans == null || quanListItemBeans.length == 0) {
                listLoader.loadList(null);
            } else {
                listLoader.refresh(quanListItemBeans, null);
            }
        }

        /**
         * Reloads the local list, replaces every entry whose deal_id equals the item's, and writes
         * the whole list back; without a match the list is written back unchanged.
         */
        public void updateItem(final QuanListItemBean item) {
            if (item != null && item.coupon_list != null && listLoader != null) {
                listLoader.load(new QuanListLoader.LoadCallback() {
                    @Override
                    public void onLoaded(int errno, QuanListItemBean[] list) {
                        if (errno == 0 && list != null) {
                            for (int i = 0; i < list.length; i++) {
                                if (!TextUtils.isEmpty(list[i].deal_id)
                                        && list[i].deal_id.equals(item.deal_id)) {
                                    list[i] = item;
                                }
                            }
                            updateItems(list);
                        }
                    }
                });
            }
        }

        public class SendCodeHandler implements MApiRequestHandler {

            public ResultCallback callback;

            public SendCodeHandler(ResultCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {

            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                // The entry is removed before the callback runs, so the callback may start a new
                // send for the same key.
                pendingSends.remove(callback);
                if (callback != null) {
                    callback.onResult(true, null);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                pendingSends.remove(callback);
                if (callback != null) {
                    String errMsg = null;
                    // Error number -1 maps to the network-failure text and the one specific error
                    // number to the too-many text. Any other error uses the server's message, or
                    // the generic failure text when that message is empty.
                    if (mApiResponse.message().getErrorNo() == -1) {
                        errMsg = BNApplication.instance().getString(R.string.quan_send_qr_failed_net);
                    } else if (mApiResponse.message().getErrorNo() == 9601208001L) {
                        errMsg =
                                BNApplication.instance().getString(
                                        R.string.quan_send_qr_failed_toomany);
                    } else {
                        errMsg = ValueUtil.isEmpty(mApiResponse.message().getErrorMsg()) ? BNApplication
                                .instance().getString(R.string.quan_send_qr_failed) :
                                mApiResponse.message().getErrorMsg();
                    }

                    callback.onResult(false, errMsg);
                }
            }
        }

        /**
         * Runs only when the first coupon has type "5". It gathers the non-null yima entries, and
         * when there are none it still submits a bean whose data has no coupon_list.
         */
        public void uploadYima(QuanListItemBean data) {
            if (data != null && data.coupon_list != null && data.coupon_list.length > 0
                    && "5".equals(data.coupon_list[0].type)) {
                QuanYimaBean yimaBean = new QuanYimaBean();
                yimaBean.data = yimaBean.new QuanYimaBeanData();
                List<QuanYimaCouponList> list = new ArrayList<QuanYimaCouponList>();
                for (QuanCodeBean bean : data.coupon_list) {
                    if (bean != null && bean.yima != null) {
                        list.add(bean.yima);
                    }
                }
                if (list.size() > 0) {
                    QuanYimaCouponList[] yimaArray = new QuanYimaCouponList[list.size()];
                    list.toArray(yimaArray);
                    yimaBean.data.coupon_list = yimaArray;
                }
                yimaLoader.submitYima(getModel().dealId, yimaBean, null);
            }

        }
    }

    /**
     * 团购券页面的model change 事件
     *
     */
    public static class CouponListModelChangeEvent extends PageModel.ModelChangeEvent {
        /**
         * isLoadingEvent is true only for events built with this value.
         */
        public static final int MSG_COUPON_LOADING = 0x01;

        private int msg = 0;

        public QuanListItemBean quanListItemBean;

        public boolean isLoadingEvent() {
            return msg == MSG_COUPON_LOADING;
        }

        public CouponListModelChangeEvent(int msg) {
            super(0L, 0, "_ALL");
            this.msg = msg;
        }
    }

    /**
     * 发送券码操作返回结果
     *
     */
    public static abstract class ResultCallback {
        /**
         * @param result true 成功 false 失败
         * @param msg 附加信息
         */
        abstract public void onResult(boolean result, String msg);

        /**
         * Set by sendCoupon; onDestroy aborts only the sends whose callback has a handler here.
         */
        public CouponDetailController.SendCodeHandler handler = null;
    }
}
