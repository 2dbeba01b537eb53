/*
 * Holds the recommended users and the last error text, and its controller fills them with one GET
 * request for page 0 of size 20, with the cache disabled. startLoad aborts any pending request,
 * sets status 12 and keeps the new request, so that both callbacks can ignore answers to anything
 * but the latest request. Both callbacks post their work to the main looper, so the model's fields
 * and status notifications are handled on the main thread. A result carrying data sets list and
 * status 2, and anything else goes through fail to status 13.
 */
package com.baidu.cyvoto.social;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;

/**
 * The find friend page's data: the users recommended to follow (/naserver/user/recommendfriendlist).
 * Status: 11 to load, 12 loading, 2 loaded, 13 failed (the server's message in errorMessage).
 */
public class FindFriendModel extends DefaultPageModel {
    private static final long serialVersionUID = 1L;

    /**
     * True only when the query value is exactly "1"; a null uri, a missing parameter or any other
     * value gives false.
     */
    public final boolean isHaveContactsData;
    public FindFriendRecommendAlvaTixListItemBean[] list;
    public String errorMessage;

    public FindFriendModel(Uri uri) {
        isHaveContactsData = uri != null && "1".equals(uri.getQueryParameter("isHaveContactsData"));
        setStatus(ModelStatus.NEED_LOAD);
    }

    public static class FindFriendNetBean extends BaseNetBean {
        private static final long serialVersionUID = 1L;

        public Data data;

        public static class Data implements KeepAttr, Serializable {
            private static final long serialVersionUID = 1L;

            public FindFriendRecommendAlvaTixListItemBean[] list;
        }
    }

    /**
     * Reads the old status before setting the new one, so listeners receive both values, for
     * example the previous status and 12 when a load begins.
     */
    void changeStatus(int status) {
        int old = getStatus();
        setStatus(status);
        notifyStatusChanged(old, status);
    }

    public static class FindFriendModelCtrl extends DefaultPageModelCtrl<FindFriendModel> implements MApiRequestHandler {

        private MApiRequest request;
        /**
         * Bound to the main looper, so the posted callbacks run on the UI thread whatever thread
         * the request service answers on.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public FindFriendModelCtrl(Uri uri) {
            this(new FindFriendModel(uri));
        }

        public FindFriendModelCtrl(FindFriendModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            // Reports a load as needed every time, whatever the model already holds.
            return true;
        }

        @Override
        public void startLoad() {
            // Aborting first means at most one request is pending, and the earlier request's late
            // answer fails the identity check in the callbacks.
            cancelLoad();
            getModel().changeStatus(12);
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/recommendfriendlist",
                    CacheType.DISABLED, FindFriendNetBean.class, "pn", "0", "size", "20");
            BNApplication.getInstance().mapiService().exec(request, this);
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
                // Cleared so that a callback already posted for the aborted request sees a
                // mismatch and does nothing.
                request = null;
            }
        }

        @Override
        public void onRequestStart(MApiRequest req) {
        }

        @Override
        public void onRequestProgress(MApiRequest req, int count, int total) {
        }

        @Override
        public void onRequestFinish(final MApiRequest req, final MApiResponse response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs after the post, so a request that is cancelled or replaced
                    // between the callback and run() is still ignored.
                    if (req != request) {
                        return;
                    }
                    request = null;
                    // A null response, a result of another type or a null data all end in fail;
                    // data with a null list still counts as loaded.
                    Object result = response == null ? null : response.result();
                    if (result instanceof FindFriendNetBean && ((FindFriendNetBean) result).data != null) {
                        getModel().list = ((FindFriendNetBean) result).data.list;
                        getModel().changeStatus(2);
                    } else {
                        fail(response);
                    }
                }
            });
        }

        @Override
        public void onRequestFailed(final MApiRequest req, final MApiResponse response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (req == request) {
                        request = null;
                        fail(response);
                    }
                }
            });
        }

        private void fail(MApiResponse response) {
            // Null when there is no response or no message; a later success leaves this field as
            // it was.
            getModel().errorMessage = response != null && response.message() != null ? response.message().getErrorMsg() : null;
            getModel().changeStatus(13);
        }
    }
}
