/*
 * Page model for a deal's text-and-picture content, built from a URI's tuanid, s, cversion and
 * from parameters, with a nested Loader2 that controls its load status. No network request is
 * made: startLoad sets LOADING, and sendRequest at once sets NORMAL and posts a successful
 * MSG_REQUEST_DONE event, all within the same call. cancelLoad resets the status to NEED_LOAD.
 * rushBuy and tuanBean are only held here for callers to set and read.
 */
package com.baidu.cyvoto.tuandetail;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

public class TuanDetailTextPicCompModel extends DefaultPageModel {
    /** 团购id */
    private String tuanId = "";
    
    private RushBuy rushBuy;
    
    private TuanBean tuanBean;

    protected String source = "";
    
    /**
     * Unlike source, cversion and from stay null when their parameters are absent from the URI.
     */
    private String cversion;
    private String from;
    
    public void setRushBuy(RushBuy rushBuy) {
        this.rushBuy = rushBuy;
    }
    
    public RushBuy getRushBuy() {
        return rushBuy;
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
    
    public String getCversion() {
        return cversion;
    }

    public String getFrom() {
        return from;
    }
    
    
    /**
     * 构造函数
     */
    public TuanDetailTextPicCompModel(Uri data) {
        if (data == null) {
            // A null URI leaves every field at its default and marks the model INVALID.
            setStatus(ModelStatus.INVALID);
        } else {
            Uri uri = data;

            if (uri != null) {
                tuanId = uri.getQueryParameter("tuanid");
            }

            // A missing or empty s parameter is normalized to the empty string.
            source = uri.getQueryParameter("s");
            if (ValueUtil.isEmpty(source)) {
                source = "";
            }
            cversion = uri.getQueryParameter("cversion");
            from = uri.getQueryParameter("from");
            setStatus(ModelStatus.NEED_LOAD);
        }

    }

    public static class Loader2 extends DefaultPageModelCtrl<TuanDetailTextPicCompModel> implements
            MApiRequestHandler {
        protected MApiRequest request = null;

        protected String tuanId = "";

        public Loader2(Uri uri) {
            super(new TuanDetailTextPicCompModel(uri));
        }

        protected Loader2(TuanDetailTextPicCompModel model) {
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
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // Error number -1 maps to the network-failure status and any other to LOAD_FAILED;
            // without a response or message the status is unchanged.
            if (response != null && response.message() != null) {
                Long temp = new Long(response.message().getErrorNo());
                switch (temp.intValue()) {
                    case -1:
                    	getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                    	break;
                    default:
                    	getModel().setStatus(ModelStatus.LOAD_FAILED);
                }
            }

            // 通知数据更新
            TuanDetailTextPicModelChangeEvent event = new TuanDetailTextPicModelChangeEvent(
                    TuanDetailTextPicModelChangeEvent.MSG_REQUEST_DONE);
            event.isSucceed = true;
            getModel().notifyDataChanged(event);
        }

        @Override
        public boolean needLoad() {
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        @Override
        public void startLoad() {
            // Only LOADING is checked, not needLoad, so a call on an INVALID or already NORMAL
            // model still runs sendRequest and posts another event; because sendRequest finishes
            // synchronously, the status is never LOADING when this returns.
            if (getModel().getStatus() != ModelStatus.LOADING) {
                getModel().setStatus(ModelStatus.LOADING);
                sendRequest();
            }
        }

        @Override
        public void cancelLoad() {
            // 取消请求
            cancelRequest();
            TuanDetailTextPicCompModel model = getModel();
            if (model != null) {
                // Back to NEED_LOAD so needLoad reports true again.
                model.setStatus(ModelStatus.NEED_LOAD);
            }
        }

        /**
         * 不请求接口，直接置为完成并通知数据更新
         */
        protected void sendRequest() {
            // Status goes to NORMAL before the event is posted, so listeners reacting to it see
            // the finished state.
            getModel().setStatus(ModelStatus.NORMAL);

            TuanDetailTextPicModelChangeEvent event = new TuanDetailTextPicModelChangeEvent(
                    TuanDetailTextPicModelChangeEvent.MSG_REQUEST_DONE);
            event.isSucceed = true;
            getModel().notifyDataChanged(event);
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
