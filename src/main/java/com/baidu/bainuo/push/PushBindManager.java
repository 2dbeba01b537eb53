/*
 * Registers the device's push binding with the app server and reports push opens. A lazily created
 * singleton holds a retrying wrapper of the app request service, the last bind request and a map
 * of per-request callbacks. sendBindRequest aborts the previous bind, gathers ids from
 * preferences, account, city, location, app version and notification settings into query
 * parameters, and sends a GET whose result comes back through this object's handler methods to the
 * optional callback. sendPushOpenLog sends a push-notice GET immediately or after a random delay.
 * markMessageRead posts message ids with a handler that ignores the result, and startPushServices
 * starts the push SDK.
 */
package com.baidu.bainuo.push;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.common.util.NotificationsUtils;
import com.baidu.cyvoto.notifycenter.RedPointBean;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.RetryMApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.LocationService;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PushBindManager
        implements MApiRequestHandler {

    private static PushBindManager instance;

    /**
     * The static entry points all go through this lazy singleton, so they share pendingRequest,
     * pendingCallbacks and the retrying service.
     */
    private static synchronized PushBindManager getInstance() {
        if (instance == null) {
            instance = new PushBindManager();
        }
        return instance;
    }

    /**
     * Holds the last bind request so that the next call can abort it.
     */
    private MApiRequest pendingRequest;
    /**
     * Callbacks are keyed by request object and removed on finish or failure, so each fires at
     * most once.
     */
    private Map<Request, PushBindCallback> pendingCallbacks = new HashMap<Request, PushBindCallback>();

    // 失败时最多重试5次，间隔30秒
    private MApiService mapiService = new RetryMApiService(BNApplication.instance().mapiService(), 5, 30000);

    public void registerBind(int reason) {
        sendBindRequest(reason, null);
    }

    public void sendBindRequest(int reason, PushBindCallback callback) {

        // The abort happens before the push UID check, so a call that later returns early still
        // cancels the earlier request.
        if (pendingRequest != null) {
            // cancel
            mapiService.abort(pendingRequest, this, true);
        }

        // Bind to the channel
        Map<String, Object> bindParams = new HashMap<String, Object>();

        bindParams.put("product", "1");
        String pushUID = BNApplication.getPreference().getPushUID();
        // With no push UID stored there is nothing to register: no request is sent and a passed
        // callback is never invoked.
        if (TextUtils.isEmpty(pushUID)) {
            return;
        }
        bindParams.put("pushuid", pushUID);
        bindParams.put("channelid", BNApplication.getPreference().getPushChannelID());
        bindParams.put("devicetoken", "-1");

        AccountService accountService = BNApplication.instance().accountService();
        // status is 1 when logged in; logged out it is 2 for reason 3 and 0 otherwise, with userid
        // "-1".
        if (accountService.isLogin()) {
            bindParams.put("userid", accountService.account().getUid());
            bindParams.put("status", 1);
        } else {
            bindParams.put("userid", "-1");
            if (reason == 3) {
                bindParams.put("status", 2);
            } else {
                bindParams.put("status", 0);
            }
        }

        bindParams.put("platform", "3");

        long cityId = CityRepository.getCurrentCityOrBeijing(BNApplication.instance()).cityId;
        // A city id of 0 is sent as "-1", the same placeholder used below for a missing location,
        // user id or device token.
        if (cityId != 0) {
            bindParams.put("cityid", cityId);
        } else {
            bindParams.put("cityid", "-1");
        }
        LocationService locationService = BNApplication.instance().locationService();
        // cityid2 comes from the current location fix, independent of the chosen city above.
        if (locationService.hasLocation()) {

            bindParams.put("cityid2", locationService.location().getCityCode());
        } else {
            bindParams.put("cityid2", "-1");
        }
        bindParams.put("version", Environment.versionName(BNApplication.instance()));
        bindParams.put("channel", Environment.channel());
        // pushremind is the bitmask from getPushRemindFlags, and cause echoes the caller's reason
        // code.
        bindParams.put("pushremind", getPushRemindFlags());
        bindParams.put("cause", reason);
        // Only reason 5 tags the request with the NotificationSet log page.
        if (5 == reason) {
            bindParams.put("logpage", "NotificationSet");
        }
        // Below KitKat the notification setting is not queried and pushenable is always 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (NotificationsUtils.isNotificationEnabled(BNApplication.getInstance())) {
                bindParams.put("pushenable", 1);
            } else {
                bindParams.put("pushenable", 0);
            }
        } else {
            bindParams.put("pushenable", 1);
        }

        // A GET with caching disabled, so a rebind always reaches the server.
        pendingRequest =
                BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/common/registerbind?",
                        CacheType.DISABLED, null,
                        bindParams);
        // The callback is stored under the same request object that onRequestFinish and
        // onRequestFailed later receive.
        if (callback != null) {
            pendingCallbacks.put(pendingRequest, callback);
        }
        mapiService.exec(pendingRequest, this);
    }

    /**
     * Fire-and-forget bind; the receiver's onBind calls this with reason 1 after a version change.
     */
    public static void requestBind(int reason) {
        getInstance().registerBind(reason);
    }

    public static void requestBindWithCallback(int reason, PushBindCallback callback) {
        getInstance().sendBindRequest(reason, callback);
    }

    public static void clearBindState() {

    }

    /**
     * Reports the outcome of one bind request; neither method is called when sendBindRequest
     * returns early.
     */
    public interface PushBindCallback {
        public void onBindSucceeded(MApiResponse response);

        public void onBindFailed(MApiResponse error);
    }

    /**
     * Online and preview environments read the API key from application meta-data, while other
     * environments use constants. The vendor push proxies are enabled before startWork, whose bind
     * result arrives in the receiver's onBind.
     */
    public static void startPushServices() {
        String apiKey = "";

        BNEnvType type = BNEnvConfig.getInstance().getType();
        if (type == BNEnvType.ONLINE || type == BNEnvType.PREVIEW) {
            apiKey = Environment.getMetaValue(BNApplication.instance(), "");
        } else if (type == BNEnvType.QA) {
            apiKey = "";
        } else {
            apiKey = "";
        }
        PushManager.enableHuaweiProxy(BNApplication.instance(), true);
        PushManager.enableXiaomiProxy(BNApplication.instance(), true, "", "");
        PushManager.enableMeizuProxy(BNApplication.instance(), true, "", "");
        PushManager.startWork(BNApplication.instance(), 0, apiKey);
    }

    /**
     * Starts from 113, whose bits 2, 4 and 8 are clear, so each addition sets one bit: activity
     * and groupon enabled gives 113 + 2 + 8 = 123.
     */
    private int getPushRemindFlags() {
        int flags = 113;

        if (1 == BNApplication.getPreference().getMessagePushActivtyStatus()) {
            flags += 2;
        }

        if (1 == BNApplication.getPreference().getMessageDealTipStatus()) {
            flags += 4;
        }

        if (1 == BNApplication.getPreference().getMessageGrouponRecommendStatus()) {
            flags += 8;
        }

        return flags;
    }

    /**
     * 标记消息为已读
     */
    public static MApiRequest markMessageRead(int from, String msgids, String logpage) {
        // The response is ignored; callers get the request back to track it. This goes through the
        // app's plain request service, not the retrying wrapper.
        MApiRequestHandler handler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {

            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {

            }
        };
        final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/msgread";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("from", from);
        params.put("msgids", msgids);
        params.put("logpage", logpage);

        // The response is parsed as RedPointBean, though nothing here reads it.
        MApiRequest request =
                BasicMApiRequest.mapiPost(url, RedPointBean.class, params);
        BNApplication.getInstance().mapiService().exec(request, handler);
        return request;
    }

    public static void sendPushOpenLog(final int from, final int msg, final long pid, final String gid, int delay, long groupId, String expid) {
        // A delay of 0 or less sends at once; otherwise the send waits a random whole number of
        // seconds in [0, delay), e.g. delay 10 waits 0 to 9 seconds.
        if (delay <= 0) {
            getInstance().sendPushNoticeLog(from, msg, pid, gid, groupId, expid);
        } else {
            Random rand = new Random();
            int delayTime = rand.nextInt(delay);
            // new Handler() binds to the calling thread's looper, so the delayed path needs a
            // thread with a Looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getInstance().sendPushNoticeLog(from, msg, pid, gid, groupId, expid);
                }
            }, delayTime * 1000);
        }
    }

    /**
     * Goes through the retrying service with a handler that ignores the outcome; userid is
     * included only for a logged-in account.
     */
    private void sendPushNoticeLog(final int from, final int msg, final long pid, final String gid, final long groupId, final String expid) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("msg", msg);
        params.put("pid", pid);
        params.put("", gid);
        params.put("product", 1);
        params.put("groupid", groupId);
        params.put("expid", expid);
        params.put("logpage", "NotificationSet");
        if (BNApplication.instance().accountService().isLogin()) {
            params.put("userid", BNApplication.instance().accountService().account().getUid());
        }

        MApiRequest request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/common/pushnotice?", CacheType.DISABLED, null, params);
        mapiService.exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {
            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
            }
        });
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytes, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse result) {
        // Requests sent without a callback, such as those from registerBind, end here with nothing
        // to call.
        PushBindCallback callback = pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onBindSucceeded(result);
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse error) {

        // Failure is reported only after the retrying service gives up, and only to the callback
        // registered for this request.
        PushBindCallback callback = pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onBindFailed(error);
        }
    }

}
