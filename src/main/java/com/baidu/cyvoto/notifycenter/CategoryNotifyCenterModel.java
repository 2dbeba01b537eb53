/*
 * Holds the notice list and the controller that fetches it. startLoad aborts any earlier list
 * request and sends a GET with caching disabled. NoticeLoadHandler stores the parsed result on the
 * model, sets the model status and notifies listeners with a CategoryNoticeLoadEvent whose errno
 * is 1 on success and 0 on server or network failure. Deletion posts through the same handler, but
 * only responses to the current list request change the model.
 */
package com.baidu.cyvoto.notifycenter;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.push.BANuoPushUtil;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;

public class CategoryNotifyCenterModel extends DefaultPageModel {

    private static final String TAG = "CategoryNotifyCenterModel";

    /**
     * Last parsed list response; it is null when a finished request yields no result.
     */
    public CategoryNoticeAll noticeBean;

    private CategoryNotifyCenterModel(Uri pageUri) {

    }

    /**
     * Owns the request lifecycle for one model; the handler is created lazily and shared by the
     * list and delete requests.
     */
    static class CategoryNoticeModelController extends DefaultPageModelCtrl<CategoryNotifyCenterModel> {

        class NoticeLoadHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object data) {
                handleResult(request, response, (CategoryNoticeAll) data);
            }

            public void handleResult(MApiRequest request, MApiResponse response, CategoryNoticeAll noticeAll) {

                try {
                    if (request == listRequest) {
                        CategoryNotifyCenterModel model = getModel();
                        // Reads the result from the response rather than from the data argument.
                        model.noticeBean = (CategoryNoticeAll) response.result();
                        // A null result marks the load failed without sending a change event,
                        // unlike the error callbacks below.
                        if (model.noticeBean == null) {
                            getModel().setStatus(ModelStatus.LOAD_FAILED);
                        } else {
                            getModel().setStatus(ModelStatus.NORMAL);
                            // errno 1 marks success; the failure paths send 0.
                            CategoryNoticeLoadEvent event = new CategoryNoticeLoadEvent(System.currentTimeMillis(), 1,
                                    null);
                            getModel().notifyDataChanged(event);

                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the result, such as a failed cast, is logged
                    // and treated as a failed load.
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                    Log.e(TAG,  "error in loading notice", e);
                }
            }

            @Override
            public void onServerError(MApiRequest request, MApiResponse response, String msg) {
                super.onFail(request, response, msg);
                // Failures of delete requests, or of a list request since replaced, stop here.
                if (request != listRequest) return;
                getModel().setStatus(ModelStatus.LOAD_FAILED);
                getModel().notifyDataChanged(
                        new CategoryNoticeLoadEvent(System.currentTimeMillis(), 0, null));
            }

            @Override
            protected void onNetError(MApiRequest request, MApiResponse response, String msg) {
                super.onNetError(request, response, msg);
                if (request != listRequest) return;
                // Network failures get LOAD_FAILED_NET, distinct from the LOAD_FAILED set for
                // server errors.
                getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                getModel().notifyDataChanged(
                        new CategoryNoticeLoadEvent(System.currentTimeMillis(), 0, null));
            }
        }

        private MApiRequest listRequest;
        private MApiRequest deleteRequest;
        private MApiRequest pushRequest;
        private NoticeLoadHandler requestHandler;

        protected CategoryNoticeModelController(CategoryNotifyCenterModel model) {
            super(model);
            // Every new controller starts in NEED_LOAD until startLoad moves it to LOADING.
            getModel().setStatus(ModelStatus.NEED_LOAD);
        }


        protected CategoryNoticeModelController(Uri pageUri) {
            super(new CategoryNotifyCenterModel(pageUri));
            getModel().setStatus(ModelStatus.NEED_LOAD);
        }


        @Override
        public boolean needLoad() {
            return true;
        }


        @Override
        public void startLoad() {
            // 取消上次未完成的请求
            if (listRequest != null) {
                // Aborting the old request first keeps a late reply from overwriting newer data;
                // handleResult also ignores any request that is not the current listRequest.
                BNApplication.getInstance().mapiService().abort(listRequest, requestHandler, true);
            }
            if (requestHandler == null) {
                requestHandler = new NoticeLoadHandler();
            }
            getModel().setStatus(ModelStatus.LOADING);
            // 构造请求
            if(ModelStatus.LOADING==getModel().getStatus()){
                String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/msglist";
                HashMap<String,String> map =new HashMap<String, String>();
                map.put("logpage", "MessageCenter");
                // Caching is disabled, so each load goes to the server; the response is parsed
                // into CategoryNoticeAll.
                listRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, CategoryNoticeAll.class,map);
                BNApplication.getInstance().mapiService().exec(listRequest, requestHandler);
            }
        }

        @Override
        public void cancelLoad() {
            // Only the list request is aborted; a delete already in flight keeps running.
            if (listRequest != null) {
                BNApplication.getInstance().mapiService().abort(listRequest, requestHandler, true);
            }
        }

        public void deleteMessages(String deleteIds){
            if (requestHandler == null) {
                requestHandler = new NoticeLoadHandler();
            }
            String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/msgdel";
            HashMap<String,String> map =new HashMap<String, String>();
            map.put("logpage", "MessageCenter");
            // A null id string leaves out the msgids parameter entirely.
            if(deleteIds!=null)
                map.put("msgids", deleteIds);
            // The delete response goes to the shared handler, which acts only on listRequest, so
            // deleting does not by itself refresh the list.
            deleteRequest = BasicMApiRequest.mapiPost(url, CategoryNoticeAll.class,map);
            BNApplication.getInstance().mapiService().exec(deleteRequest, requestHandler);

        }

        public void markAsRead(CategoryNoticeItemMsg msg){
            // Already-read messages send nothing.
            if(!msg.readed) {
                pushRequest = BANuoPushUtil.reportMsgOperation(2, msg.msgId, "MessageCenter");
                // A push callback is sent only when the message carries a nonzero pid.
                if(0L!=msg.pid) {
                    BANuoPushUtil.sendPushCallback(2, 2, msg.pid, msg.msgId, 0, 0L, "");
                }
            }
        }

        /**
         * Change event carrying a timestamp, an errno (1 success, 0 failure here) and a message,
         * which is always null in this file.
         */
        static class CategoryNoticeLoadEvent extends PageModel.ModelChangeEvent {

            protected CategoryNoticeLoadEvent(long timeStamp, int errno, String errmsg) {
                super(timeStamp, errno, errmsg);
            }
        }
    }

}
