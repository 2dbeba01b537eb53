/*
 * Page model that loads a deal's merchant content for the picture-detail page through a nested
 * Loader2 calling the ItemMerchantContent endpoint. The constructor reads tuanid and s from the
 * URI and sets INVALID or NEED_LOAD, and startLoad sets LOADING and sends the request.
 * onRequestFinish stores the matching result, copies the model's rushBuy into it, sets NORMAL and
 * posts a success event, while onRequestFailed sets a failure status and posts a failed one.
 * cancelLoad aborts any sent request and resets the status to NEED_LOAD. rushBuy has to be set
 * before the response arrives to end up in the data.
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

public class TuanDetailTextPicModel extends DefaultPageModel{

    private MerchantEnvDataBean merchantEnvData;

    /**
     * Null when the URI lacks tuanid, since getQueryParameter returns null for absent keys.
     */
    private String tuanId = "";
    
    private RushBuy rushBuy;
    
    private TuanBean tuanBean;

    protected String source = "";
    
    public MerchantEnvDataBean getMerchantEnvData() {
        return merchantEnvData;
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
    
    public String getTuanId() {
        return tuanId;
    }

    public String getSource() {
        return source;
    }  

    /**
     * 构造函数
     */
    public TuanDetailTextPicModel(Uri data) {
        if (data == null) {
            // With a null URI the model is INVALID and tuanId stays empty.
            setStatus(ModelStatus.INVALID);
        } else {
            Uri uri = data;

            if (uri != null) {
                tuanId = uri.getQueryParameter("tuanid");
            }

            source = uri.getQueryParameter("s");
            if (ValueUtil.isEmpty(source)) {
                source = "";
            }
            setStatus(ModelStatus.NEED_LOAD);
        }

    }

    public static class Loader2 extends DefaultPageModelCtrl<TuanDetailTextPicModel> implements
            MApiRequestHandler {
        protected MApiRequest request = null;

        protected String tuanId = "";

        public Loader2(Uri uri) {
            super(new TuanDetailTextPicModel(uri));
        }

        protected Loader2(TuanDetailTextPicModel model) {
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
            
            // A finish for any other request leaves merchantEnvData as it was, yet the status
            // still becomes NORMAL and a success event is posted.
            if (request == this.request) {
                MerchantEnvDataBean bean = null;

                bean = (MerchantEnvDataBean) response.result();
                getModel().merchantEnvData = bean;
              
            }
            getModel().setStatus(ModelStatus.NORMAL);
            // 接口返回后将rush_buy填充到data中
            if (getModel().merchantEnvData != null && getModel().merchantEnvData.data != null) {
                // Replaces the response's rush_buy with whatever setRushBuy stored, null included.
                getModel().merchantEnvData.data.rush_buy = getModel().rushBuy;
            }
            
            // 通知数据更新
            TuanDetailTextPicModelChangeEvent event = new TuanDetailTextPicModelChangeEvent(TuanDetailTextPicModelChangeEvent.MSG_REQUEST_DONE);
            event.isSucceed = true;
            getModel().notifyDataChanged(event);

        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (response != null && response.message() != null) {
                // Error number -1 gives the network-failure status and any other number
                // LOAD_FAILED; with no response or message the status stays as it was, while the
                // failed event still goes out.
                Long temp = new Long(response.message().getErrorNo());
                switch (temp.intValue()) {
                    case -1:
                    	getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                    	break;
                    default:
                    	getModel().setStatus(ModelStatus.LOAD_FAILED);
                }
            }

            // 通知数据更新, 触发Ctrl页面刷新
            TuanDetailTextPicModelChangeEvent event = new TuanDetailTextPicModelChangeEvent(TuanDetailTextPicModelChangeEvent.MSG_REQUEST_DONE);
            event.isSucceed = false;
            getModel().notifyDataChanged(event);
        }

        @Override
        public boolean needLoad() {
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        @Override
        public void startLoad() {
            // Guards only against a load in progress, so an already NORMAL or failed model fetches
            // again; an INVALID model reaches sendRequest with an empty tuanId, sends nothing and
            // stays LOADING.
            if (getModel().getStatus() != ModelStatus.LOADING) {
                getModel().setStatus(ModelStatus.LOADING);
                sendRequest();
            }
        }

        @Override
        public void cancelLoad() {
            // 取消请求
            cancelRequest();
            TuanDetailTextPicModel model = getModel();
            if (model != null) {
                model.setStatus(ModelStatus.NEED_LOAD);
            }
        }

        /**
         * 发送接口请求
         */
        protected void sendRequest() {
            Map<String, String> params = new HashMap<String, String>();
            // Without a deal id nothing is sent, no callback follows and the status remains
            // LOADING.
            if (!ValueUtil.isEmpty(getModel().getTuanId())) {
                params.put("deal_id", getModel().getTuanId());
                params.put("s", getModel().getSource());
                // The request matches the seller environment model's in endpoint and parameters
                // except for this logpage value.
                params.put("logpage", "PicDetail");

                String url = BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/item/ItemMerchantContent";

                // Caching is disabled, so each load goes to the network, and the body is parsed
                // into MerchantEnvDataBean for onRequestFinish.
                request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED,
                        MerchantEnvDataBean.class, params);
                BNApplication.getInstance().mapiService().exec(request, this);
            }
        }

        /**
         * 取消接口请求
         */
        protected void cancelRequest() {
            if (request != null) {
                // Only a request that sendRequest actually created is aborted.
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
        }
    }
}
