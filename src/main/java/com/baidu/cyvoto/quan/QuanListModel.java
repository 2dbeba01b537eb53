/*
 * Backs a pull-to-refresh coupon list page: the model holds page flags and notice texts, and the
 * nested controller fills the list and updates those fields. On the first load the controller
 * shows the list kept by QuanListLoader, then always asks the server; the server answer is sorted,
 * marked with states from OutQuanStateCache, handed to the paging command, written back to the
 * loader and checked against the state cache. A second request looks up shops for given deal ids,
 * and its outcome reaches the page as a change event or a toast. A static prefetch, run only when
 * logged in and on wifi, fills the same loader store and the thumbnail memory cache.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.request.NetworkStatus;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OutQuanStateCache;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.quan.QuanListLoader;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Its public fields are written by the controller and read by the page after each change event.
 */
public class QuanListModel extends PTRListPageModel {

    static final String DATASOURCE_KEY_QUANLIST = "DATASOURCE_KEY_QUANLIST";
    private static final long serialVersionUID = 1L;

    /**
     * Set true only when the server reports that coupons are being created and sends a non-empty
     * message; a cached list or any other server answer resets it to false.
     */
    public boolean needShowQuanLoading = false;

    // 抵用券生成中提示消息内容
    public String quanLoadingText;


    /**
     * Worked case: a uri with source=payDone and dealids=12 gives true, while source=payDone with
     * no dealids, or dealids=12 with another source, leaves it false.
     */
    public boolean showPayAtShopPoiList = false;
    /**
     * May be null; when non-empty it is also sent as the dealIds filter of every coupon list
     * request made through loadCouponList.
     */
    public String dealIds;
    static final String SCHEME_PARAM_KEY_FROM_VOUCHER = "from";
    static final String FROM_VOUCHER_PAY_DONE = "0";
    static final String FROM_VOUCHER_QUAN_LIST = "1";
    /**
     * Query keys and the value that mark a page opened from the payment-done screen.
     */
    static final String SCHEME_PARAM_KEY_SOURCE = "source";
    static final String PAGE_SOURCE_PAYDONE = "payDone";

    //判断是否是我的抵用券自查的开关
    public String selfCheckUpperLimit;

    //自查开关的提示语句
    public String verifyNotice;

    /**
     * A null uri only marks the model INVALID, so every field keeps its default and dealIds stays
     * null.
     */
    public QuanListModel(Uri uri) {
        if (uri == null) {
            super.setStatus(ModelStatus.INVALID);
        } else {
            //判断是否来自付款成功页
            String from = uri.getQueryParameter(SCHEME_PARAM_KEY_SOURCE);
            // Read whatever the source is, so the coupon list filter applies even when the shop
            // list flag stays false.
            dealIds = uri.getQueryParameter("dealids");
            if (PAGE_SOURCE_PAYDONE.equals(from) && !ValueUtil.isEmpty(dealIds)) {
                showPayAtShopPoiList = true;
            }
        }
    }

    /**
     * msg tells the page which of the two updates arrived; payAtShopPoiListBean is filled only
     * after a shop lookup that returned at least one shop, and stays null on the failure event.
     */
    public static class QuanListModelChangeEvent extends PageModel.ModelChangeEvent {
        private int msg;
        public PayAtShopPoiListBean payAtShopPoiListBean;
        public static final int MSG_QUAN_LOADING = 4;
        public static final int MSG_GET_PAY_AT_SHOP_LIST = 5;

        public QuanListModelChangeEvent(int msg) {
            super(0L, 0, "_ALL");
            this.msg = msg;
        }

        public boolean isQuanLoading() {
            return msg == MSG_QUAN_LOADING;
        }

        public boolean isPayAtShopList() {
            return msg == MSG_GET_PAY_AT_SHOP_LIST;
        }

    }

