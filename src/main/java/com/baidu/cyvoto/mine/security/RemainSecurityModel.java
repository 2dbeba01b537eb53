/*
 * Holds the state of a security settings page and the controller that reads and changes those
 * settings over network requests. RemainSecurityController sends one GET to read the current
 * settings and two variants of a shared update endpoint, one for SMS notification and one for the
 * password-free threshold. All three go through a single RequestHandler. That handler tells the
 * requests apart by comparing them with the three stored request fields, updates the model's
 * hasPwd and status, and reports results to listeners as RemainSecurityMainEvent,
 * RemainChangeBigAmountEvent or RemainChangeSmallAmountEvent. The nested Serializable classes
 * describe the shape of the read response.
 */
package com.baidu.cyvoto.mine.security;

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

public class RemainSecurityModel extends DefaultPageModel {

    private static final long serialVersionUID = -7198143079319187865L;

    /**
     * Stays 0 until an info response carries userInfo; a failed load leaves it as it was.
     */
    private int hasPwd = 0;//是否设置了支付密码

    /**
     * Package-private, so only classes in this package can read it.
     */
    int getHasPwd() {
        return hasPwd;
    }

    /**
     * Starts in NORMAL; the controller's startLoad fills in the data afterwards.
     */
    public RemainSecurityModel(Uri pageUri) {
        setStatus(ModelStatus.NORMAL);
    }


    /**
     * Result type of the info request; data may be absent, which onRequestFinish allows for when
     * copying hasPwd.
     */
    public static class RemainSecurityBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -8540223736938744765L;

