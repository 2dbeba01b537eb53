/*
 * Holds the state of the remain-money main page and loads it. The model starts in LOADING status
 * and records from the launch URI whether the user came from the charge page. Its controller runs
 * two requests, the HbPage balance load and a card exchange, through one shared handler that tells
 * them apart by comparing each response's request with the stored ones. A balance result is copied
 * into the model and announced with a RemainMoneyMainEvent, or it becomes a failed status. An
 * exchange result is announced with a RemainMoneyExChangeEvent that carries a success flag and
 * either the card data or an error message.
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
 * 储值额
 */

public class RemainMoneyMainModel extends DefaultPageModel {

    private static final long serialVersionUID = 5181855749223442657L;

    public static final String SCHEMA_PARAM_FROM = "from";

    // 充值页跳转过来
    public static final String FROM_PAGE_CHARGE = "charge";

    public String mErrNoMsg;
    /**
     * Total balance copied from the HbPage response; 0 when the response has no balance block.
     */
    public long mRemain;
    public String mRemainURL;

    // 是否已充值储值额
    public boolean hasRemainCharged = false;
    // 一分钱活动数据
    public RemainMoneyActivateContainer.OneFenDeal oneFenDeal;

    // 是否是新用户
    public boolean isNewUser = false;

    // 绑定手机状态
    public int mBindPhoneStatus;

    // 安全支付相关
    public RemainSecureInfo remainSecureInfo;

    public RemainMoneyMainModel(Uri uri) {
        super();
        // Stays LOADING until the first balance response sets NORMAL or a failed status.
        setStatus(ModelStatus.LOADING);
        if (uri != null) {
            hasRemainCharged = FROM_PAGE_CHARGE.equals(uri.getQueryParameter(SCHEMA_PARAM_FROM));
        }
    }

    // model类相关
    static class RemainMoneyMainModelController extends DefaultPageModelCtrl<RemainMoneyMainModel> {

        public RemainMoneyMainModelController(RemainMoneyMainModel model) {
            super(model);
        }