    /**
     * One handler serves both network requests, so each callback tells them apart by comparing the
     * request object with couponListRequest and payAtShopRequest.
     */
    public static class QuanListController extends PTRListPageModel.PTRListModelController<QuanListModel>
            implements MApiRequestHandler {

        /**
         * Optional; while it is null, states are neither applied to lists nor synced back.
         */
        private OutQuanStateCache stateCache;
        /**
         * Stays true until the loader answers, so only the first startLoad reads the local store.
         */
        boolean firstLoad = true;
        /**
         * Created in the constructor through initLoader and released in onDestroy; every cache
         * read and write in this controller goes through it.
         */
        protected QuanListLoader loader;
        /**
         * 抵用券列表的网络请求
         */
        protected MApiRequest couponListRequest;

        /**
         * 进店付邮券对应商户列表的网络请求
         */
        protected MApiRequest payAtShopRequest;

        /**
         * 标识是否已经成功获取过一次数据
         */
        boolean hasLoaded = false;

        /**
         * Must be set before a load for cached states to be applied to that load's list.
         */
        public void setStateCache(OutQuanStateCache stateCache) {
            this.stateCache = stateCache;
        }

        /**
         * initLoader runs inside the constructor, so an override in a subclass runs before that
         * subclass's own field initializers.
         */
        protected QuanListController(QuanListModel model) {
            super(model);
            this.enableListAutoRestored(false);
            initLoader();
        }

        protected QuanListController(Uri uri) {
            this(new QuanListModel(uri));
        }

        protected void initLoader() {
            loader = new QuanListLoader();
            loader.init();
        }

        /**
         * The pending coupon request is aborted before the loader is released, so no late answer
         * can reach a loader that has been shut down.
         */
        @Override
        public void onDestroy() {
            abortCouponRequest();
            loader.uninit();
            super.onDestroy();
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {
            abortCouponRequest();
        }

        @Override
        public void startLoad(int pn, int rn) {
            if (firstLoad) {
                // 先从data service中获取
                loader.load(new QuanListLoader.LoadCallback() {
                    @Override
                    public void onLoaded(int state, QuanListItemBean[] quanList) {
                        // Cleared inside the callback, so a second startLoad made before the
                        // loader answers reads the local store again.
                        firstLoad = false;
                        if (state == 0 && quanList != null) {
                            hasLoaded = true;
                            getModel().needShowQuanLoading = false;
                            // 应用缓存的券状态
                            quanList = applyCouponStates(quanList);
                            // 抵用券数据获取成功，传递给command
                            AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                            // The result counts as a first page only when the page manager's start
                            // index is 0.
                            int pageIndex = command.getPageManager().getStartIndex();
                            boolean first = (pageIndex == 0);
                            CommandResult commandResult = command.generateResult(OrderUtils.toList(quanList), false, first);
                            getPTRCommand().callback(commandResult);
                        }
                        // Called whether or not the store had data, so a stored list is shown
                        // first and then replaced by the server's copy.
                        loadCouponList();
                    }
                }, new Object[0]);
            } else {
                abortCouponRequest();
                loadCouponList();
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int accuracyLoaded, int accuracyTotal) {
        }

        /**
         * Changes the given array in place and returns that same array; data must not be null
         * because its length is read at once. Worked case: a coupon with coupon_id "A7" whose
         * cache entry has code "A7" goes from status "1" to "2", while the same match with status
         * "3" stays unchanged.
         */
        protected QuanListItemBean[] applyCouponStates(QuanListItemBean[] data) {
            if (data.length > 0 && stateCache != null) {
                for (int i = 0; i < data.length; i++) {
                    if (data[i] != null && data[i].coupon_list != null) {
                        for (int j = 0; j < data[i].coupon_list.length; j++) {
                            // The lookup happens before the empty-id check; the result lands in
                            // the shared matchedQuan field and is overwritten on each pass.
                            matchedQuan = stateCache.getCache(data[i].deal_id, data[i].coupon_list[j].coupon_id);
                            if (!TextUtils.isEmpty(data[i].coupon_list[j].coupon_id) && matchedQuan != null
                                    && data[i].coupon_list[j].coupon_id.equals(matchedQuan.code)) {
                                // 匹配到缓存
                                if ("1".equals(data[i].coupon_list[j].coupon_status)) {
                                    // 仅更改可使用券的状态
                                    data[i].coupon_list[j].coupon_status = "2";
                                }
                            }
                        }
                    }
                }
            }
            return data;
        }

        /**
         * Holds only the latest lookup made by applyCouponStates and is shared across calls.
         */
        private OutQuanStateCache.QuanBean matchedQuan;

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (request == couponListRequest) {
                // 抵用券请求成功，传递给command
                hasLoaded = true;
                AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                Object result = response.result();
                if (result instanceof QuanListNetBean && ((QuanListNetBean) result).data != null) {
                    QuanListNetBean.QuanListBean data = ((QuanListNetBean) result).data;
                    // The count is rebuilt from the list, replacing whatever total came in the
                    // response.
                    data.total = OrderUtils.countCoupons(data.list);
                    // the tab page shows this count on its coupon tab (the movie count picks the tab)
                    CacheLoader tabs = DataSources.bindAll("quan_listtab_ds");
                    // When no data source is bound the tab count is simply not published; the
                    // entry is stamped with time 0.
                    if (tabs != null) {
                        tabs.load("quan_listtab_ds", "quan_listtab_order_count", 2,
                                new CacheEntries.Entry(new QuanListTabFragment.TabNum(data.total, true), 0L), null);
                    }
                    // 获取到自查开关以及提示语句
                    if (this.getModel() != null) {
                        // Copied as received, null included.
                        this.getModel().selfCheckUpperLimit = data.limitTotal;
                    }
                    if (this.getModel() != null) {
                        // An empty notice is stored as "" so the page never reads null here.
                        if (!ValueUtil.isEmpty(data.verifyNotice)) {
                            this.getModel().verifyNotice = data.verifyNotice;
                        } else {
                            this.getModel().verifyNotice = "";
                        }
                    }
                    if (data.list != null) {
                        for (int i = 0; i < data.list.length; i++) {
                            if (data.list[i] != null) {
                                // Sorting happens before states are applied and before saving, so
                                // the store keeps the sorted order.
                                data.list[i].coupon_list = OrderUtils.sortQuanCodes(data.list[i].coupon_list);
                            }
                        }
                    }

                    // 应用缓存数据
                    if (data.list != null) {
                        data.list = applyCouponStates(data.list);
                    }
                    // Always marked as the first page, since the server sends the whole list at
                    // once.
                    CommandResult commandResult = command.generateResult(OrderUtils.toList(data.list), false, true);
                    getPTRCommand().callback(commandResult);

                    // 将数据保存
                    saveCoupons(data.list);

                    // 同步优惠券状态
                    if (data.list != null && stateCache != null) {
                        // Each deal with at least one coupon gets a list of QuanBean entries built
                        // with state 1 and passed to verifyCouponList; deals with an empty coupon
                        // list are skipped.
                        for (int i = 0; i < data.list.length; i++) {
                            if (data.list[i] != null && data.list[i].coupon_list != null
                                    && data.list[i].coupon_list.length > 0) {
                                ArrayList<OutQuanStateCache.QuanBean> beans =
                                        new ArrayList<OutQuanStateCache.QuanBean>();
                                for (int j = 0; j < data.list[i].coupon_list.length; j++) {
                                    beans.add(new OutQuanStateCache.QuanBean(1,
                                            data.list[i].coupon_list[j].coupon_id, data.list[i].coupon_list[j].order_id,
                                            data.list[i].deal_id));
                                }
                                stateCache.verifyCouponList(data.list[i].deal_id, beans);
                            }
                        }
                    }

                    // 服务端通知抵用券生成中
                    if (data.couponCreating == 1 && !ValueUtil.isEmpty(data.couponCreatingMsg)) {
                        // Worked case: couponCreating 1 with message "" hides the notice, just as
                        // couponCreating 0 does.
                        if (getModel() != null) {
                            getModel().needShowQuanLoading = true;
                            getModel().quanLoadingText = data.couponCreatingMsg;
                        }
                    } else {
                        if (getModel() != null) {
                            getModel().needShowQuanLoading = false;
                            getModel().quanLoadingText = "";
                        }
                    }
                    // Sent in both cases so the page can show or hide the loading notice.
                    QuanListModelChangeEvent event = new QuanListModelChangeEvent(QuanListModelChangeEvent.MSG_QUAN_LOADING);
                    getModel().notifyDataChanged(event);
                } else {
                    // A response without a usable data object ends in the empty-list message.
                    command.callbackEmptyMessage();
                }
            } else if (request == payAtShopRequest) {
                // Created up front but sent only when errno is 0 and at least one shop came back.
                QuanListModelChangeEvent event = new QuanListModelChangeEvent(QuanListModelChangeEvent.MSG_GET_PAY_AT_SHOP_LIST);
                Object result = response.result();
                if (result instanceof PayAtShopPoiListBean) {
                    if (((PayAtShopPoiListBean) result).errno == 0) {
                        if (((PayAtShopPoiListBean) result).data == null || ((PayAtShopPoiListBean) result).data.poi_list == null ||
                                ((PayAtShopPoiListBean) result).data.poi_list.length == 0) {
                            // No shops means a toast and no event, so the page's shop view gets no
                            // update.
                            UiUtil.showToast(R.string.quan_pay_at_shop_no_poi);
                        } else {
                            event.payAtShopPoiListBean = (PayAtShopPoiListBean) result;
                            getModel().notifyDataChanged(event);
                        }
                    } else {
                        // A non-zero errno and a result of the wrong type both give the same
                        // inner-error toast.
                        UiUtil.showToast(R.string.quan_pay_at_shop_inner_error);
                    }
                } else {
                    UiUtil.showToast(R.string.quan_pay_at_shop_inner_error);
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // After an earlier success, a failed refresh sends an empty page with first=false so
            // rows already shown stay; before any success, error number -1 gives the network-error
            // tip view and any other failure the empty message.
            if (request == couponListRequest) {
                // 抵用券请求失败
                if (hasLoaded) {
                    // 使用data service 数据
                    AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                    List<QuanListItemBean> list = new ArrayList<QuanListItemBean>();
                    CommandResult commandResult = command.generateResult(list, false, false);
                    getPTRCommand().callback(commandResult);
                } else {
                    // 第一次
                    if (response.message() != null && response.message().getErrorNo() == -1L) {
                        // 网络失败
                        getModel().notifyDataChanged(new PTRListPageModel.PTRModelChangeEvent(null, new TipsViewException(
                                TipsViewContainer.TipViewType.NET_ERROR)));
                    } else {
                        // 发生其他错误
                        getPTRCommand().callbackEmptyMessage();
                    }
                }
            } else if (request == payAtShopRequest) {
                // Unlike the success path, failure does send the event, with a null bean, after
                // the toast.
                UiUtil.showToast(R.string.quan_pay_at_shop_failed);
                QuanListModelChangeEvent event =
                        new QuanListModelChangeEvent(QuanListModelChangeEvent.MSG_GET_PAY_AT_SHOP_LIST);
                getModel().notifyDataChanged(event);
            }
        }

        /**
         * Uses the deal ids read from the page uri, which may be null.
         */
        protected void loadCouponList() {
            requestCouponList(getModel().dealIds);
        }

        /**
         * 从服务端请求抵用券列表
         */
        protected void requestCouponList(String dealIds) {
            // pn 1 with pageSize 1000 asks for the whole list in one page; userId is added only
            // when logged in and dealIds only when non-empty.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("logpage", "MyCoupon");
            map.put("status", "1");
            map.put("pn", "1");// 只要一页
            map.put("pageSize", "1000");
            if (BNApplication.instance().accountService().isLogin()) {
                map.put("userId", BNApplication.instance().accountService().account().getUid());
            }

            if (!ValueUtil.isEmpty(dealIds)) {
                map.put("dealIds", dealIds);
            }
            // Stored before exec so the callbacks can match the answer by identity; a newer call
            // replaces the field, and answers to the older request then match neither branch.
            couponListRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/user/nuomicouponlist", QuanListNetBean.class, map);

            BNApplication.getInstance().mapiService().exec(couponListRequest, this);
        }

        /**
         * 终止优惠券请求，不回调终止请求的结果
         */
        protected void abortCouponRequest() {
            if (couponListRequest != null) {
                // The field is not cleared afterwards, so a later abort call repeats this on the
                // same request.
                BNApplication.getInstance().mapiService().abort(couponListRequest, this, true);
            }
        }

        /**
         * 根据进店付邮券dealId拿进店付邮券信息
         */
        public void requestPayAtShopPois(String dealIds, String from) {
            // Only the latest shop lookup may answer; an earlier one is dropped first.
            if (payAtShopRequest != null) {
                BNApplication.getInstance().mapiService().abort(payAtShopRequest, this, true);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            // Sent as given, even when null or empty.
            map.put("dealId", dealIds);
            map.put("onlyAtShop", "1");
            map.put("onlyAvailableTime", "1");
            map.put("logpage", "MyCoupon");//来源于我的抵用券页面
            if (from != null && from.length() > 0) {
                map.put("from", from);
            }
            // Sent as a GET with caching disabled, while the coupon list is sent as a POST.
            payAtShopRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/search/dealtopoi", CacheType.DISABLED, PayAtShopPoiListBean.class, map);
            BNApplication.getInstance().mapiService().exec(payAtShopRequest, this);
        }

        public void abortPayAtShopRequest() {
            if (payAtShopRequest != null) {
                BNApplication.getInstance().mapiService().abort(payAtShopRequest, this, true);
            }
        }

        /**
         * 保存抵用券列表数据
         * 
         * @param data 为空时清除缓存
         */
        public void saveCoupons(QuanListItemBean[] data) {
            // Both loader calls pass a null callback, so the caller gets no notice when the store
            // is updated.
            if (data == null || data.length == 0) {
                // 无数据，清除缓存
                loader.loadList(null);
            } else {
                // 刷新缓存
                loader.refresh(data, null);
            }
        }

        /**
         * 预下载用户的优惠券列表至数据库与优惠券图片 到data service
         */
        public static void prefetchCouponsOnWifi() {
            // Static and tied to no controller: it needs a logged-in user and a wifi connection,
            // and otherwise does nothing.
            if (BNApplication.instance().accountService().isLogin()) {
                if (HttpHelper.getNetworkType() == NetworkStatus.WIFI) {

                    // 预下载到data service
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("status", "1");
                    map.put("pn", "1");// 只要一页
                    map.put("pageSize", "1000");
                    map.put("userId", BNApplication.instance().accountService().account().getUid());

                    MApiRequest prefetchRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/user/nuomicouponlist", QuanListNetBean.class, map);

                    // Failures are ignored; only a successful answer with a data object is used.
                    BNApplication.getInstance().mapiService().exec(prefetchRequest, new RequestHandler<MApiRequest, MApiResponse>() {
                        @Override
                        public void onRequestStart(MApiRequest request) {
                        }

                        @Override
                        public void onRequestProgress(MApiRequest request, int accuracyLoaded, int accuracyTotal) {
                        }

                        @Override
                        public void onRequestFinish(MApiRequest request, MApiResponse response) {
                            Object result = response.result();
                            if (!(result instanceof QuanListNetBean) || ((QuanListNetBean) result).data == null) {
                                return;
                            }
                            QuanListNetBean.QuanListBean data = ((QuanListNetBean) result).data;
                            // Count and sort follow the same steps as the page request, so the
                            // stored list matches what the page would save.
                            data.total = OrderUtils.countCoupons(data.list);
                            if (data.list != null) {
                                for (int i = 0; i < data.list.length; i++) {
                                    if (data.list[i] != null) {
                                        data.list[i].coupon_list = OrderUtils.sortQuanCodes(data.list[i].coupon_list);
                                    }
                                }
                            }
                            // An empty or null list leaves the existing store untouched instead of
                            // clearing it.
                            if (data.list != null && data.list.length > 0) {
                                // 非空才缓存
                                final QuanListLoader cacheLoader = new QuanListLoader();
                                cacheLoader.init();
                                cacheLoader.refresh(data.list, new QuanListLoader.LoadCallback() {

                                    @Override
                                    public void onLoaded(int state, QuanListItemBean[] data) {
                                        cacheLoader.uninit();
                                    }
                                });

                                // 预下载图片
                                HashSet<String> urls = new HashSet<String>();
                                // Only absolute http or https thumbnail links are kept, and the
                                // set drops duplicates so each image is fetched once.
                                for (QuanListItemBean bean : data.list) {
                                    if (bean != null && bean.tiny_image != null) {
                                        if (!"".equals(bean.tiny_image)) {
                                            if (bean.tiny_image.startsWith("http://")
                                                    || bean.tiny_image.startsWith("https://")) {
                                                urls.add(bean.tiny_image);
                                            }
                                        }
                                    }
                                }
                                if (urls.size() > 0) {
                                    // One receiver serves every image request and puts each
                                    // finished bitmap into the thumbnail memory cache under its
                                    // url.
                                    com.baidu.tuan.core.dataservice.RequestHandler<Request, Response> imageReceiver =
                                            new com.baidu.tuan.core.dataservice.RequestHandler<Request, Response>() {
                                                @Override
                                                public void onRequestStart(Request req) {
                                                }

                                                @Override
                                                public void onRequestProgress(Request req, int accuracyLoaded, int accuracyTotal) {
                                                }

                                                @Override
                                                public void onRequestFinish(Request req, Response resp) {
                                                    // Any exception from the cast or the cache put is
                                                    // printed and dropped, so one bad image does not
                                                    // stop the others.
                                                    try {
                                                        Bitmap bm = (Bitmap) resp.result();
                                                        // 图片下载完成，直接放入缓存
                                                        NetworkThumbView.memcache().put(req.url(), bm);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onRequestFailed(Request req, Response resp) {
                                                }
                                            };
                                    for (String url : urls) {
                                        // Images already held in memory are not fetched again.
                                        if (NetworkThumbView.memcache().get(url) == null) {
                                            ImageRequest imageRequest = new ImageRequest(url, 1, false);
                                            BNApplication.getInstance().imageService().exec(imageRequest, imageReceiver);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        }
                    });
                } // end of wifi
            } // end of login
        } // end of function

    }
}