        public RemainSecurityData data;

    }

    public static class RemainSecurityData implements KeepAttr, Serializable {

        private static final long serialVersionUID = 2719896365299481886L;

        public int showType;//显示模式
        public int isSecureStart;//是否启用余额保护
        public int needSecure;
        public RemainSecurityUserInfo userInfo;
        public RemainSecurityProInfo[] proInfo;
        public RemainSecurityThreshold[] defaultThreshold;
    }

    public static class RemainSecurityUserInfo implements KeepAttr, Serializable {

        private static final long serialVersionUID = 2719897655299481723L;

        public String bindPhone; //绑定的手机号
        public int hasPwd; //是否设置了支付密码
    }

    public static class RemainSecurityProInfo implements KeepAttr, Serializable {

        private static final long serialVersionUID = 2719897655299484635L;

        public int type;
        public int isSmsNotify; //是否短信提醒
        public long smsThreshold; //短信提醒额度
        public long noPassThreshold; //免密支付额度
        public int isFrozen; //是否冻结

    }

    public static class RemainSecurityThreshold implements KeepAttr, Serializable {

        private static final long serialVersionUID = 2719897655299474639L;

        public int type;
        public long threshold;
    }

    static class RemainSecurityController extends DefaultPageModelCtrl<RemainSecurityModel> {

        private MApiRequest infoRequest;
        private MApiRequest smsNotifyRequest;
        private MApiRequest noPassThresholdRequest;


        /**
         * Shared by all three requests. Each callback checks identity against the fields, so a
         * response acts only if its request is still the one stored in its field.
         */
        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int received, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // Marks the model NORMAL before reading the result, then sends the event even when
                // bean.data is null. The cast holds because infoRequest is built with
                // RemainSecurityBean.class.
                if (request == infoRequest) {
                    getModel().setStatus(ModelStatus.NORMAL);
                    RemainSecurityBean bean = (RemainSecurityBean) response.result();
                    if (bean.data != null && bean.data.userInfo != null) {
                        getModel().hasPwd = bean.data.userInfo.hasPwd;
                    }
                    RemainSecurityMainEvent event = new RemainSecurityMainEvent();
                    event.data = bean.data;
                    getModel().notifyDataChanged(event);
                }

                // Success of the SMS setting is reported only as a flag; the BaseNetBean body is
                // not read.
                if (request == smsNotifyRequest) {
                    RemainChangeBigAmountEvent event = new RemainChangeBigAmountEvent();
                    event.isSuccess = true;
                    getModel().notifyDataChanged(event);
                }

                if (request == noPassThresholdRequest) {
                    RemainChangeSmallAmountEvent event = new RemainChangeSmallAmountEvent();
                    event.isSuccess = true;
                    getModel().notifyDataChanged(event);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                if (request == infoRequest) {
                    // 网络错误
                    if (response.message() != null && response.message().getErrorNo() == -1L) {
                        getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                        getModel().notifyStatusChanged(getModel().getStatus(), ModelStatus.LOAD_FAILED_NET);
                    } else {
                        getModel().setStatus(ModelStatus.LOAD_FAILED);
                        getModel().notifyStatusChanged(getModel().getStatus(), ModelStatus.LOAD_FAILED);
                    }
                }
                // Failures of the two update requests leave the model status unchanged; they send
                // the same event types as success, with isSuccess false.
                if (request == smsNotifyRequest) {
                    RemainChangeBigAmountEvent event = new RemainChangeBigAmountEvent();
                    event.isSuccess = false;
                    getModel().notifyDataChanged(event);
                }

                if (request == noPassThresholdRequest) {
                    RemainChangeSmallAmountEvent event = new RemainChangeSmallAmountEvent();
                    event.isSuccess = false;
                    getModel().notifyDataChanged(event);
                }
            }

        };

        public RemainSecurityController(RemainSecurityModel model) {
            super(model);
        }

        public RemainSecurityController(Uri pageUri) {
            this(new RemainSecurityModel(pageUri));
        }

        @Override
        public boolean needLoad() {
            // Reports on every check that a load is needed.
            return true;
        }

        @Override
        public void startLoad() {
            // Aborting the earlier info request before replacing the field means only the newest
            // request's callback matches infoRequest in the handler.
            if (infoRequest != null) {
                BNApplication.getInstance().mapiService().abort(infoRequest, requestHandler, true);
            }
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("proType", "2");
            // Sends proType=2 with caching disabled, so each load asks the server again.
            infoRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/getsecureinfo", CacheType.DISABLED, RemainSecurityBean.class,
                    params);
            BNApplication.getInstance().mapiService().exec(infoRequest, requestHandler);
        }

        @Override
        public void cancelLoad() {
            // Aborts whichever of the three requests have been created; the fields are not
            // cleared, so they keep their last request.
            if (infoRequest != null) {
                BNApplication.getInstance().mapiService().abort(infoRequest, requestHandler, true);
            }
            if (smsNotifyRequest != null) {
                BNApplication.getInstance().mapiService().abort(smsNotifyRequest, requestHandler, true);
            }
            if (noPassThresholdRequest != null) {
                BNApplication.getInstance().mapiService().abort(noPassThresholdRequest, requestHandler, true);
            }
        }

        /**
         * Sends actionType 4 with isSmsNotify "1" or "0" and the caller's token to the update
         * endpoint, e.g. setSmsNotify(false, t) sends isSmsNotify=0. The outcome arrives as a
         * RemainChangeBigAmountEvent.
         */
        public void setSmsNotify(boolean isNotify, String token) {
            if (smsNotifyRequest != null) {
                BNApplication.getInstance().mapiService().abort(smsNotifyRequest, requestHandler, true);
            }
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("proType", "2");
            params.put("actionType", "4"); //短信通知
            params.put("isSmsNotify", isNotify ? "1" : "0"); //是否开启  1-开启  0-关闭
            params.put("token", token);
            smsNotifyRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/setprosecure", CacheType.DISABLED, BaseNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(smsNotifyRequest, requestHandler);
        }

        /**
         * Sends actionType 3 to the same endpoint as setSmsNotify, with the caller's token. The
         * outcome arrives as a RemainChangeSmallAmountEvent.
         */
        public void setNoPassThreshold(boolean isOpen, String token) {
            if (noPassThresholdRequest != null) {
                BNApplication.getInstance().mapiService().abort(noPassThresholdRequest, requestHandler, true);
            }
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("proType", "2");
            params.put("actionType", "3");
            // Opening sends RemainSecurityView.bigThreshold as its decimal string (5000 becomes
            // "5000"); closing sends "0".
            params.put("noPassThreshold", isOpen ? (RemainSecurityView.bigThreshold + "") : "0");
            params.put("token", token);
            noPassThresholdRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/setprosecure", CacheType
                    .DISABLED, BaseNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(noPassThresholdRequest, requestHandler);
        }

    }


    /**
     * Carries the info response's data, which may be null, to listeners.
     */
    static class RemainSecurityMainEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = 4172802364744576575L;

        public RemainSecurityData data;

        protected RemainSecurityMainEvent() {
            // All three event classes pass the same arguments to the base event and differ only in
            // class and payload.
            super(0L, 0, "_ALL");
        }
    }

    static class RemainChangeBigAmountEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = 4172802364744563527L;

        public boolean isSuccess = false;

        protected RemainChangeBigAmountEvent() {
            super(0L, 0, "_ALL");
        }
    }

    static class RemainChangeSmallAmountEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = 4172802364744546396L;

        public boolean isSuccess = false;

        protected RemainChangeSmallAmountEvent() {
            super(0L, 0, "_ALL");
        }
    }
}
