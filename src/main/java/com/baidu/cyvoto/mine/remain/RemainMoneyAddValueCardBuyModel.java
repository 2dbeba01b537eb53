/*
 * Holds the data for the value-card purchase page. The nested CardBuyModelCtrl loads the deal list
 * from the redbag Hbdeallist endpoint and reports results to model listeners. A successful list
 * load sets the model to NORMAL and sends a RechargeEvent carrying the RechargeData. A failed load
 * sets LOAD_FAILED_NET or LOAD_FAILED and notifies a status change. The request handler matches
 * callbacks to the request by identity, and startLoad aborts any earlier list request before
 * sending a new one.
 */
package com.baidu.cyvoto.mine.remain;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.HashMap;

public class RemainMoneyAddValueCardBuyModel extends DefaultPageModel {
    /**
     * An event type sent through notifyDataChanged. The message code tells listeners, via
     * isRechargeEvent and isUserInfoEvent, which fields carry the payload; the error flags mark
     * failures instead.
     */
    static class RechargeEvent extends PageModel.ModelChangeEvent {
        public static final int MSG_RECHARGE_EVENT = 1000;
        public static final int MSG_USER_INFO_EVENT = 1001;

        private static final long serialVersionUID = -6775448020989461457L;
        public int message;
        public RechargeData data;
        public String errormsg;
        public UserInfoData userData;
        public boolean gotError = false;
        public boolean networkError = false;

        public RechargeEvent(int message) {
            super(0L, 0, "_ALL");
            this.message = message;
        }

        public boolean isRechargeEvent() {
            return message == MSG_RECHARGE_EVENT;
        }

        public boolean isUserInfoEvent() {
            return message == MSG_USER_INFO_EVENT;
        }

    }


    /**
     * The user fields, deserialized from the data part of UserInfoBean.
     */
    public static class UserInfoData implements KeepAttr, Serializable {
        private static final long serialVersionUID = -6788665777242613679L;
        public long userid;
        public String username;
        public String mobile;
        public String passEmail;
    }

