/*
 * Runs update checks for one activity and turns their results into at most one prompt per
 * dispatch. checkAppUpdate uses this object as its request handler, and a usable result leads on
 * to requestFenjiUpdate; the fenjiRelease and VIP handlers then call dispatchUpdateMessage. That
 * dispatcher reads shared flags (vipChecked, vipCheckCount, appUpdateChecked, needUpdate,
 * fenjiUpdateReady, manualCheck) and posts a coded Message that messageHandler turns into UI.
 * requestAppUpdate is a separate path that only tells an UpdateListener whether an update file
 * exists. Each app-update path tries HTTPS first and falls back to the base URL once.
 */
package com.baidu.cyvoto.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.home.model.VipUpdateBean;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.Priority;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the MApiRequestHandler only for requests sent by checkAppUpdate; requestAppUpdate, the
 * VIP check and the fenjiRelease check each register their own handler object instead.
 */
public class UpdateController implements MApiRequestHandler {

    /**
     * Callback for requestAppUpdate that receives true only when the server returned a non-empty
     * update file name, and false after the request has failed and its single retry is used up.
     */
    public interface UpdateListener {
        void onUpdateFileCheck(boolean hasFile);
    }

    /**
     * Response shape for the fenjiRelease request; it is a non-static inner class, so its
     * instances are tied to an enclosing controller.
     */
    private class FenjiUpdateBean extends BaseNetBean {
        public FenjiUpdateData data;

        public class FenjiUpdateData implements KeepAttr, Serializable {
            public String versionname;
            public String note;
            public String appurl;
            public String apkmd5;
            /**
             * Kept as a string and parsed in fenjiUpdateHandler, where a parsed value of 0 is
             * treated as "no release".
             */
            public String versioncode;
        }
    }

    /**
     * Dialog built by showUpdateDialog; dialogShowing mirrors whether it is on screen.
     */
    private AlertDialog updateDialog;
    /**
     * Dialog shown for message 103; isUpdateShowing and checkAppUpdate both inspect it.
     */
    private UpdateDialog updateView;
    private MApiRequest appUpdateRequest;
    private MApiRequest vipUpdateRequest;
    private MApiRequestHandler vipUpdateHandler;

    private MApiRequest fenjiUpdateRequest;

    /**
     * Pending AppUpdateInfoContentNet stored for message 103, set only together with needUpdate.
     */
    private Object object;
    /**
     * FenjiUpdateData kept for message 106; it stays null unless a fenjiRelease response carried a
     * version code that is non-zero and differs from the installed one.
     */
    private Object fenjiUpdateData;
    private boolean fenjiUpdateReady = false;
    /**
     * Set just before message 104 is posted and passed to HomeTabActivity.showRatePopIfNeeded.
     */
    private boolean ratePromptPending = false;
    private boolean dialogShowing = false;

    /**
     * Starts true, so dispatchUpdateMessage can act before any VIP check has run; it is false only
     * while a VIP request is in flight.
     */
    private boolean vipChecked = true;
    private boolean appUpdateChecked = false;
    private boolean manualCheck = false;
    /**
     * Counts finished VIP checks (success, failure or not logged in); the dispatcher uses "== 1"
     * to allow prompts after manual checks only on the first round.
     */
    private int vipCheckCount = 0;

