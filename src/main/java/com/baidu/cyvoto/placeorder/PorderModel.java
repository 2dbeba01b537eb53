/*
 * Holds the booking page's state and loads seller stock for a deal. The model takes its fields
 * from the page URI's query parameters. Its controller sends one GET request at a time, and the
 * handler writes the result back into the model, sets the status and fires a PorderLoadEvent whose
 * source tells the view what happened. The view acts only on LOAD_SUCCESS. shopid may be replaced
 * by the server's merchant id, while prevShopid keeps the id from the URI.
 */
package com.baidu.cyvoto.placeorder;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class PorderModel extends DefaultPageModel {

    private static final long serialVersionUID = 1L;

    public String tuanid;

    public String s;

    public String cityid;

    public String shopid;
    
    /**
     * Keeps the URI's sellid, so the view can tell whether the shop shown is still the one the
     * page opened with.
     */
    public String prevShopid;

    public String areaname;

    public int flagshop;

    public int shopnum;

    public PorderEntity mPorderEntity;

    public String cancelOrderId;

    /**
     * Event source codes; events for loading and for network or server failure use 0 instead.
     */
    public static final int LOAD_SUCCESS = 101;

    public static final int LOAD_DATA_FAIL = 102;

    private PorderModel() {
        this.setStatus(ModelStatus.EMPTY);
    }

    private PorderModel(Uri uri) {
        this.tuanid = uri.getQueryParameter("dealId");
        this.s = uri.getQueryParameter("s");
        this.cityid = uri.getQueryParameter("cityid");
        this.shopid = uri.getQueryParameter("sellid");
        this.prevShopid = this.shopid;
        this.cancelOrderId = uri.getQueryParameter("cancelOrderId");
        this.areaname = uri.getQueryParameter("areaname");
        // A missing flagshop defaults to 3, which makes the view hide the shop tip. A value that
        // is present is parsed with 0 passed as the fallback.
        String flagshopStr = uri.getQueryParameter("flagshop");
        if (flagshopStr != null) {
            this.flagshop = ValueUtil.string2Integer(flagshopStr, 0);
        } else {
            this.flagshop = 3;
        }
        String shopNumStr = uri.getQueryParameter("shopnum");
        if (shopNumStr != null) {
            shopnum = ValueUtil.string2Integer(shopNumStr, 0);
        } else {
            shopnum = 0;
        }

    }

    static class PorderModelCtrl extends DefaultPageModelCtrl<PorderModel> {

        private PorderLoadHandler loadHandler;

        private MApiRequest request;

        /**
         * Used when the page is rebuilt from an existing model; the status is reset to NORMAL.
         */
        PorderModelCtrl(PorderModel pageModel) {
            super(pageModel);
            pageModel.setStatus(ModelStatus.NORMAL);
        }

        PorderModelCtrl(Uri uri) {
            super(new PorderModel(uri));
            getModel().setStatus(ModelStatus.NORMAL);
        }

        /**
         * Loading is not automatic: PorderPageCtrl calls startLoad when its view is created, after
         * a shop change and on tip-view events.
         */
        @Override
        public boolean needLoad() {
            return false;
        }

        @Override
        public void startLoad() {
            // Any earlier request is aborted before a new one is made, for example when a shop
            // change triggers a reload during a load.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, loadHandler, true);
            }

            if (loadHandler == null) {
                loadHandler = new PorderLoadHandler();
            }
            // LOADING is announced with source 0 before the request is built.
            getModel().setStatus(ModelStatus.LOADING);
            getModel().notifyDataChanged(new PorderLoadEvent(System.currentTimeMillis(), 0, null));

            // Checked again because listeners of the event above may have changed the status; if
            // it is no longer LOADING, no request is sent.
            if (ModelStatus.LOADING == getModel().getStatus()) {

                String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/shop/sellerstock";

                Map<String, String> params = new HashMap<String, String>();
                params.put("deal_id", getModel().tuanid);
                params.put("merchant_id", getModel().shopid);
                params.put("cityid", getModel().cityid);
                params.put("s", getModel().s);
                params.put("logpage", "Porder");
                // The response cache is disabled, so each load goes to the server; the parsed body
                // is a PorderBaseEntity handed to loadHandler.
                request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, PorderBaseEntity.class, params);
                BNApplication.getInstance().mapiService().exec(request, loadHandler);
            }
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, loadHandler, true);
            }
        }

        class PorderLoadHandler extends SimpleRequestHandler {
            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object result) {
                handleEntity(request, response, (PorderBaseEntity) result);
            }

            /**
             * Only support_book equal to 1 counts as bookable: the entity is stored, the server's
             * merchant id becomes shopid, and LOAD_SUCCESS is sent. Any other value sets EMPTY and
             * sends LOAD_DATA_FAIL. A null result or null data changes neither status nor model
             * and sends no event.
             */
            public void handleEntity(MApiRequest request, MApiResponse response, PorderBaseEntity porderBaseEntity) {
                try {
                    if (porderBaseEntity != null && porderBaseEntity.data != null) {
                        if (porderBaseEntity.data.support_book == 1) {
                            // 支持预约
                            getModel().mPorderEntity = porderBaseEntity.data;
                            if (porderBaseEntity.data.merchant_info != null) {
                                getModel().shopid = porderBaseEntity.data.merchant_info.merchant_id;
                            }
                            // The status is set before notifying, so listeners see NORMAL when the
                            // event arrives.
                            getModel().setStatus(ModelStatus.NORMAL);
                            PorderLoadEvent pe = new PorderLoadEvent(System.currentTimeMillis(), LOAD_SUCCESS, null);
                            getModel().notifyDataChanged(pe);
                        } else {
                            // 不支持预约
                            getModel().setStatus(ModelStatus.EMPTY);
                            PorderLoadEvent pe = new PorderLoadEvent(System.currentTimeMillis(), LOAD_DATA_FAIL, null);
                            getModel().notifyDataChanged(pe);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * A server error sets LOAD_FAILED and a network error sets LOAD_FAILED_NET. Both
             * notify with source 0, which updateView in the page view ignores.
             */
            @Override
            public void onServerError(MApiRequest request, MApiResponse response, String viewStr) {
                super.onFail(request, response, viewStr);
                getModel().setStatus(ModelStatus.LOAD_FAILED);
                getModel().notifyDataChanged(new PorderLoadEvent(System.currentTimeMillis(), 0, null));
            }

            @Override
            protected void onNetError(MApiRequest request, MApiResponse response, String viewStr) {
                super.onNetError(request, response, viewStr);
                getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                getModel().notifyDataChanged(new PorderLoadEvent(System.currentTimeMillis(), 0, null));
            }

        }
    }

    /**
     * Carries a timestamp and a source code (LOAD_SUCCESS, LOAD_DATA_FAIL or 0) to the page view.
     */
    static class PorderLoadEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = -3365987559296023609L;

        protected PorderLoadEvent(long timeStamp, int source, String message) {
            super(timeStamp, source, message);

        }
    }

}
