/*
 * Loads a merchant detail page by sending four independent GET requests with caching disabled:
 * score info, seller info, a size-20 recommendation and a size-6 side recommendation. Each result
 * goes to MerchantDetailDataHandler. Callbacks from the request service are posted to the main
 * looper and matched to their request by identity against the stored request fields. A matched
 * field is cleared, so responses for aborted or replaced requests are dropped. Because responses
 * can arrive in any order, startLoad cancels previous requests and resets the data handler before
 * sending new ones.
 */
package com.baidu.cyvoto.merchant;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;

/**
 * 商户详情ModelCtrl
 */
public class MerchantDetailModelCtrl extends DefaultPageModelCtrl<MerchantDetailMainModel> {

    /**
     * Each field holds the in-flight request for one endpoint and is null once that request has
     * completed, failed or been cancelled.
     */
    private MApiRequest sellerInfoRequest = null;
    private MApiRequest scoreInfoRequest = null;
    private MApiRequest recommendRequest = null;
    private MApiRequest sideRecommendRequest = null;

    private final  MerchantDetailDataHandler dataHandler;

    // 处理返回数据
    private MApiRequestHandler requestHandler = new MApiRequestHandler() {
        public void onRequestStart(MApiRequest request) {
            Log.d("MerchantDetailMainModel", "onRequestStart");
        }

        public void onRequestProgress(MApiRequest request, int progress,
                                      int total) {

        }

        // Posting to the main looper keeps all data handler and model updates on the UI thread,
        // whatever thread the service calls back on.
        public void onRequestFinish(final MApiRequest request,
                                    final MApiResponse response) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    handleResponse(request, response);
                }
            });
        }

        public void onRequestFailed(final MApiRequest request,
                                    final MApiResponse response) {
            Log.e("MerchantDetailMainModel", "onRequestFailed");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    handleError(request, response);
                }
            });
        }

    };

    public MerchantDetailModelCtrl(Uri uri) {
        this(new MerchantDetailMainModel(uri));
    }


    protected MerchantDetailModelCtrl(MerchantDetailMainModel model) {
        super(model);

        dataHandler = new MerchantDetailDataHandler(getModel());

    }


    @Override
    public boolean needLoad() {
        return true;
    }

    @Override
    public void startLoad() {
        if (!needLoad()) {
            getModel().updateStatus(getModel().getStatus());
        } else {
            // Without a seller id no request is sent and the page fails at once.
            if (ValueUtil.isEmpty(getModel().sellerId)) {
                getModel().updateStatus(PageModel.ModelStatus.LOAD_FAILED);
            } else {
                getModel().updateStatus(PageModel.ModelStatus.LOADING);
                // Old requests are aborted and the handler flags cleared before the new requests
                // are created. Without this, notified flags from the previous round would suppress
                // events for the new data.
                cancelLoad();
                dataHandler.reset();

                // Score info is sent first, but completion order is not fixed. The data handler
                // holds the other results until score info arrives.
                loadScoreInfo(new HashMap<String, String>());
                loadSellerInfo(new HashMap<String, String>());
                loadRecommend(new HashMap<String, String>());
                loadSideRecommend(new HashMap<String, String>());
            }
        }
    }

    /**
     * Each call gets a fresh map, so no parameters leak between requests. deal_id is added only
     * when the model has one.
     */
    private void loadSellerInfo(HashMap<String, String> params) {

        String url = BNEnvConfig.getInstance().getBaseUrl()
                + "/naserver/shop/seller";


        params.put("seller_id", getModel().sellerId);
        if (!TextUtils.isEmpty(getModel().dealId)) {
            params.put("deal_id", getModel().dealId);
        }
        params.put("logpage", "PoiDetail");
        sellerInfoRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                SellerInfoBean.class, params);

        BNApplication.getInstance().mapiService()
                .exec(sellerInfoRequest, requestHandler);
    }

    private void loadScoreInfo(HashMap<String, String> params) {
        String url = BNEnvConfig.getInstance().getBaseUrl()
                + "/naserver/shop/scoreinfo";

        params.put("seller_id", getModel().sellerId);
        params.put("logpage", "PoiDetail");
        scoreInfoRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                SellerScoreInfoBean.class, params);
        BNApplication.getInstance().mapiService()
                .exec(scoreInfoRequest, requestHandler);
    }

    /**
     * Uses the same endpoint as loadSideRecommend; the two differ only in size 20 with situationId
     * 1 versus size 6 with situationId 2. dealid and s are sent only when present.
     */
    private void loadRecommend(HashMap<String, String> params) {
        String url = BNEnvConfig.getInstance().getBaseUrl()
                + "/naserver/shop/recommender";
        params.put("type", "merchant");
        params.put("seller_id", getModel().sellerId);
        params.put("size", "20");
        params.put("situationId", "1");
        if (!TextUtils.isEmpty(getModel().dealId)) {
            params.put("dealid", getModel().dealId);
        }
        if (!TextUtils.isEmpty(getModel().s)) {
            params.put("s", getModel().s);
        }
        params.put("logpage", "PoiDetail");
        recommendRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                RecommendBean.class, params);
        BNApplication.getInstance().mapiService()
                .exec(recommendRequest, requestHandler);
    }

    private void loadSideRecommend(HashMap<String, String> params) {
        String url = BNEnvConfig.getInstance().getBaseUrl()
                + "/naserver/shop/recommender";
        params.put("type", "merchant");
        params.put("seller_id", getModel().sellerId);
        params.put("size", "6");
        params.put("situationId", "2");
        if (!TextUtils.isEmpty(getModel().dealId)) {
            params.put("dealid", getModel().dealId);
        }
        if (!TextUtils.isEmpty(getModel().s)) {
            params.put("s", getModel().s);
        }
        params.put("logpage", "PoiDetail");
        sideRecommendRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                RecommendBean.class, params);
        BNApplication.getInstance().mapiService()
                .exec(sideRecommendRequest, requestHandler);
    }

    /**
     * Aborts each outstanding request registered with this handler and nulls its field. A result
     * that is still posted afterwards then matches no field.
     */
    @Override
    public void cancelLoad() {
        if (sellerInfoRequest != null) {
            BNApplication.getInstance().mapiService()
                    .abort(sellerInfoRequest, requestHandler, true);
            sellerInfoRequest = null;
        }
        if (scoreInfoRequest != null) {
            BNApplication.getInstance().mapiService()
                    .abort(scoreInfoRequest, requestHandler, true);
            scoreInfoRequest = null;
        }

        if (recommendRequest != null) {
            BNApplication.getInstance().mapiService()
                    .abort(recommendRequest, requestHandler, true);
            recommendRequest = null;
        }

        if (sideRecommendRequest != null) {
            BNApplication.getInstance().mapiService()
                    .abort(sideRecommendRequest, requestHandler, true);
            sideRecommendRequest = null;
        }
    }

    /**
     * The null checks matter because a cleared field must not match. The situationId 1 recommender
     * request feeds onHotLoaded, and the side request feeds onRecommendLoaded.
     */
    private void handleResponse(MApiRequest request, MApiResponse response) {
        if (sellerInfoRequest != null && request == sellerInfoRequest) {
            sellerInfoRequest = null;
            dataHandler.onSellerInfoLoaded((SellerInfoBean) response.result());
        } else if (scoreInfoRequest != null && scoreInfoRequest == request) {
            scoreInfoRequest = null;
            dataHandler.onScoreInfoLoaded((SellerScoreInfoBean) response
                    .result());
        } else if (recommendRequest != null && recommendRequest == request) {
            recommendRequest = null;
            dataHandler.onHotLoaded((SellerHotBean) response.result());
        } else if (sideRecommendRequest != null
                && sideRecommendRequest == request) {
            sideRecommendRequest = null;
            dataHandler.onRecommendLoaded((RecommendBean) response.result());
        }
    }

    private void handleError(MApiRequest request, MApiResponse response) {
        // A missing message gives code -1 and an empty message text; the score failure path treats
        // -1 as a network error.
        int errorCode = response.message() != null ? new Long(response
                .message().getErrorNo()).intValue() : -1;
        String msg = response.message() != null ? response.message()
                .getErrorMsg() : "";
        if (sellerInfoRequest != null && request == sellerInfoRequest) {
            sellerInfoRequest = null;
            dataHandler.onSellerInfoFailed(errorCode,msg);
        } else if (scoreInfoRequest != null && scoreInfoRequest == request) {
            scoreInfoRequest = null;
            dataHandler.onScoreInfoFailed(errorCode,msg);
        } else if (recommendRequest != null && recommendRequest == request) {
            recommendRequest = null;
            dataHandler.onHotFailed(errorCode,msg);
        } else if (sideRecommendRequest != null
                && sideRecommendRequest == request) {
            sideRecommendRequest = null;
            dataHandler.onRecommendFailed(errorCode,msg);
        }

    }

}