    /**
     * Static, so the last uid set by any controller is shared by every instance; it stays unset
     * until a VIP response with a real from/to change arrives.
     */
    private static String uid;
    /**
     * Once true, every later app-update request in this controller uses the base URL, and failures
     * stop retrying; nothing in this class resets it.
     */
    private boolean httpsFallbackUsed = false;
    private boolean needUpdate = false;
    private int showRate = 0;
    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the
     * controller, so the UI work below runs there, whatever thread posted the message.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // App update dialog; skipped if any update dialog is already up or the activity is
                // gone.
                case 103:
                    if (!isUpdateShowing()) {
                        Activity activity = activityRef.get();
                        if (UiUtil.checkActivity(activity)) {
                            updateView = new UpdateDialog(activity, (AppUpdateInfoContentNet) msg.obj, 1);
                            updateView.show();
                        }
                    }
                    break;
                // Rate prompt, suppressed entirely in the PREVIEW environment.
                case 104:
                    if (BNEnvConfig.getInstance().getType() != BNEnvType.PREVIEW) {
                        if (activityRef.get() instanceof HomeTabActivity) {
                            ((HomeTabActivity) activityRef.get()).showRatePopIfNeeded(isUpdateShowing(),ratePromptPending);
                        }
                    }
                    break;
                // VIP upgrade dialog, handed the static uid.
                case 105:
                    if (activityRef.get() instanceof HomeTabActivity) {
                        ((HomeTabActivity) activityRef.get()).showVipUpdateDialog(uid);
                    }
                    break;
                // fenjiRelease dialog; a null payload or an already visible AlertDialog drops the
                // message.
                case 106:
                    final FenjiUpdateBean.FenjiUpdateData data = (FenjiUpdateBean.FenjiUpdateData) msg.obj;
                    if (data != null && !dialogShowing) {
                        showUpdateDialog(data.versionname, data.appurl, data.note, data.apkmd5);
                    }
                    break;
            }
        }
    };

    /**
     * Cleared when a checkAppUpdate request finishes or fails.
     */
    public boolean requestPending = false;
    private UpdateListener updateListener;
    /**
     * Handler for requestAppUpdate; it only notifies updateListener and never posts dialog
     * messages.
     */
    private MApiRequestHandler appUpdateHandler = new MApiRequestHandler() {
        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int done, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // A result of any other type is ignored, so the listener gets no callback in that
            // case.
            if (response.result() instanceof AppUpdateInfoNet) {
                AppUpdateInfoNet netData = (AppUpdateInfoNet) response.result();
                if (netData != null && netData.errno == 0 && netData.data != null) {
                    if (netData.errno == 0 && messageHandler != null) {
                        final AppUpdateInfoContentNet data = netData.data;
                        // An empty or null file name means no update, so the listener gets false.
                        boolean hasUpdate = !TextUtils.isEmpty(netData.data.file);
                        if (updateListener != null) {
                            updateListener.onUpdateFileCheck(hasUpdate);
                        }
                        appUpdateChecked = true;
                    }
                } else {
                    // First bad response: log it once under "https_naupdate", then reissue through
                    // requestAppUpdate, which now takes the base-URL branch because the flag is
                    // already set. The retry needs a listener, because requestAppUpdate stores it
                    // again.
                    if (!httpsFallbackUsed) {
                        httpsFallbackUsed = true;
                        // 上报 https 异常
                        Map<String, Object> logMap = new HashMap<>();

                        logMap.put("success", 0);
                        logMap.put("detail", response.message());

                        if (netData != null && netData.errno != 0) {
                            logMap.put("errcode", netData.errno);
                            logMap.put("errmsg", netData.errmsg);
                        }

                        logMap.put("url", request.url());
                        BDApplication.instance().statisticsService().onEventNALog("https_naupdate", null, null, logMap);
                        if (updateListener != null) {
                            requestAppUpdate(updateListener);
                        }
                    } else if (updateListener != null) {
                        updateListener.onUpdateFileCheck(false);
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // Same single-retry rule as a bad response; the return stops the listener from also
            // receiving false for the failed first attempt.
            if (!httpsFallbackUsed) {
                httpsFallbackUsed = true;
                // 上报 https 异常
                Map<String, Object> logMap = new HashMap<>();

                logMap.put("success", 0);
                logMap.put("detail", response.message());
                logMap.put("url", request.url());
                BDApplication.instance().statisticsService().onEventNALog("https_naupdate", null, null, logMap);
                if (updateListener != null) {
                    requestAppUpdate(updateListener);
                    return;
                }
            }
            if (updateListener != null) {
                updateListener.onUpdateFileCheck(false);
            }
            // Only reached when no retry was started.
            appUpdateChecked = true;
        }
    };

    /**
     * Handler for the fenjiRelease request; every path ends in dispatchUpdateMessage, so a prompt
     * decision is made even when this check yields nothing.
     */
    private MApiRequestHandler fenjiUpdateHandler = new MApiRequestHandler() {
        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int done, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Guards against callbacks from an older, replaced request; those still trigger a
            // dispatch but leave the stored data alone.
            if (request == fenjiUpdateRequest && response != null) {
                FenjiUpdateBean fenjiUpdateBean = (FenjiUpdateBean) response.result();
                if (fenjiUpdateBean != null && fenjiUpdateBean.data != null) {
                    // check code
                    int versionCode = UiUtil.string2Integer(fenjiUpdateBean.data.versioncode);

                    // Only a release whose parsed code is non-zero and differs from the installed
                    // version code is kept. For example, with installed code 120, "121" is stored,
                    // while "120" or an unparsable value that yields 0 leaves fenjiUpdateReady
                    // false.
                    if (versionCode != 0 && versionCode != Environment.versionCode(BNApplication
                            .getInstance())) {
                        fenjiUpdateReady = true;
                        fenjiUpdateData = fenjiUpdateBean.data;
                        dispatchUpdateMessage();
                    } else {
                        dispatchUpdateMessage();
                    }
                } else {
                    dispatchUpdateMessage();
                }
            } else {
                dispatchUpdateMessage();
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // ignore failed, just continue.
            fenjiUpdateReady = true;
            fenjiUpdateData = null;
            dispatchUpdateMessage();
        }
    };

    private WeakReference<Activity> activityRef;

    /**
     * Held weakly so the controller does not keep a finished activity alive; every use re-reads it
     * and checks it for null or validity.
     */
    public UpdateController(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean isUpdateShowing() {
        // Parsed as (updateView exists and is showing) OR the AlertDialog flag is set.
        return updateView != null && updateView.isShowing() || dialogShowing;
    }

    /**
     * appUpdateRequest may have been sent by checkAppUpdate (handler this) or requestAppUpdate
     * (appUpdateHandler), so it is aborted against both handlers.
     */
    public void cancelRequest() {
        if (appUpdateRequest != null) {
            mapiService.abort(appUpdateRequest, this, true);
        }

        if (appUpdateRequest != null) {
            mapiService.abort(appUpdateRequest, appUpdateHandler, true);
        }

        if (vipUpdateRequest != null) {
            mapiService.abort(vipUpdateRequest, vipUpdateHandler, true);
        }

        if (fenjiUpdateRequest != null) {
            mapiService.abort(fenjiUpdateRequest, fenjiUpdateHandler, true);
        }
    }

    /**
     * manualCheck is stored in a field because the response callbacks and the dispatcher read it
     * later.
     */
    public void checkAppUpdate(boolean manualCheck) {
        this.manualCheck = manualCheck;
        // Skips a new request only when a check runs with manualCheck true while an UpdateDialog
        // already has a download in progress; otherwise any earlier request is aborted and
        // replaced.
        if (updateView == null || true != updateView.getDownloadStarted() || !manualCheck) {
            if (appUpdateRequest != null) {
                mapiService.abort(appUpdateRequest, this, true);
            }
            Map<String, Object> params = new HashMap<String, Object>();
            // When manualCheck is false the request logs page "More", and the response path shows
            // a toast instead of continuing to the fenjiRelease check.
            if (!manualCheck) {
                params.put("logpage", "More");
            } else {
                params.put("logpage", "nopage");
            }
            params.put("channelType", "android");

            params.put("appv", BNApplication.getInstance().getVersionName());
            params.put("appcode", Environment.versionCode(BNApplication.getInstance()));
            params.put("isNewDevice", BNApplication.getPreference().isUserFirstStartAppForUI());

            final String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
            // 增加https降级的方案
            boolean isAppupdateHttps = BNApplication.getInstance().configService().getBoolean
                    ("appupdate_https", true);
            // sidList is an underscore-separated list; for example "7_322" splits into two
            // entries, and the second one matches the literal below.
            String sidString = BNApplication.getInstance().configService().getString("sidList", null);
            boolean isSidMatched = false;

            if (sidString != null) {
                // 解析sidList
                String[] sidArray = sidString.split("_");

                for (String sid : sidArray) {
                    if ("322".equals(sid)) {
                        //是appupdate https进程
                        isSidMatched = true;
                        break;
                    }
                }
            }

            // HTTPS is used only if no fallback has happened yet, the "appupdate_https" switch is
            // on (on by default), sidList contains the matching entry, and the environment is
            // ONLINE. Any other case marks the fallback as used, so a later failure will not
            // retry.
            if (!httpsFallbackUsed && isAppupdateHttps && isSidMatched && BNEnvConfig.getInstance().getType()
                    .equals(BNEnvType.ONLINE)) {
                // 命中线上https规则
                appUpdateRequest = BasicMApiRequest.mapiGet("https://appapi.service.example/naserver/user/appupdate",
                        CacheType.DISABLED, AppUpdateInfoNet.class, params);

            } else {
                // false 降级
                httpsFallbackUsed = true;
                appUpdateRequest = BasicMApiRequest.mapiGet(baseUrl + "/naserver/user/appupdate", CacheType
                        .DISABLED, AppUpdateInfoNet.class, params);
            }
            if (HttpServiceConfig.getInstance().useOkHttp()) {
                appUpdateRequest.setPriority(Priority.LOW);
            }

            // Cleared before sending so the dispatcher cannot show the app dialog from a previous
            // result while this request is pending.
            appUpdateChecked = false;
            mapiService.exec(appUpdateRequest, this);
        }
    }

    /**
     * Does nothing while a VIP request is in flight. When nobody is logged in, the check completes
     * at once so that the dispatcher still runs.
     */
    public void checkVipUpdate() {
        AccountService accountservice = (AccountService) BNApplication.getInstance().getService("account");
        if (null == vipUpdateRequest) {
            if (accountservice != null && accountservice.isLogin() && accountservice.account() != null) {
                vipUpdateHandler = new MApiRequestHandler() {

                    @Override
                    public void onRequestStart(MApiRequest request) {
                    }

                    @Override
                    public void onRequestProgress(MApiRequest request, int done, int total) {
                    }

                    @Override
                    public void onRequestFinish(MApiRequest request, MApiResponse response) {
                        vipChecked = true;
                        vipCheckCount++;
                        vipUpdateRequest = null;
                        // Saves the tip only for a successful response whose target level is
                        // non-negative and differs from the source level, and writes preferences
                        // only when the JSON differs from what is already stored for that uid.
                        if (response.result() instanceof VipUpdateBean) {
                            VipUpdateBean vipupdatebean = (VipUpdateBean) response.result();
                            if (vipupdatebean != null && vipupdatebean.errno == 0 && vipupdatebean.data != null &&
                                    vipupdatebean
                                            .data.to >= 0 && vipupdatebean.data.from != vipupdatebean.data.to) {
                                // If the user logged out while the request ran, this returns
                                // before dispatching, leaving the count incremented but no prompt
                                // decision made.
                                if (accountservice == null || !accountservice.isLogin() || accountservice.account() ==
                                        null) {
                                    return;
                                }
                                uid = accountservice.account().getUid();
                                String idString = BNApplication.getPreference().getVipUpdateInfo(uid);
                                String vipSaveString = UiUtil.objectToJson(vipupdatebean.data);
                                if (vipSaveString != null && !vipSaveString.equals(idString)) {
                                    BNApplication.getPreference().setVipUpdateInfo(uid, vipSaveString);
                                }
                            }
                        }
                        dispatchUpdateMessage();
                    }

                    @Override
                    public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        vipChecked = true;
                        vipCheckCount++;
                        vipUpdateRequest = null;
                        dispatchUpdateMessage();
                    }
                };
                vipUpdateRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/upgradetips", CacheType
                        .DISABLED, VipUpdateBean.class);
                if (HttpServiceConfig.getInstance().useOkHttp()) {
                    vipUpdateRequest.setPriority(Priority.LOW);
                }
                mapiService.exec(vipUpdateRequest, vipUpdateHandler);
                // Set after exec; the callbacks set it back to true.
                vipChecked = false;
            } else {
                vipChecked = true;
                vipCheckCount++;
                dispatchUpdateMessage();
            }
        }
    }

    /**
     * Stores the listener that the retry paths of appUpdateHandler depend on, then sends an
     * app-update request with fixed logpage "More". The HTTPS-or-base-URL choice is the same as in
     * checkAppUpdate and shares httpsFallbackUsed with it.
     */
    public void requestAppUpdate(UpdateListener listener) {
        this.updateListener = listener;
        if (appUpdateRequest != null) {
            mapiService.abort(appUpdateRequest, appUpdateHandler, true);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channelType", "android");
        params.put("logpage", "More");
        params.put("appv", BNApplication.getInstance().getVersionName());
        params.put("appcode", Environment.versionCode(BNApplication.getInstance()));

        // 增加https降级的方案
        String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
        boolean isAppupdateHttps = BNApplication.getInstance().configService().getBoolean
                ("appupdate_https", true);
        String sidString = BNApplication.getInstance().configService().getString("sidList", null);
        boolean isSidMatched = false;

        if (sidString != null) {
            // 解析sidList
            String[] sidArray = sidString.split("_");

            for (String sid : sidArray) {
                if ("322".equals(sid)) {
                    //是appupdate https进程
                    isSidMatched = true;
                    break;
                }
            }
        }

        if (!httpsFallbackUsed && isAppupdateHttps && isSidMatched && BNEnvConfig.getInstance().getType()
                .equals
                        (BNEnvType.ONLINE)) {
            // 命中线上https规则
            appUpdateRequest = BasicMApiRequest.mapiGet("https://appapi.service.example/naserver/user/appupdate",
                    CacheType.DISABLED, AppUpdateInfoNet.class, params);

        } else {
            // false 降级
            httpsFallbackUsed = true;
            appUpdateRequest = BasicMApiRequest.mapiGet(baseUrl + "/naserver/user/appupdate", CacheType
                    .DISABLED, AppUpdateInfoNet.class, params);
        }
        if (HttpServiceConfig.getInstance().useOkHttp()) {
            appUpdateRequest.setPriority(Priority.LOW);
        }

        mapiService.exec(appUpdateRequest, appUpdateHandler);
    }


    /**
     * Returns false, meaning "show", while the same version has been offered fewer than limit
     * times, and counts each such call. For example, with limit 2 and 1 prior click, the stored
     * count becomes 2 and the result is false; the next call returns true. A new version number is
     * stored and skipped on first sight, and null data is never skipped.
     */
    private boolean shouldSkipUpdate(AppUpdateInfoContentNet data) {
        // 如果用户主动取消依然弹窗的limit次数在取消
        if (data != null) {
            int limit = BNApplication.getPreference().getUpdateLimit();
            int userClick = BNApplication.getPreference().getUpdateUserClickTimes();
            String version = data.version;

            String previousUpdateVersion = BNApplication.getPreference().getUpdateVersion();

            // Calls equals on the stored value, so the preference getter must not return null
            // here.
            if (previousUpdateVersion.equals(version)) {
                // 同一个版本
                if (userClick < limit) {
                    BNApplication.getPreference().setUpdateUserClickTimes(++userClick);
                    return false;
                } else {
                    return true;
                }
            } else {
                // 不同的版本需要重新计数
                BNApplication.getPreference().setUpdateVersion(version);
                return true;
            }

        }
        return false;
    }

    /**
     * Field initializers run in textual order before the constructor body, so this is set before
     * any method can use it.
     */
    private MApiService mapiService = (MApiService) BNApplication.getInstance().getService("mapi");

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int done, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Handles checkAppUpdate responses: it decides whether an app update dialog is pending,
        // then hands off to requestFenjiUpdate, whose handler triggers the dispatch.
        requestPending = false;

        if (response.result() instanceof AppUpdateInfoNet) {
            AppUpdateInfoNet netData = (AppUpdateInfoNet) response.result();
            if (netData != null && netData.errno == 0 && netData.data != null) {
                if (netData.errno == 0 && messageHandler != null) {
                    appUpdateChecked = true;
                    if (!TextUtils.isEmpty(netData.data.file)) {
                        final AppUpdateInfoContentNet data = netData.data;
                        // shouldSkipUpdate is evaluated first and updates the stored version and
                        // click count on every response that has a file. Only a non-forced,
                        // manual, not-skipped update takes the early path that records showRate
                        // without queuing the dialog; every other case stores the data for message
                        // 103.
                        if (!shouldSkipUpdate(data) && 1 != data.force && manualCheck) {
                            showRate = netData.data.showrate;
                            requestFenjiUpdate();
                            return;
                        }
                        needUpdate = true;
                        object = data;
                        requestFenjiUpdate();
                    } else {
                        // With no update file: manual checks go on to the fenjiRelease check, and
                        // other checks only show a "no new version" toast.
                        if (true == manualCheck) {
                            showRate = netData.data.showrate;
                            requestFenjiUpdate();
                        } else {
                            UiUtil.showToast(getAppString(com.alvatix.R.string.update_no_new_available));
                        }
                    }

                } else {
                    appUpdateChecked = true;
                    if (!manualCheck) {
                        UiUtil.showToast(getAppString(com.alvatix.R.string.update_no_new_available));
                    } else {
                        requestFenjiUpdate();
                    }
                }
            } else {
                // First bad response: log it under "https_naupdate" and rerun checkAppUpdate,
                // which now uses the base URL. The early return also skips the first-start reset
                // below.
                if (!httpsFallbackUsed) {
                    // 重复调用
                    httpsFallbackUsed = true;
                    // 上报 https 异常
                    Map<String, Object> logMap = new HashMap<>();

                    logMap.put("success", 0);
                    logMap.put("detail", response.message());

                    if (netData != null && netData.errno != 0) {
                        logMap.put("errcode", netData.errno);
                        logMap.put("errmsg", netData.errmsg);
                    }

                    logMap.put("url", request.url());
                    BDApplication.instance().statisticsService().onEventNALog("https_naupdate", null, null, logMap);
                    checkAppUpdate(manualCheck);
                    return;
                } else {
                    appUpdateChecked = true;
                    if (!manualCheck) {
                        UiUtil.showToast(getAppString(com.alvatix.R.string.about_check_update_fail));
                    } else {
                        requestFenjiUpdate();
                    }
                }
            }

            // Reached after any handled response except the retry path.
            BNApplication.getPreference().setIsUserFirstStartAppForUI(0);
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Mirrors the bad-response handling. checkAppUpdate is rerun before the log entry is
        // built, but the log still uses the failed request passed in as a parameter.
        requestPending = false;
        if (!httpsFallbackUsed) {
            // 重复调用
            httpsFallbackUsed = true;
            checkAppUpdate(manualCheck);
            // 上报 https 异常
            Map<String, Object> logMap = new HashMap<>();

            logMap.put("success", 0);
            logMap.put("detail", response.message());

            logMap.put("url", request.url());
            BDApplication.instance().statisticsService().onEventNALog("https_naupdate", null, null, logMap);
        } else {
            appUpdateChecked = true;
            if (!manualCheck) {
                UiUtil.showToast(getAppString(com.alvatix.R.string.about_check_update_fail));
            } else {
                requestFenjiUpdate();
            }
        }
    }

    private String getAppString(int resId) {
        return BNApplication.getInstance().getResources().getString(resId);
    }

    /**
     * Only runs while the activity is valid; otherwise no dispatch happens from the app-update
     * path.
     */
    private void requestFenjiUpdate() {
        if (UiUtil.checkActivity(activityRef.get())) {
            if (fenjiUpdateRequest != null) {
                mapiService.abort(fenjiUpdateRequest, fenjiUpdateHandler, true);
            }

            final String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("versioncode", Environment.versionCode(BNApplication.getInstance()));
            params.put("osversion", Build.VERSION.RELEASE);

            fenjiUpdateRequest = BasicMApiRequest.mapiGet(baseUrl + "/naserver/common/fenjiRelease",
                    CacheType.DISABLED,
                    FenjiUpdateBean.class, params);
            if (HttpServiceConfig.getInstance().useOkHttp()) {
                fenjiUpdateRequest.setPriority(Priority.LOW);
            }

            mapiService.exec(fenjiUpdateRequest, fenjiUpdateHandler);
            // Cleared after the request is queued; only a finished response with a new version
            // code sets it true again.
            fenjiUpdateReady = false;
        }
    }

    /**
     * Picks at most one prompt per call, in priority order: the VIP dialog if it has not been
     * shown for uid, then the fenjiRelease dialog, then the app update dialog, then the rate
     * prompt. Nothing happens while a VIP request is pending. For manual checks, the dialogs need
     * vipCheckCount == 1, and the rate prompt needs showRate == 1 as well.
     */
    private void dispatchUpdateMessage() {
        if (vipChecked) {
            if (!BNApplication.getPreference().getVipUpdateShown(uid)) {
                Message message = new Message();
                message.what = 105;
                messageHandler.sendMessage(message);
            } else if (fenjiUpdateData != null && (vipCheckCount == 1 || !manualCheck) && fenjiUpdateReady) {
                Message msg = new Message();
                msg.what = 106;
                msg.obj = fenjiUpdateData;
                messageHandler.sendMessage(msg);
            } else if (needUpdate && (object != null) && (vipCheckCount == 1 || !manualCheck) &&
                    appUpdateChecked) {
                Message message = new Message();
                message.what = 103;
                message.obj = object;
                messageHandler.sendMessage(message);
            } else if (1 == showRate && null != messageHandler && manualCheck && 1 == vipCheckCount &&
                    appUpdateChecked) {
                ratePromptPending = true;
                Message message = new Message();
                message.what = 104;
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * Builds the normal (non-forced) update dialog from the layout and sets dialogShowing after
     * show, which case 106 and isUpdateShowing check.
     */
    private void showUpdateDialog(String version, final String appurl, String note, final String md5) {
        final Activity activity = activityRef.get();
        if (UiUtil.checkActivity(activity)) {
            updateDialog = new AlertDialog.Builder(activity).create();

            View contentView = LayoutInflater.from(activity).inflate(com.alvatix.R.layout.update_content_dialog, null);

            /**
             * 检测更新内容
             */
            final TextView updateDesText = (TextView) contentView.findViewById(com.alvatix.R.id.update_desc);
            final LinearLayout updateNormal = (LinearLayout) contentView.findViewById(com.alvatix.R.id.update_normal);
            final Button okButton = (Button) contentView.findViewById(com.alvatix.R.id.update_ok);
            final Button cancelButton = (Button) contentView.findViewById(com.alvatix.R.id.update_cancel);
            final LinearLayout updateForce = (LinearLayout) contentView.findViewById(com.alvatix.R.id.update_force);

            updateDialog.setView(contentView);

            updateDesText.setText(note);
            updateNormal.setVisibility(View.VISIBLE);
            updateForce.setVisibility(View.GONE);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not call the OnCancelListener, so the flag is cleared here by
                    // hand.
                    if (updateDialog.isShowing()) {
                        dialogShowing = false;
                        updateDialog.dismiss();
                    }

                    // An empty URL just closes the dialog. Otherwise write access to storage is
                    // requested first, so that the APK can be saved.
                    if (!TextUtils.isEmpty(appurl)) {
                        //请求sd卡权限，确保存储apk成功
                        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                            @Override
                            public void onPermissionResult(Permiso.ResultSet result) {
                                if (result.areAllPermissionsGranted()) {
                                    // With the "mtjUpdateCheck" switch off, the URL is opened
                                    // through an ACTION_VIEW intent. Otherwise the in-app download
                                    // starts with the MD5, and the limit and click counters used
                                    // by shouldSkipUpdate are reset.
                                    if (!BNApplication.getInstance().configService().getBoolean("mtjUpdateCheck",
                                            true)) {
                                        //mtj没檔时，直接使用浏览器下载
                                        Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(appurl));
                                        activity.startActivity(mIntent);
                                    } else {
                                        UpdateDownloadReciever.startUpdateDownload(activity, appurl, md5);
                                        BNApplication.getPreference().setUpdateLimit(0);
                                        BNApplication.getPreference().setUpdateUserClickTimes(0);
                                    }
                                } else {
                                    //打开通用授权弹Dialog
                                    PermissionDialogUtils.showPermissionDialog(activity, activity.getString(com.baidu.cyvoto.R.string
                                            .storage_permission), false);
                                }
                            }

                            @Override
                            public void onRationaleRequested(Permiso.IOnRationaleProvided rationale, String... permissions) {
                                // Continues the permission request at once, with no rationale
                                // shown.
                                rationale.onRationaleProvided();
                            }
                        }, "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
            });


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateDialog.isShowing()) {
                        dialogShowing = false;
                        updateDialog.dismiss();
                    }
                }
            });


            /**
             * 检测更新dialog
             */
            updateDialog.setCanceledOnTouchOutside(false);
            // Covers cancellation by the back key; touches outside the dialog are already disabled
            // above.
            updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });

            updateDialog.show();
            dialogShowing = true;
        }
    }

}