        public RemainMoneyMainModelController(Uri uri) {
            super(new RemainMoneyMainModel(uri));
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void startLoad() {
            // The previous balance request is aborted before it is replaced, so only the newest
            // response passes the identity check in the handler.
            if (balanceRequest != null) {
                BNApplication.getInstance().mapiService().abort(balanceRequest, requestHandler, true);
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("logpage", "RemainMoney");
            balanceRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/redbag/HbPage", CacheType.DISABLED, RemainMoneyMainBean.class, params);
            BNApplication.getInstance().mapiService().exec(balanceRequest, requestHandler);
        }

        @Override
        public void cancelLoad() {
            if (balanceRequest != null) {
                BNApplication.getInstance().mapiService().abort(balanceRequest, requestHandler, true);
            }
        }

        /**
         * 兑换储值额
         *
         * @param code
         */
        public void exchangeCard(String code) {
            // An exchange that is still pending is aborted, so a quick second submit reports only
            // the latest code.
            if (exchangeRequest != null) {
                BNApplication.getInstance().mapiService().abort(exchangeRequest, requestHandler, true);
            }

            HashMap<String, Object> params = new HashMap<>();
            // The card code is sent as a query parameter of a GET request with caching disabled.
            params.put("code", code);
            params.put("logpage", "RemainMoneyAddValue");
            exchangeRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/redbag/cardexchange", CacheType.DISABLED, RechargeCardExchangeBean.class, params);
            BNApplication.getInstance().mapiService().exec(exchangeRequest, requestHandler);
        }

        /**
         * These two fields let the shared handler tell a balance response from an exchange
         * response; a response that matches neither is ignored.
         */
        private MApiRequest balanceRequest, exchangeRequest;
        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestStart(MApiRequest request) {

            }

            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {

            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                if (request == balanceRequest) {
                    RemainMoneyMainBean bean = (RemainMoneyMainBean) response.result();
                    // A response without data counts as a failed load: the status goes to
                    // LOAD_FAILED and listeners get both the old and the new status.
                    if (bean == null || bean.data == null) {
                        int oldStatus = getModel().getStatus();
                        getModel().setStatus(ModelStatus.LOAD_FAILED);
                        getModel().notifyStatusChanged(oldStatus, ModelStatus.LOAD_FAILED);
                        return;
                    }
                    // The status is set to NORMAL before the data event goes out, so listeners see
                    // a loaded model.
                    getModel().setStatus(ModelStatus.NORMAL);
                    RemainMoneyMainEvent event = new RemainMoneyMainEvent(RemainMoneyMainEvent.MSG_REMAIN_MONEY_MAIN_EVENT);
                    event.data = bean.data;
                    // Fields are copied into the model before notifyDataChanged, so listeners can
                    // read them from the model as well as from event.data.
                    getModel().mRemainURL = bean.data.getRemainUrl();
                    getModel().mRemain = bean.data.getRemain();
                    getModel().oneFenDeal = bean.data.onefenDeal;
                    getModel().isNewUser = bean.data.isNewUser();
                    getModel().remainSecureInfo = bean.data.secureInfo;
                    getModel().notifyDataChanged(event);
                } else if (request == exchangeRequest) {// 兑换储值额回调

                    RechargeCardExchangeBean bean = (RechargeCardExchangeBean) response.result();
                    RemainMoneyExChangeEvent event = new RemainMoneyExChangeEvent();
                    // A non-null card marks the user as charged and reports success; otherwise the
                    // event keeps success false and carries no error message.
                    if (bean != null && bean.data != null) {
                        getModel().hasRemainCharged = true;
                        event.success = true;
                        event.rechargeCard = bean.data;
                        getModel().notifyDataChanged(event);
                    } else {
                        getModel().notifyDataChanged(event);
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse error) {
                if (request == balanceRequest) {
                    int oldStatus = getModel().getStatus();
                    // Error number -1 is reported as LOAD_FAILED_NET; any other failure, or a
                    // missing message, becomes LOAD_FAILED.
                    if (error.message() != null && error.message().getErrorNo() == -1) {
                        getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                        getModel().notifyStatusChanged(oldStatus, ModelStatus.LOAD_FAILED_NET);
                    } else {
                        getModel().setStatus(ModelStatus.LOAD_FAILED);
                        getModel().notifyStatusChanged(oldStatus, ModelStatus.LOAD_FAILED);
                    }
                } else if (request == exchangeRequest) {
                    RemainMoneyExChangeEvent event = new RemainMoneyExChangeEvent();
                    event.success = false;
                    // The error text is passed on only when the response has a message; otherwise
                    // it stays null.
                    event.errorMessage = error.message() != null ? error.message().getErrorMsg() : null;
                    getModel().notifyDataChanged(event);
                }
            }
        };
    }

    // model 事件相关
    static class RemainMoneyMainEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = 4172802364744599075L;

        protected RemainMoneyMainEvent(int message) {
            super(0, 0, "_ALL");
            this.message = message;
        }

        public static final int MSG_REMAIN_MONEY_MAIN_EVENT = 1000;
        public static final int MSG_LUCKY_MOENY_RECHARGE_CARD_EXCHANGE = 1001;

        public RemainMoneyMainData data;
        public RechargeCard rechargeCard;
        public boolean success;
        public String errorMessage;
        /**
         * Starts at -1 and is set by the constructor; isMainEvent is true only for 1000.
         */
        public int message = -1;

        public boolean isMainEvent() {
            return message == MSG_REMAIN_MONEY_MAIN_EVENT;
        }
    }

    /**
     * Sent for both successful and failed exchanges; success defaults to false.
     */
    public static class RemainMoneyExChangeEvent extends PageModel.ModelChangeEvent {

        protected RemainMoneyExChangeEvent() {
            super(0, 0, "_ALL");
        }

        public RechargeCard rechargeCard;
        public boolean success = false;
        public String errorMessage;
    }

    // 兑换储值额bean类
    public static class RechargeCardExchangeBean extends BaseNetBean implements
            Serializable {

        private static final long serialVersionUID = -8854301127681395171L;
        public RechargeCard data;

    }

    // model子 bean 类
    static class RechargeCard implements KeepAttr, Serializable {

        private static final long serialVersionUID = -2049323206416625177L;

        public String trackid; // 跳转领取储值额的id
        public int cardmoney;// 兑换储值额卡的金额
        public int usermoney; // 兑换储值额卡后，用户总的储值额
    }

    static class RemainMoneyMainBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -8540223736938744378L;
        /**
         * Response envelope for HbPage; a null data makes the load count as failed.
         */
        public RemainMoneyMainData data;
    }

    static class RemainMoneyMainData implements KeepAttr, Serializable {

        private static final long serialVersionUID = 2719896365299481176L;

        private int isnew;
        private String remainUrl;
        private RemainMoneyMainBalance balance;
        private RemainMoneyActivateContainer.OneFenDeal onefenDeal;

        private String wrongmsg;
        private int bindPhoneStatus;

        RemainSecureInfo secureInfo;

        public boolean isNewUser() {
            // True only when isnew equals OneFenDeal.NEW_USER; any other value counts as an
            // existing user.
            return isnew == RemainMoneyActivateContainer.OneFenDeal.NEW_USER;
        }

        public String getRemainUrl() {
            return remainUrl;
        }

        public long getRemain() {
            // Falls back to 0 when the response has no balance object.
            return balance != null ? balance.remain : 0;
        }

        public String getWrongMsg() {
            return wrongmsg;
        }

        public int getBindPhoneStatus() {
            return bindPhoneStatus;
        }
    }

    static class RemainMoneyMainBalance implements KeepAttr, Serializable {

        private static final long serialVersionUID = 2719896365299481189L;
        private long remain;// 用户总余额
    }

    public static class RemainSecureInfo implements KeepAttr, Serializable {
        private static final long serialVersionUID = -746899114736107643L;
        public int secureSwitch; // 安全支付开关
        public RemainSecurityUserInfo userInfo;
    }

    public static class RemainSecurityUserInfo implements KeepAttr, Serializable {
        private static final long serialVersionUID = 2719897655299486385L;

        public String bindPhone;
        public int hasPwd;               // 是否设置密码
    }

}
