/*
 * Page model for a deal's merchant environment data, with a nested Loader2 that fetches it from
 * the ItemMerchantContent endpoint. The constructor reads tuanid and s from the page URI and sets
 * INVALID or NEED_LOAD, and startLoad moves NEED_LOAD to LOADING and sends the request.
 * onRequestFinish stores the result, copies the model's rushBuy into it, sets NORMAL and posts a
 * success event; onRequestFailed sets a failure status and posts a failed event. cancelLoad aborts
 * the request and resets the status to NEED_LOAD. setRushBuy must run before the response arrives
 * for its value to reach the data.
 */
package com.baidu.cyvoto.tuandetail;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class TuanDetailSellerEvnModel extends DefaultPageModel{

    private MerchantEnvDataBean merchantEnvData;

    /**
     * Becomes null when the URI has no tuanid parameter, since getQueryParameter returns null for
     * absent keys; sendRequest checks for empty before using it.
     */
    private String tuanid = "";
    
    private RushBuy rushBuy;
    
    private TuanBean tuanBean;

    /**
     * Not null after construction from a non-null URI, because a missing or empty s becomes the
     * empty string.
     */
    protected String source = "";
    
    public MerchantEnvDataBean getMerchantEnvData() {
        return merchantEnvData;
    }

    public String getTuanId() {
        return tuanid;
    }

    public void setRushBuy(RushBuy rushBuy) {
        this.rushBuy = rushBuy;
    }

    public void setTuanBean(TuanBean tuanBean) {
        this.tuanBean = tuanBean;
    }
    
    public TuanBean getTuanBean() {
        return tuanBean;
    }
    
    public String getSource() {
        return source;
    }

    /**
     * 构造函数
     */ 
    public TuanDetailSellerEvnModel(Uri data) {
        if (data == null) {
            // An INVALID model never satisfies needLoad, so startLoad sends nothing for it.
            setStatus(ModelStatus.INVALID);
        } else {
            Uri uri   = data;
            
            if (uri != null) {
                tuanid = uri.getQueryParameter("tuanid");
            }

            source = uri.getQueryParameter("s");
            if (ValueUtil.isEmpty(source)) {
                source = "";
            }
            
            setStatus(ModelStatus.NEED_LOAD);
        }

    }

    public static class Loader2 extends DefaultPageModelCtrl<TuanDetailSellerEvnModel> implements
            MApiRequestHandler {
        /** 请求接口 */
        protected MApiRequest request = null;

        public Loader2(Uri uri) {
            super(new TuanDetailSellerEvnModel(uri));
        }

        protected Loader2(TuanDetailSellerEvnModel model) {
            super(model);
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int progress, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Only the response to the request this loader sent replaces merchantEnvData; any
            // other finish still sets NORMAL and posts a success event.
            if (request == this.request) {
                MerchantEnvDataBean bean = null;

                bean = (MerchantEnvDataBean) response.result();
                getModel().merchantEnvData = bean;
              
            }
            getModel().setStatus(ModelStatus.NORMAL);
            // 接口返回后将rush_buy填充到data中
            if (getModel().merchantEnvData != null && getModel().merchantEnvData.data != null) {
                // Overwrites the response's rush_buy with the value stored through setRushBuy,
                // even when that value is null.
                getModel().merchantEnvData.data.rush_buy = getModel().rushBuy;
            }
             
            // 通知数据更新, 触发Ctrl页面刷新
            TuanDetailSellerEvnModelChangeEvent event = new TuanDetailSellerEvnModelChangeEvent(TuanDetailSellerEvnModelChangeEvent.MSG_REQUEST_DONE);
            event.isSucceed = true;
            getModel().notifyDataChanged(event);
                       
        }


        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if(response!=null&&response.message()!=null){
            	// Error number -1 maps to the network-failure status and every other number to
            	// LOAD_FAILED; with no response or message the status is left as it was, but the
            	// failed event is still posted.
            	Long temp  = new Long(response.message().getErrorNo());
            	switch(temp.intValue()){
                case -1:
                	getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                	break;
                default:
                	getModel().setStatus(ModelStatus.LOAD_FAILED);
                }
            }
	        
            // 通知数据更新, 触发Ctrl页面刷新
            TuanDetailSellerEvnModelChangeEvent event = new TuanDetailSellerEvnModelChangeEvent(TuanDetailSellerEvnModelChangeEvent.MSG_REQUEST_DONE);
            event.isSucceed = false;
            getModel().notifyDataChanged(event);
        }

        @Override
        public boolean needLoad() {
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        @Override
        public void startLoad() {
            // Only a NEED_LOAD model starts a request; NORMAL, failed and INVALID models are left
            // alone until something resets them to NEED_LOAD.
            if (getModel().getStatus() != ModelStatus.LOADING
                    && needLoad()) {
                getModel().setStatus(ModelStatus.LOADING);
                sendRequest();
            }
        }

        @Override
        public void cancelLoad() {
            // 取消请求
            cancelRequest();
            TuanDetailSellerEvnModel model = getModel();
            if (model != null) {
                // Resetting to NEED_LOAD lets the next startLoad send the request again.
                model.setStatus(ModelStatus.NEED_LOAD);
            }
        }

        /**
         * 发送接口请求
         */
        protected void sendRequest() {
            Map<String, String> params = new HashMap<String, String>();
            // With an empty deal id no request is sent, and the status stays LOADING with no event
            // posted.
            if (!ValueUtil.isEmpty(getModel().getTuanId())) {
                params.put("deal_id", getModel().getTuanId());
                params.put("s", getModel().getSource());
                params.put("logpage", "PoiEnv");
                // Caching is disabled, so every load goes to the network; the body is parsed into
                // MerchantEnvDataBean, which onRequestFinish casts back.
                request = BasicMApiRequest.mapiGet(
                        BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/item/ItemMerchantContent", CacheType.DISABLED, MerchantEnvDataBean.class,
                        params);
                // This loader is passed as the handler, so the service reports back through
                // onRequestFinish or onRequestFailed.
                BNApplication.getInstance().mapiService().exec(request, this);
            }
        }

        /**
         * 取消接口请求
         */
        protected void cancelRequest() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
        }
    }

}
