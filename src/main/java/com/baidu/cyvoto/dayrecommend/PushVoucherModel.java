/*
 * Holds the state of a push-triggered voucher page and loads it from the pushcoupon endpoint. The
 * model reads the event id, deal size and site list from its launch URI. It tries the short keys
 * r6, r4 and r5 first and falls back to the long names. ModelController posts those values through
 * the application's MApi service and aborts any earlier request it still holds.
 * VoucherRequestHandler then replaces the model's deal list and gift card, passes the list to the
 * pull-to-refresh command and fires a LOAD_SUCCESS change event. cancelLoad and onDestroy both
 * abort the held request.
 */
package com.baidu.cyvoto.dayrecommend;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class PushVoucherModel extends PTRListPageModel {

    private static final long serialVersionUID = 1L;
    /**
     * The "what" code of the TopicEvent fired after each response that has data.
     */
    public static final int LOAD_SUCCESS = 1;
    /**
     * Cleared and refilled with the response's deals on each response that has data.
     */
    public ArrayList<Groupon> items = new ArrayList<Groupon>();
    public PushRecommendBase mTopicBaseBean;
    /**
     * Taken from the latest response that has a gift card; a response without one leaves the
     * earlier value.
     */
    public VoucherBean mVoucherBean;
    /**
     * Read from the launch URI and sent as eventId, dealSize and str_site_list.
     */
    public String eventid, dealsize, strsitelist;

    /**
     * Leaves the three request values null.
     */
    public PushVoucherModel() {
    }
    public PushVoucherModel(Uri uri) {
        eventid = uri.getQueryParameter("r6");
        dealsize = uri.getQueryParameter("r4");
        strsitelist = uri.getQueryParameter("r5");

        // Falls back when the short key is missing or empty by ValueUtil.isEmpty, e.g.
        // "?eventid=7" without r6 gives eventid "7".
        if (ValueUtil.isEmpty(eventid)) {
            eventid = uri.getQueryParameter("eventid");
        }
        if (ValueUtil.isEmpty(dealsize)) {
            dealsize = uri.getQueryParameter("dealsize");
        }
        if (ValueUtil.isEmpty(strsitelist)) {
            strsitelist = uri.getQueryParameter("strsitelist");
        }

    }


    static class ModelController
            extends PTRListModelController<PushVoucherModel> {

        private VoucherRequestHandler requestHandler;
        private MApiRequest request;

        public ModelController(PushVoucherModel m) {
            super(m);
        }

        public ModelController(Uri data) {
            super(new PushVoucherModel(data));
        }

        @Override
        public boolean needLoad() {
            // Always true, whatever the model holds.
            return true;
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService()
                        .abort(request, requestHandler, true);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (request != null) {
                BNApplication.getInstance().mapiService()
                        .abort(request, requestHandler, true);
            }
        }

        @Override
        public void startLoad(int start, int pagesize) {

            if (request != null) {
                BNApplication.getInstance().mapiService()
                        .abort(request, requestHandler, true);
            }

            if (requestHandler == null) {
                requestHandler = new VoucherRequestHandler();
            }

            String url = BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/user/pushcoupon";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("eventId", getModel().eventid);
            map.put("dealSize", getModel().dealsize);
            map.put("str_site_list", getModel().strsitelist);
            // The request keys differ from the URI keys, and logpage is always "PushVoucher".
            map.put("logpage", "PushVoucher");
            // The response body is parsed as PushRecommendBase.
            request = BasicMApiRequest.mapiPost(url, PushRecommendBase.class, map);
            BNApplication.getInstance().mapiService()
                    .exec(request, requestHandler);
        }

        /**
         * Event type that carries LOAD_SUCCESS to the model's listeners.
         */
        class TopicEvent extends ModelChangeEvent {

            private static final long serialVersionUID = 8993907790980200191L;

            protected TopicEvent(long when, int what, String msg) {
                super(when, what, msg);
            }

        }

        public class VoucherRequestHandler
                extends AutoCallbackErrorRequestHandler<PushRecommendBase> {

            @Override
            public void onRequestFinish(MApiRequest request,
                                        MApiResponse response, PushRecommendBase msg) {
                handleResponse(request, response, msg);
            }

            public void handleResponse(MApiRequest request,
                                       MApiResponse response, PushRecommendBase msg) {
                // The command is cast to AsyncPageCommand.
                AsyncPageCommand comm = (AsyncPageCommand) getPTRCommand();
                // A missing body or data ends the command with an empty message and leaves the
                // model unchanged.
                if (msg == null || msg.data == null) {
                    comm.callbackEmptyMessage();
                    return;
                }
                if (getModel().items == null) {
                    getModel().items = new ArrayList<Groupon>();
                }
                // The list is replaced, not appended to, on every response.
                getModel().items.clear();
                getModel().mTopicBaseBean = msg;

                for (int i = 0; i < msg.data.list.length; i++) {
                    getModel().items.add(msg.data.list[i]);
                }

                // A missing gift card keeps the earlier mVoucherBean.
                if (msg.data.giftcard != null) {
                    getModel().mVoucherBean = msg.data.giftcard;
                }

                // 结果设置
                CommandResult res = comm.generateResult(getModel().items, false,
                        comm.getPageManager().getStartIndex() == 0);
                getPTRCommand().callback(res);
                // The status becomes NORMAL after the command callback and before listeners are
                // notified.
                getModel().setStatus(ModelStatus.NORMAL);

                TopicEvent event = new TopicEvent(System.currentTimeMillis(),
                        LOAD_SUCCESS, null);
                getModel().notifyDataChanged(event);
            }

        }

    }
}
