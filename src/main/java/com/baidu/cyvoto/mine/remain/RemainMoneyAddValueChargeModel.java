/*
 * Backs the recharge page. The model starts in LOADING, and its controller fetches the list of
 * recharge deals. On success the model moves to NORMAL and a RechargeEvent carrying the deals is
 * posted; on failure it moves to LOAD_FAILED_NET or LOAD_FAILED depending on the error number. One
 * request handler serves the deal-list and user-info requests and tells them apart by identity
 * against the stored request fields; user-info results are also stored in the model's mUserData.
 * The other nested classes are serializable response and item beans.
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

/**
 * 充值
 */
public class RemainMoneyAddValueChargeModel extends DefaultPageModel {

    private static final long serialVersionUID = -4468343570408752552L;

    /**
     * Set by the user-info branches; after a non-network failure it holds a placeholder with
     * userid 0 instead of the server's data.
     */
    public UserInfoData mUserData;

    public RemainMoneyAddValueChargeModel(Uri intentUri) {
        super();
        // Starts in LOADING; the status changes only when the deal-list request finishes or fails.
        this.setStatus(ModelStatus.LOADING);
    }

    static class RechargeDealController extends DefaultPageModelCtrl<RemainMoneyAddValueChargeModel> {

        private MApiRequest dealListRequest;
        private MApiRequest userInfoRequest;

        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {

                if (request == dealListRequest) {

                    // Status is set to NORMAL before the event is posted, so listeners handling
                    // the event already see the loaded state.
                    getModel().setStatus(ModelStatus.NORMAL);

                    RechargeBean rechargeBean = (RechargeBean) response.result();
                    RechargeEvent requestEvent = new RechargeEvent(RechargeEvent.MSG_RECHARGE_EVENT);
                    requestEvent.data = rechargeBean.data;
                    getModel().notifyDataChanged(requestEvent);
                } else if (request == userInfoRequest) {
                    UserInfoBean userInfoBean = (UserInfoBean) response.result();
                    RechargeEvent requestEvent = new RechargeEvent(RechargeEvent.MSG_USER_INFO_EVENT);
                    requestEvent.userData = userInfoBean.data;
                    getModel().mUserData = userInfoBean.data;
                    getModel().notifyDataChanged(requestEvent);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                if (request == dealListRequest) {
                    // 错误码为-1时为网络错误
                    boolean flag = false;
                    if (response.message() != null) {
                        if (response.message().getErrorNo() == -1) {
                            flag = true;
                        }
                    }

                    // The previous status is captured before it is changed, so listeners receive
                    // both the old and the new value; for example, LOADING to LOAD_FAILED_NET.
                    int oldStatus = getModel().getStatus();
                    if (flag) {
                        getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                        getModel().notifyStatusChanged(oldStatus, ModelStatus.LOAD_FAILED_NET);
                    } else {
                        getModel().setStatus(ModelStatus.LOAD_FAILED);
                        getModel().notifyStatusChanged(oldStatus,
                                ModelStatus.LOAD_FAILED);
                    }
                } else if (request == userInfoRequest) {
                    // User-info failures leave the page status unchanged and are reported only as
                    // a MSG_USER_INFO_EVENT, with networkError set for error number -1.
                    boolean flag = false;
                    if (response.message() != null) {
                        if (response.message().getErrorNo() == -1) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        RechargeEvent requestEvent = new RechargeEvent(RechargeEvent.MSG_USER_INFO_EVENT);
                        requestEvent.networkError = true;
                        getModel().notifyDataChanged(requestEvent);
                    } else {
                        // Other failures produce a placeholder UserInfoData with userid 0, so
                        // mUserData is not null after a failed lookup.
                        RechargeEvent requestEvent = new RechargeEvent(RechargeEvent.MSG_USER_INFO_EVENT);
                        requestEvent.errormsg = response.message().getErrorMsg();
                        requestEvent.gotError = true;
                        requestEvent.userData = new UserInfoData();
                        requestEvent.userData.userid = 0;
                        getModel().mUserData = requestEvent.userData;
                        getModel().notifyDataChanged(requestEvent);
                    }
                }
            }
        };


        public RechargeDealController(RemainMoneyAddValueChargeModel model) {
            super(model);
        }

        public RechargeDealController(Uri intentUri) {
            this(new RemainMoneyAddValueChargeModel(intentUri));
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void startLoad() {

            if (dealListRequest != null) {
                BNApplication.getInstance().mapiService().abort(dealListRequest, requestHandler,
                        true);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("logpage", "RemainRecharge");

            dealListRequest = BasicMApiRequest
                    .mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/redbag/Hbdeallist",
                            CacheType.DISABLED, RechargeBean.class, params);

            BNApplication.getInstance().mapiService().exec(dealListRequest, requestHandler);
        }

        @Override
        public void cancelLoad() {

            if (dealListRequest != null) {
                BNApplication.getInstance().mapiService().abort(dealListRequest, requestHandler,
                        true);
            }
            if (userInfoRequest != null) {
                BNApplication.getInstance().mapiService().abort(userInfoRequest, requestHandler,
                        true);
            }
        }
    }

    /**
     * Message code 1000 fills data with the deal list, and 1001 fills userData with user info.
     */
    static class RechargeEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -6775448020989461457L;
        public static final int MSG_RECHARGE_EVENT = 1000;
        public static final int MSG_USER_INFO_EVENT = 1001;

        public int message;
        public boolean gotError = false;
        public boolean networkError = false;
        public String errormsg;
        public RechargeData data;
        public UserInfoData userData;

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

    static class RechargeBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -8798895171900679654L;
        public RechargeData data;
    }

    static class RechargeData implements KeepAttr, Serializable {

        private static final long serialVersionUID = 4552899378331974473L;
        public RechargeItem[] list;
        public String hblimit;
    }

    static class RechargeItem implements KeepAttr, Serializable {

        private static final long serialVersionUID = 4129729457906607373L;
        public String deal_id;
        public int current_price;
        public int market_price;
        public String deal_name;

        public boolean isChecked;
    }

    static class RechargeCardItem implements KeepAttr, Serializable {

        private static final long serialVersionUID = -6153471645579319918L;
        public String cardValue;
        public String cardPrice;

        public boolean isChecked;
    }

    public static class UserInfoData implements KeepAttr, Serializable {

        private static final long serialVersionUID = -6788665777242613679L;

        public String username;
        public String mobile;
        public String passEmail;
        public long userid;
    }

    public static class UserInfoBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = 5211513828524380972L;
        public UserInfoData data;
    }

}
