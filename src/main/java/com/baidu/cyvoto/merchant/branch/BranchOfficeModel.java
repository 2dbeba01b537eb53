/*
 * Keeps one shared model per deal id and source for a page that lists a deal's branch shops, plus
 * a nested Controller that loads it. The constructor reads deal, city, source, shop and gift card
 * ids from a Uri's query parameters, filling in fallbacks. getInstance caches models by
 * "dealId|source", so controllers built from matching Uris share one model. Controller.startLoad
 * reads the user's location and publishes it as an event, then picks an endpoint by source and
 * sends one request. Its handlers post to the main looper, store the seller list, set NORMAL,
 * EMPTY or a failure status and publish a location event. Observer registration is counted so
 * cancelLoad leaves a model alone while anyone still observes it.
 */
package com.baidu.cyvoto.merchant.branch;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.LocationService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BranchOfficeModel extends DefaultPageModel {

    private static final long serialVersionUID = 6057708767323965625L;

    public static final String TUANID = "tuanid";

    public static final String CITYID = "cityid";

    public static final String SOURCE = "source";

    public static final String SHOP = "shopid";

    public static final String SOURCE_BOOK = "book";

    public static final String SOURCE_BOOK_PREVIEW = "bookpreview";

    public static final String SOURCE_NORMAL_SELECT = "nomral_select";

    public static final String SOURCE_COUPON = "coupon";
    
    public static final String COUPON_MONEY = "couponMoney";

    public static final String GIFT_CARD_IDS = "couponId";

    /**
     * User coordinates written by fetchLocation; they are set to 0 whenever the location service
     * has no fix.
     */
    double mUserLng = 0, mUserLat = 0;

    /**
     * Holds models keyed by the path string each model keeps in mPath, so removeFromCache can drop
     * its own entry.
     */
    private static WeakHashMap<String, BranchOfficeModel> sInstanceMap = new WeakHashMap<String, BranchOfficeModel>();

    /**
     * mPath is the cache key built in getInstance, for example "861754|book".
     */
    String mCityId, mDealId, mPath;

    /**
     * The constructor sets at most one of these source flags, chosen from the source parameter;
     * sendRequest picks its endpoint from them.
     */
    boolean isFromRecommand = false;

    boolean isFromBook = false;

    boolean isFromBookPreview = false;

    boolean isNormalSelect = false;

    boolean isFromVoucher = false;

    /**
     * Gift card ids from the couponId parameter; sent as giftcardIds only on the voucher path.
     */
    String mCardIds;
    
    /**
     * Filled only for the coupon source, from the couponMoney parameter passed through
     * ValueUtil.getMoneyWithoutZero.
     */
    String mVoucherMoney;

    String mDefaultShopId;

    /**
     * Number of registered observers, kept in step with mObserversSet; cancelLoad tears the model
     * down only when this is below 1.
     */
    AtomicInteger mCount = new AtomicInteger(0);
    SellerLocationBean mSellerLocationBean = null;

    /**
     * Hash codes of registered observers, so registering the same observer twice counts it once.
     */
    private final HashSet<Integer> mObserversSet = new HashSet<Integer>();
    String mSource = null;
    String mAddress;
    String mFailedMsg;
    /**
     * Unlike mCityId this is the raw cityid parameter with no fallback, so sendRequest adds
     * detail_cityid only when the Uri carried one.
     */
    String detailCityid;

    private BranchOfficeModel(Uri uri, String path) {
        mPath = path;
        if (uri == null) {
            isFromRecommand = false;
        }
        if (uri != null) {
            mDealId = uri.getQueryParameter(TUANID);
            mCityId = uri.getQueryParameter(CITYID);
            mSource = uri.getQueryParameter(SOURCE);
            detailCityid = uri.getQueryParameter(CITYID);
            mDefaultShopId = uri.getQueryParameter(SHOP);
            mCardIds = uri.getQueryParameter(GIFT_CARD_IDS);
        }

        // Uses the same default deal id that getInstance used for the key, so mDealId and mPath
        // agree.
        if (TextUtils.isEmpty(mDealId)) {
            mDealId = getDefaultDealId();
        }
        // City falls back to the repository's current or default city, then to a fixed id, so
        // mCityId is non-empty once the constructor finishes.
        if (TextUtils.isEmpty(mCityId)) {
            City city = CityRepository
                    .getCurrentCityOrDefault(BNApplication.getInstance());
            if (city != null) {
                mCityId = city.cityId + "";
            }
        }
        if (TextUtils.isEmpty(mCityId)) {
            mCityId = "100010000";
        }

        // Matching ignores case. "Coupon" sets isFromVoucher, an unknown value such as "home" sets
        // isFromRecommand, and an absent source sets no flag, which sends the default sellerlist
        // request.
        if (!TextUtils.isEmpty(mSource)) {
            if (SOURCE_BOOK.equalsIgnoreCase(mSource)) {
                isFromBook = true;
            } else if (SOURCE_BOOK_PREVIEW.equalsIgnoreCase(mSource)) {
                isFromBookPreview = true;
            } else if (SOURCE_NORMAL_SELECT.equalsIgnoreCase(mSource)) {
                isNormalSelect = true;
            } else if (SOURCE_COUPON.equalsIgnoreCase(mSource)) {
                isFromVoucher = true;
                // uri is non-null here because mSource can only be non-empty when it was read from
                // uri.
                mVoucherMoney=ValueUtil.getMoneyWithoutZero(uri.getQueryParameter(COUPON_MONEY));
            } else {
                isFromRecommand = true;
            }

        }

        // Starts in NEED_LOAD so the first startLoad fetches; setStatus alone notifies no
        // observer.
        setStatus(ModelStatus.NEED_LOAD);
    }

    public boolean isNormalSelect() {
        return isNormalSelect;
    }

    public boolean isFromBookPreview() {
        return isFromBookPreview;
    }

    public boolean isFromRecommand() {

        return isFromRecommand;
    }

    public boolean isFromBook() {
        return isFromBook;
    }

    public boolean isFromVoucher() {
        return isFromVoucher;
    }

    /**
     * uri must be non-null here even though the constructor tolerates null. Example: tuanid=5 with
     * no source gives key "5|null". A later Uri with tuanid=5 and a different cityid returns the
     * cached model, and its other parameters are ignored.
     */
    private synchronized static BranchOfficeModel getInstance(Uri uri) {
        String dealId = uri.getQueryParameter(TUANID);
        String source = uri.getQueryParameter(SOURCE);
        dealId = TextUtils.isEmpty(dealId) ? getDefaultDealId() : dealId;
        String path = dealId + "|" + (TextUtils.isEmpty(source) ? "null" : source);
        BranchOfficeModel model = sInstanceMap.get(path);
        if (model == null) {
            model = new BranchOfficeModel(uri, path);
            sInstanceMap.put(path, model);
        }
        return model;
    }

    /**
     * Called from cancelLoad; the next getInstance with the same key then builds a fresh model
     * from its Uri.
     */
    synchronized void removeFromCache() {
        sInstanceMap.remove(mPath);
    }

    /**
     * Drives loading for one model. request holds the latest in-flight call, and the handlers
     * compare against it to drop responses from superseded requests.
     */
    static class Controller extends DefaultPageModelCtrl<BranchOfficeModel> {

        private MApiRequest request = null;
        /**
         * Creates the location events; cancelLoad cancels every event it issued.
         */
        final BranchOfficeDataEventPool mBranchOfficeDataEventPool = new BranchOfficeDataEventPool();
        BranchOfficeLocationDataEvent locationEvent = null;
        UserLocationDataEvent userLocationEvent = null;

        public Controller(Uri uri) {
            super(BranchOfficeModel.getInstance(uri));
        }

        public Controller(BranchOfficeModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return ModelStatus.NEED_LOAD == getModel().getStatus();
        }

        /**
         * Cancels first, then forces NEED_LOAD so startLoad refetches even if the model was
         * NORMAL. This holds even when cancelLoad did nothing because observers remain.
         */
        public void reload() {
            cancelLoad();
            getModel().setStatus(ModelStatus.NEED_LOAD);
            startLoad();
        }

        /**
         * When no load is needed, the current status is re-announced. updateStatus notifies even
         * when the old and new values are equal, so an observer that joins late still hears the
         * state.
         */
        @Override
        public void startLoad() {
            if (!needLoad()) {
                getModel().updateStatus(getModel().getStatus());
            } else {
                getModel().updateStatus(ModelStatus.LOADING);
                if (getModel() != null) {
                    fetchLocation();
                }

            }
        }

        /**
         * Besides aborting the request, this removes the model from the cache, so a later
         * Controller(Uri) gets a new model rather than this reset one.
         */
        @Override
        public void cancelLoad() {
            // only cancel when there is no mModelObservers
            if (getModel().mCount.get() < 1) {
                mBranchOfficeDataEventPool.cancelAll();
                getModel().removeFromCache();
                if (request != null) {
                    BNApplication.getInstance().mapiService().abort(request, sellerLocationHandler, true);
                    request = null;
                }
                getModel().updateStatus(ModelStatus.NEED_LOAD);
            }
        }

        /**
         * Reads the last known location at once rather than waiting for a fix. With no location
         * service the load fails with LOAD_FAILED and no request is sent; otherwise the user
         * location event is published before the request goes out.
         */
        private void fetchLocation() {
            userLocationEvent = mBranchOfficeDataEventPool.createUserLocationEvent();
            LocationService locationService = BNApplication.getInstance().locationService();
            if (locationService == null) {
                getModel().updateStatus(ModelStatus.LOAD_FAILED);
            } else {
                if (locationService.hasLocation() && locationService.location() != null) {
                    getModel().mUserLat = locationService.location().getLatitude();
                    getModel().mUserLng = locationService.location().getLongitude();
                    getModel().mAddress = locationService.location().getAddress();
                } else {
                    getModel().mUserLat = 0.0;
                    getModel().mUserLng = 0.0;
                    getModel().mAddress = "";
                }
                if (userLocationEvent != null) {
                    userLocationEvent.setLocation(getModel().mUserLng, getModel().mUserLat);
                }
                getModel().notifyDataChanged(userLocationEvent);
                sendRequest();
            }
        }

        /**
         * Aborts any earlier request and creates a new location event on each call. Example:
         * source=book gives sellerbooklist with deal_id and city_id, while no source gives
         * sellerlist with deal_id only, plus logpage in both cases.
         */
        private void sendRequest() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, sellerLocationHandler, true);
            }
            String url;
            HashMap<String, String> params = new HashMap<String, String>();
            locationEvent = mBranchOfficeDataEventPool.createBranchOfficeLocationEvent();

            if (getModel().isFromBook() || getModel().isFromBookPreview()) {
                url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/shop/sellerbooklist";
                params.put("deal_id", getModel().mDealId);
                // CityPreferences is consulted only when mCityId is empty, and city_id is left out
                // when that is empty too.
                if (TextUtils.isEmpty(getModel().mCityId)) {
                    String cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
                    if (!TextUtils.isEmpty(cityId))
                        params.put("city_id", cityId);
                } else {
                    params.put("city_id", getModel().mCityId);
                }

            } else if (getModel().isFromRecommand()) {
                url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/shoplist";
                params.put("goods_list", getModel().mDealId);
            } else if (getModel().isNormalSelect()) {
                url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/shop/sellerlist";
                params.put("deal_id", getModel().mDealId);
            } else if (getModel().isFromVoucher()) {
                // 获取代金券门店列表
                url = BNEnvConfig.getInstance().getBaseUrl()+ "/naserver/user/shopvoucherpoilist";
                // The voucher path returns early. It sends no detail_cityid or logpage, parses the
                // reply as VoucherShopPoi and uses voucherShopHandler.
                params.put("giftcardIds", getModel().mCardIds);
                request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, VoucherShopPoi.class, params);
                BNApplication.getInstance().mapiService().exec(request, voucherShopHandler);
                return;
            } else {
                url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/shop/sellerlist";
                params.put("deal_id", getModel().mDealId);
            }

            if (!TextUtils.isEmpty(getModel().detailCityid)) {
                params.put("detail_cityid", getModel().detailCityid);
            }
            params.put("logpage", "PoiList");
            request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, SellerLocationBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, sellerLocationHandler);
        }

        /**
         * Results are handed back through posts to the main looper, so model fields and status
         * change on that thread.
         */
        private SimpleRequestHandler<SellerLocationBean> sellerLocationHandler = new SimpleRequestHandler<SellerLocationBean>() {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, SellerLocationBean result) {
                handleSellerList(request, response, result);
            }

            public void handleSellerList(final MApiRequest request, final MApiResponse response,
                    final SellerLocationBean sellerLocationBean) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // A response is applied only if its request is still the current one,
                        // which drops replies to aborted or replaced requests.
                        if (request == Controller.this.request && locationEvent != null) {
                            // A null result or one with zero sellers sets EMPTY without publishing
                            // an event.
                            if (sellerLocationBean != null && sellerLocationBean.getCount() > 0) {

                                locationEvent.setSellerLocationBean(sellerLocationBean);
                                getModel().mSellerLocationBean = sellerLocationBean;
                                getModel().updateStatus(ModelStatus.NORMAL);

                                getModel().notifyDataChanged(locationEvent);
                            } else {
                                getModel().updateStatus(ModelStatus.EMPTY);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFail(final MApiRequest request, final MApiResponse response, final String errMsg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // An error number of -1 is mapped to LOAD_FAILED_NET even if the request
                        // was superseded, and no event is sent. Other failures build a bean with
                        // errno -1 and the error message, so observers can show that message.
                        if (response != null && response.message() != null
                                && -1L == response.message().getErrorNo()) {
                            getModel().updateStatus(ModelStatus.LOAD_FAILED_NET);
                        } else if (request == Controller.this.request && locationEvent != null) {
                            SellerLocationBean sellerLocationBean = new SellerLocationBean();
                            sellerLocationBean.errno = -1;
                            sellerLocationBean.msg = errMsg;
                            locationEvent.setSellerLocationBean(sellerLocationBean);
                            getModel().mSellerLocationBean = sellerLocationBean;
                            getModel().updateStatus(ModelStatus.LOAD_FAILED);
                            getModel().notifyDataChanged(locationEvent);
                        }
                    }
                });

            }
        };

        /**
         * Converts the voucher reply into a SellerLocationBean, so the page reads the same shape;
         * the staleness, empty and failure rules match sellerLocationHandler.
         */
        private SimpleRequestHandler<VoucherShopPoi> voucherShopHandler = new SimpleRequestHandler<VoucherShopPoi>() {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, VoucherShopPoi result) {
                handleVoucherShops(request, response, result);
            }

            public void handleVoucherShops(final MApiRequest request, final MApiResponse response,
                    final VoucherShopPoi voucherShopPoi) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if (request == Controller.this.request && locationEvent != null) {
                            SellerLocationBean sellerLocationBean = voucherShopPoi.toSellerLocationBean();
                            if (sellerLocationBean != null && sellerLocationBean.getCount() > 0) {

                                locationEvent.setSellerLocationBean(sellerLocationBean);
                                getModel().mSellerLocationBean = sellerLocationBean;
                                getModel().updateStatus(ModelStatus.NORMAL);

                                getModel().notifyDataChanged(locationEvent);
                            } else {
                                getModel().updateStatus(ModelStatus.EMPTY);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFail(final MApiRequest request, final MApiResponse response, final String errMsg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if (response != null && response.message() != null
                                && -1L == response.message().getErrorNo()) {
                            getModel().updateStatus(ModelStatus.LOAD_FAILED_NET);
                        } else if (request == Controller.this.request && locationEvent != null) {
                            SellerLocationBean sellerLocationBean = new SellerLocationBean();
                            sellerLocationBean.errno = -1;
                            sellerLocationBean.msg = errMsg;
                            locationEvent.setSellerLocationBean(sellerLocationBean);
                            getModel().mSellerLocationBean = sellerLocationBean;
                            getModel().updateStatus(ModelStatus.LOAD_FAILED);
                            getModel().notifyDataChanged(locationEvent);
                        }
                    }
                });

            }
        };
    }

    /**
     * Fixed fallback deal id shared by getInstance and the constructor, so both compute the same
     * value.
     */
    private static String getDefaultDealId() {
        return "861754";
    }

    /**
     * Reports both the previous and the new status, even when they are equal.
     */
    private void updateStatus(int status) {
        int prevStatus = getStatus();
        setStatus(status);
        notifyStatusChanged(prevStatus, status);
    }

    @Override
    public void unregisterModelObserver(PageModel.ModelObserver observer) {
        super.unregisterModelObserver(observer);
        // Decrements only for an observer whose hash code was recorded, so unregistering twice or
        // unregistering an unknown observer leaves mCount unchanged.
        if (mObserversSet.contains(observer.hashCode())) {
            mCount.decrementAndGet();
            mObserversSet.remove(observer.hashCode());
        }
    }

    @Override
    public void registerModelObserver(PageModel.ModelObserver observer) {
        super.registerModelObserver(observer);
        if (!mObserversSet.contains(observer.hashCode())) {
            mObserversSet.add(observer.hashCode());
            mCount.incrementAndGet();
        }
    }

}