    public static class UserInfoBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = 5211513828524380972L;
        public UserInfoData data;
    }

    static class RechargeCardItem implements KeepAttr, Serializable {
        private static final long serialVersionUID = -6153471645579319918L;
        public String cardPrice;
        public String cardValue;
        public boolean isChecked;
    }

    /**
     * One purchasable deal. The two prices are ints, and isChecked is not part of the response
     * handling here.
     */
    static class RechargeItem implements KeepAttr, Serializable {
        private static final long serialVersionUID = 4129729457906607373L;
        public String deal_id;
        public String deal_name;
        public int market_price;
        public int current_price;
        public boolean isChecked;
    }

    /**
     * The payload of the deal-list response: the deals plus the hblimit string, passed to
     * listeners unchanged.
     */
    static class RechargeData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 4552899378331974473L;
        public RechargeItem[] list;
        public String hblimit;
    }

    /**
     * The response shape for the list request. mapiGet is given this class, so the result is cast
     * to it on success.
     */
    static class RechargeBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = -8798895171900679654L;
        public RechargeData data;
    }


    private static final long serialVersionUID = -4468343570408752552L;
    public UserInfoData mUserData;


    /**
     * The uri is not used. The model starts in LOADING, so the page shows a loading state until
     * the first response changes the status.
     */
    public RemainMoneyAddValueCardBuyModel(Uri uri) {
        setStatus(ModelStatus.LOADING);
    }


    //处理数据业务 模型控制器
    static class CardBuyModelCtrl extends DefaultPageModelCtrl<RemainMoneyAddValueCardBuyModel> {


        /**
         * The latest deal-list request. The handler compares requests by identity to route
         * responses, so this field must point at the request that is in flight.
         */
        private MApiRequest rechargeRequest;

        private MApiRequest userInfoRequest;

        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int receivedLength, int totalLength) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                if (request == rechargeRequest) {
                    // The status is set to NORMAL before listeners are told, so they see a loaded
                    // model when the event arrives.
                    getModel().setStatus(ModelStatus.NORMAL);
                    RechargeBean rechargeBean = (RechargeBean) response.result();
                    RechargeEvent listEvent = new RechargeEvent(RechargeEvent.MSG_RECHARGE_EVENT);
                    listEvent.data = rechargeBean.data;
                    getModel().notifyDataChanged(listEvent);
                } else if (request == userInfoRequest) {
                    UserInfoBean userBean = (UserInfoBean) response.result();

                    RechargeEvent listEvent = new RechargeEvent(RechargeEvent.MSG_USER_INFO_EVENT);
                    listEvent.userData = userBean.data;
                    getModel().mUserData = userBean.data;

                    getModel().notifyDataChanged(listEvent);

                }
            }


            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                if (request == rechargeRequest) {
                    // Error number -1 is mapped to the network-failure status. Any other failure,
                    // or no message at all, becomes the generic load failure.
                    if (response.message() != null && response.message().getErrorNo() == -1) {
                        getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                        getModel().notifyStatusChanged(getModel().getStatus(), ModelStatus.LOAD_FAILED_NET);
                    } else {
                        getModel().setStatus(ModelStatus.LOAD_FAILED);
                        getModel().notifyStatusChanged(getModel().getStatus(), ModelStatus.LOAD_FAILED);
                    }
                } else if (request == userInfoRequest) {

                    // Error number -1 sends an event flagged as a network error.
                    if (response.message() != null && response.message().getErrorNo() == -1) {
                        RechargeEvent listEvent = new RechargeEvent(RechargeEvent.MSG_USER_INFO_EVENT);
                        listEvent.networkError = true;
                        getModel().notifyDataChanged(listEvent);
                    } else {

                        RechargeEvent listEvent = new RechargeEvent(RechargeEvent.MSG_USER_INFO_EVENT);
                        // For other failures the event carries the server message (or null), the
                        // gotError flag and a UserInfoData with userid 0. The same object is
                        // stored on the model.
                        listEvent.errormsg = response.message() != null ? response.message().getErrorMsg() : null;
                        listEvent.gotError = true;

                        //当failed时，给一个mock的data
                        listEvent.userData = new UserInfoData();
                        listEvent.userData.userid = 0;
                        getModel().mUserData = listEvent.userData;

                        getModel().notifyDataChanged(listEvent);
                    }
                }
            }
        };

        public CardBuyModelCtrl(RemainMoneyAddValueCardBuyModel model) {
            super(model);
        }

        public CardBuyModelCtrl(Uri uri) {
            super(new RemainMoneyAddValueCardBuyModel(uri));
        }

        /**
         * Returning true means the controller always loads, rather than relying on existing model
         * data.
         */
        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void startLoad() {

            // An earlier list request is aborted first, so only one is in flight and an old
            // response cannot overwrite the new one.
            if (rechargeRequest != null) {
                BNApplication.getInstance().mapiService().abort(rechargeRequest, requestHandler, true);
            }

            HashMap hashMap = new HashMap();
            hashMap.put("logpage", "RemainMoneyAddValueCardBuy");

            // A GET on the environment base URL with caching disabled, so each load fetches fresh
            // deals. The only parameter is the log page name.
            rechargeRequest = BasicMApiRequest.mapiGet(
                    BNEnvConfig.getInstance().getBaseUrl() + "/naserver/redbag/Hbdeallist",
                    CacheType.DISABLED,
                    RechargeBean.class,
                    hashMap);

            BNApplication.getInstance().mapiService().exec(rechargeRequest, requestHandler);
        }

        @Override
        public void cancelLoad() {
            // Aborts both requests with this handler, if present.
            if (rechargeRequest != null) {
                BNApplication.getInstance().mapiService().abort(rechargeRequest, requestHandler, true);
            }
            if (userInfoRequest != null) {
                BNApplication.getInstance().mapiService().abort(userInfoRequest, requestHandler, true);
            }
        }


    }


}
