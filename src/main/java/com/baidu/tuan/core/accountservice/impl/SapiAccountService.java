/*
 * Wraps the passport SDK's account features behind AccountService. The constructor builds one SDK
 * configuration from the overridable hooks and initialises the SDK singleton. The BDAccount is
 * read lazily from the SDK session, and whenever it is loaded an stoken for the product tpl is
 * fetched asynchronously, stored on the account and written as a cookie. dispatchAccountChanged is
 * the hub: it refreshes the account from the session, expires old STOKEN cookies, fetches the
 * stoken again, then syncs BDUSS cookies and notifies pre-listeners, the pending LoginListener and
 * ordinary listeners, in that order. login, bdlogin and signup only launch a scheme URL and park a
 * LoginListener for that later dispatch, while failed SDK calls are reported through a weakly held
 * StatisticsService.
 */
package com.baidu.tuan.core.accountservice.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.response.GetUserInfoResponse;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.BiometricType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.accountservice.CaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdHandler;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.accountservice.PortraitListener;
import com.baidu.tuan.core.accountservice.PortraitResult;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 封装百度passport sdk账户功能
 */
public abstract class SapiAccountService implements AccountService {

    /**
     * Error codes sent as the errno of passEvent statistics, one per kind of failing SDK call in
     * this class.
     */
    private static final String ERROR_GET_USERINFO_SYSTEM_ERROR = "1101";
    private static final String ERROR_GET_USERINFO_NETWORK_FAILED = "1102";
    private static final String ERROR_GET_USERINFO_BDUSS_INVALID = "1103";
    private static final String ERROR_GET_DYNAMICPWD_FAILED = "1104";
    private static final String ERROR_GET_CAPTCHARESULT_FAILED = "1105";
    private static final String ERROR_SET_PORTRAIT_BDUSS_EXPIRED = "1106";
    private static final String ERROR_SET_PORTRAIT_FAILED = "1107";

    /**
     * Public code and message pairs: each int constant goes with the ERROR_MSG constant of the
     * same suffix.
     */
    public static final int ERROR_CODE_NULL_METHOD = 1;
    public static final int ERROR_CODE_INVALID_METHOD = 2;
    public static final int ERROR_CODE_INNER = 3;
    public static final String ERROR_MSG_NULL_METHOD = "接口方法命名为空";
    public static final String ERROR_MSG_INVALID_METHOD = "未找到对应的接口方法";
    public static final String ERROR_MSG_INNER = "内部错误";
    public static final int ERROR_CODE_INIT_FAILED = 4;
    public static final String ERROR_MSG_INIT_FAILED = "安全sdk初始化失败";
    public static final int ERROR_CODE_CALL_FORBID = -1;
    public static final String ERROR_MSG_CALL_FORBID = "已禁止调用";

    /**
     * Receives the outcome of getStokenByTpl: the stoken, the tpl that was asked for, and a
     * StokenBackSatatus value as an int; the stoken is an empty string on every failure path.
     */
    public interface GetStokenCallback {
        enum StokenBackSatatus {
            STOKEN_SUCCESS(0), // 成功回调stoken
            STOKEN_PASSSDK_CALLBACK_FAIL(1), // passSDKFail
            STOKEN_PASSSDK_ENV_PARAMS_ERROR(2), // 回调stoken的时候，bduss或者tpl为空
            STOKEN_PASSSDK_CALLBACK_STOKEN_LIST_EMPTY(3), // passSDK回调stokenlist为空
            STOKEN_PASSSDK_CALLBACK_STOKEN_EMPTY_BY_TPL(4), // passSDK返回指定的stoken为空
            STOKEN_PASSSDK_PARSE_EXCEPTOIN(5);// 解析passsdk返回response出现异常

            /**
             * Int code passed as the last argument of getStoken; callers compare it with
             * STOKEN_SUCCESS.value.
             */
            int value;

            private StokenBackSatatus(int value) {
                this.value = value;
            }
        };

        /**
         * Despite its name, success carries any StokenBackSatatus value, not just a flag.
         */
        void getStoken(String stoken, String tpl, int success);
    };

    protected final Context context;

    /**
     * Cached account: null until account() finds a session, and reset to null by logout().
     */
    protected BDAccount account;

    /**
     * Notified last in dispatchAccountChanged, in both the logged-in and logged-out case;
     * copy-on-write lists iterate over a snapshot, so a listener may add or remove listeners while
     * being notified.
     */
    protected final CopyOnWriteArrayList<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();

    /**
     * Notified first in dispatchAccountChanged, before the pending LoginListener and the ordinary
     * listeners.
     */
    protected final CopyOnWriteArrayList<AccountListener> preListeners = new CopyOnWriteArrayList<AccountListener>();

    /**
     * Single pending listener for the next login outcome: set by login, bdlogin and signup,
     * cleared after a success in dispatchAccountChanged, by a matching cancelLogin, or by logout.
     */
    protected LoginListener loginListener;

    /**
     * Created by each dynamicPwdLogin call and reused by writePass and the cancel methods.
     */
    protected SapiAccountHelper helper;

    /**
     * Held weakly so this service does not keep the statistics service alive; every report checks
     * both the reference and its referent for null.
     */
    private WeakReference<StatisticsService> statisticsServiceWR;

    /**
     * Product tpl from the constructor; the account's own stoken is always requested for this tpl.
     */
    private String tpl = null;
    /**
     * Request list handed to the SDK, refilled with one tpl by each getStokenByTpl call.
     */
    private List<String> tplList = new ArrayList<String>();

    /**
     * The hook methods below are called from this constructor, so a subclass override runs before
     * the subclass's own fields are initialised and should not rely on them.
     */
    public SapiAccountService(Context context, final String tpl, final String productId,
            final String productName, final String sofireAppKey, final String sofireAppSecret) {
        super();
        this.context = context;
        this.tpl = tpl;
        // Debug mode is on unless Log.LEVEL equals Integer.MAX_VALUE; the WX app id comes from
        // manifest meta-data and is null when that entry is absent.
        SapiConfiguration config = new SapiConfiguration.Builder(context)
                .setProductLineInfo(tpl, productId, productName).setRuntimeEnvironment(domain())
                .fastLoginSupport(fastLoginSupport())
                .biometricTypeSupport(BiometricType.LIVENESS_RECOG).setSocialBindType(bindType())
                .initialShareStrategy(loginShareStrategy()).registMode(RegistMode.NORMAL)
                .uniteVerify(uniteVerify())
                .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.OFF, Switch.OFF))
                .sofireSdkConfig(sofireAppKey, sofireAppSecret, 0)
                .debug(Log.LEVEL < Integer.MAX_VALUE).skin(customThemeUrl())
                .wxAppID(getMetaValue(context, "WX_APP_ID")).setSupportFaceLogin(true).build();
        SapiAccountManager.getInstance().init(config);
    }

    /**
     * Optional; until it is called, every statistics report in this class is skipped.
     */
    public void setStatistics(StatisticsService statisticsService) {
        this.statisticsServiceWR = new WeakReference<StatisticsService>(statisticsService);
    }

    /**
     * Returns the string stored under metaKey in the application's manifest meta-data. A null
     * context or key, an app without meta-data, or a missing or non-string entry gives null; a
     * NameNotFoundException is printed and also gives null.
     */
    private static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String wxString = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                wxString = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return wxString;
    }

    /**
     * 授权的scheme
     */
    protected String scheme() {
        // Used as the URL scheme of the intents built by login, bdlogin and signup, e.g. scheme()
        // + "://login".
        return "cyvoto";
    }

    /**
     * passport 服务器环境
     */
    protected Domain domain() {
        return Domain.DOMAIN_RD;
    }

    /**
     * passport 快登
     */
    protected FastLoginFeature[] fastLoginSupport() {
        return new FastLoginFeature[] {
                FastLoginFeature.SINA_WEIBO_WEBVIEW,
                FastLoginFeature.TX_WEIXIN_SSO,
        };
    }

    /**
     * passport 快登 联合登录
     */
    protected BindType bindType() {
        return BindType.EXPLICIT;
    }

    /**
     * passport 快登 联合登录请求
     */
    protected LoginShareStrategy loginShareStrategy() {
        return LoginShareStrategy.CHOICE;
    }

    /**
     * 是否使用新页面登录
     */
    protected boolean uniteVerify() {
        return true;
    }

    /**
     * passport 自定义皮肤
     */
    protected String customThemeUrl() {
        return "file:///android_asset/sapi_theme/style.css";
    }

    /**
     * Asks the SDK for the stoken of one tpl under the given bduss and reports through callback.
     * When the SDK is not logged in, or bduss or tplName is empty, it reports ENV_PARAMS_ERROR at
     * once, with no request, so the callback then runs before this method returns. callback must
     * be non-null.
     */
    public void getStokenByTpl(final String bduss, final String tplName,
            final GetStokenCallback callback) {
        if (!isLogin() || TextUtils.isEmpty(bduss) || TextUtils.isEmpty(tplName)) {
            callback.getStoken("", tplName,
                    GetStokenCallback.StokenBackSatatus.STOKEN_PASSSDK_ENV_PARAMS_ERROR.value);
            return;
        }

        // The shared list is emptied and given only tplName, so each request asks for exactly one
        // stoken.
        if (tplList == null) {
            tplList = new ArrayList<String>();
        } else {
            tplList.clear();
        }
        tplList.add(tplName);

        SapiAccountManager.getInstance().getAccountService()
                .getTplStoken(new GetTplStokenCallback() {
                    @Override
                    public void onSuccess(GetTplStokenResult result) {
                        try {
                            // Result codes 0 and 110000 are both accepted; any other code, a null
                            // result or a missing map is reported as STOKEN_LIST_EMPTY. E.g. code
                            // 110000 with a map holding tplName goes on to the lookup below and
                            // succeeds.
                            if (result == null
                                    || (result.getResultCode() != 0 && result.getResultCode() != 110000)
                                    || result.tplStokenMap == null) {
                                callback.getStoken("", tplName,
                                        GetStokenCallback.StokenBackSatatus.STOKEN_PASSSDK_CALLBACK_STOKEN_LIST_EMPTY.value);
                                // The failure event carries the SDK code, message and failureType,
                                // or an "empty" marker when no result came back, plus the tpl.
                                if (statisticsServiceWR != null) {
                                    StatisticsService statisticsService = statisticsServiceWR.get();
                                    if (statisticsService != null) {
                                        Map<String, Object> extrsParams = new HashMap<String, Object>();
                                        if (result == null) {
                                            extrsParams.put("pass_return_response", "empty");
                                        } else {
                                            extrsParams.put("pass_errorcode",
                                                    result.getResultCode());
                                            extrsParams.put("pass_errormsg", result.getResultMsg());
                                            extrsParams.put("failureType", result.failureType);
                                        }
                                        extrsParams.put("tpl", tplName);
                                        statisticsService.onEvent("apply_stoken_failed",
                                                "alvatix_tpl_bduss_invliad_by_stoken", null,
                                                extrsParams);
                                    }
                                }
                                return;
                            }

                            // Only the requested tpl is looked up; any other entries in the map
                            // are ignored.
                            String stoken = result.tplStokenMap.get(tplName);
                            if (TextUtils.isEmpty(stoken)) {
                                callback.getStoken(
                                        "",
                                        tplName,
                                        GetStokenCallback.StokenBackSatatus.STOKEN_PASSSDK_CALLBACK_STOKEN_EMPTY_BY_TPL.value);
                                if (statisticsServiceWR != null) {
                                    StatisticsService statisticsService = statisticsServiceWR.get();
                                    if (statisticsService != null) {
                                        Map<String, Object> extrsParams = new HashMap<String, Object>();
                                        extrsParams.put("failureType", result.failureType);
                                        extrsParams.put("tpl", tplName);
                                        extrsParams.put("pass_return_stoken", "empty");
                                        statisticsService.onEvent("apply_stoken_failed",
                                                "alvatix_tpl_bduss_invliad_by_stoken", null,
                                                extrsParams);
                                    }
                                }
                            } else {
                                callback.getStoken(stoken, tplName,
                                        GetStokenCallback.StokenBackSatatus.STOKEN_SUCCESS.value);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while reading the result ends here and is
                            // reported as STOKEN_PASSSDK_PARSE_EXCEPTOIN.
                            callback.getStoken("", tplName,
                                    GetStokenCallback.StokenBackSatatus.STOKEN_PASSSDK_PARSE_EXCEPTOIN.value);
                            if (statisticsServiceWR != null) {
                                StatisticsService statisticsService = statisticsServiceWR.get();
                                if (statisticsService != null) {
                                    Map<String, Object> extrsParams = new HashMap<String, Object>();
                                    if (result != null) {
                                        extrsParams.put("failureType", result.failureType);
                                    }
                                    extrsParams.put("tpl", tplName);
                                    extrsParams.put("pass_sdk_response", "exception");
                                    statisticsService.onEvent("apply_stoken_failed",
                                            "alvatix_tpl_bduss_invliad_by_stoken", null, extrsParams);
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(GetTplStokenResult result) {
                        // The callback always gets CALLBACK_FAIL here; the statistics event is
                        // sent only when the SDK supplied a result.
                        callback.getStoken("", tplName,
                                GetStokenCallback.StokenBackSatatus.STOKEN_PASSSDK_CALLBACK_FAIL.value);
                        if (result != null && statisticsServiceWR != null) {
                            StatisticsService statisticsService = statisticsServiceWR.get();
                            if (statisticsService != null) {
                                Map<String, Object> extrsParams = new HashMap<String, Object>();
                                extrsParams.put("tpl", tplName);
                                extrsParams.put("pass_errorcode", result.getResultCode());
                                extrsParams.put("pass_errormsg", result.getResultMsg());
                                extrsParams.put("failureType", result.failureType);
                                statisticsService.onEvent("apply_stoken_failed",
                                        "alvatix_tpl_bduss_invliad_by_stoken", null, extrsParams);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                }, bduss, tplList);
    }

    /**
     * Fetches the stoken for tplName and stores it on the cached account, then rewrites the STOKEN
     * cookie for the app host. An empty bduss or tplName clears the stoken with no request.
     * Expects account to be set, as both callers in account() check it first.
     */
    private void setStokenToAccount(final String bduss, final String tplName) {
        if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(tplName)) {
            account.setStoken("");
            return;
        }
        getStokenByTpl(bduss, tplName, new GetStokenCallback() {
            @Override
            public void getStoken(String stoken, String tpl, int status) {
                // The account may have been cleared by logout() before the asynchronous result
                // arrives, so it is checked again here.
                if (SapiAccountService.this.account != null) {
                    if (status == GetStokenCallback.StokenBackSatatus.STOKEN_SUCCESS.value) {
                        // A success is stored only when it belongs to the requested tpl; otherwise
                        // the account keeps its earlier stoken.
                        if (tplName.equals(tpl)) {
                            SapiAccountService.this.account.setStoken(stoken);
                        }
                    } else {
                        SapiAccountService.this.account.setStoken("");

                    }
                    // The cookie is rewritten in every case, so a failed fetch leaves a STOKEN
                    // cookie with an empty value.
                    SapiAccountService.this.synCookies(SapiAccountService.this.context,
                            "app.alvatix.com", "STOKEN=" + SapiAccountService.this.account.getStoken()
                                    + "; path=/;HTTPOnly");
                }
            }
        });
    }

    @Override
    public void dispatchAccountChanged() {
        // Refreshes the cached account in place from the current session; with nothing cached, or
        // no session, the cached object is left as it is.
        if (account != null) {
            SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
            if (sapiAccount != null) {
                account.update(sapiAccount);
            }
        }

        // STOKEN cookies on the two web hosts are expired with max-age=0, since the stoken is set
        // afresh below only for the app host. Any error here is logged and does not stop the
        // dispatch.
        try {
            // 去除在www.baidu.com下的stoken
            String baiduCookie = BNCookieManager.getInstance(context).getCookie("www.baidu.com");
            if (!TextUtils.isEmpty(baiduCookie) && baiduCookie.contains("STOKEN")) {
                synCookies(context, "www.baidu.com",
                        "STOKEN=;path=/;max-age=0;domain=baidu.com;HTTPOnly");
            }

            // 去除在www.alvatix.com下的stoken
            String alvatixCookie = BNCookieManager.getInstance(context).getCookie("www.alvatix.com");
            if (!TextUtils.isEmpty(alvatixCookie) && alvatixCookie.contains("STOKEN")) {
                synCookies(context, "www.alvatix.com",
                        "STOKEN=;path=/;max-age=0;domain=alvatix.com;HTTPOnly");
            }
        } catch (Exception e) {
            Log.i("account", "clear error");
        }

        // Without a cached account bduss stays null, so getStokenByTpl answers ENV_PARAMS_ERROR
        // synchronously and the whole dispatch finishes before this method returns.
        String bduss = null;
        if (account != null) {
            bduss = account.getBduss();
        }

        // All remaining work sits in the callback, so every listener sees the account only after
        // its stoken is settled.
        getStokenByTpl(bduss, tpl, new GetStokenCallback() {
            @Override
            public void getStoken(String stoken, String tpl, int status) {
                if (SapiAccountService.this.account != null) {
                    // Unlike setStokenToAccount, any failure or tpl mismatch here clears the
                    // stoken.
                    if (SapiAccountService.this.tpl != null && SapiAccountService.this.tpl.equals(tpl)
                            && status == GetStokenCallback.StokenBackSatatus.STOKEN_SUCCESS.value) {
                        SapiAccountService.this.account.setStoken(stoken);
                    } else {
                        SapiAccountService.this.account.setStoken("");

                    }
                    SapiAccountService.this.synCookies(SapiAccountService.this.context,
                            "app.alvatix.com", "STOKEN=" + SapiAccountService.this.account.getStoken()
                                    + "; path=/;HTTPOnly");
                }
                // Login state is read again here because the stoken fetch may have completed
                // asynchronously; when logged in, the BDUSS from account() is written as a cookie
                // on both web hosts.
                if (isLogin()) {
                    synCookies(context, "http://www.alvatix.com", "BDUSS="
                            + SapiAccountService.this.account().getBduss()
                            + "; path=/; domain=alvatix.com; HTTPOnly");
                    synCookies(context, "http://www.baidu.com", "BDUSS="
                            + SapiAccountService.this.account().getBduss()
                            + "; path=/; domain=baidu.com; HTTPOnly");

                    // Pre-listeners are notified before the pending LoginListener in both
                    // branches; ordinary listeners follow after the if/else.
                    for (AccountListener listener : preListeners) {
                        listener.onAccountChanged(SapiAccountService.this);
                    }
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(SapiAccountService.this);
                        // Cleared so one login attempt is reported as a success only once. On
                        // failure it is kept, so a later dispatch can still report that login's
                        // success.
                        loginListener = null;
                    }
                } else {
                    // Logged out: both BDUSS cookies are overwritten with empty values.
                    synCookies(context, "http://www.alvatix.com", "BDUSS=; path=/; domain=alvatix.com; HTTPOnly");
                    synCookies(context, "http://www.baidu.com", "BDUSS=; path=/; domain=baidu.com; HTTPOnly");

                    for (AccountListener listener : preListeners) {
                        listener.onAccountChanged(SapiAccountService.this);
                    }
                    if (loginListener != null) {
                        loginListener.onLoginFailed(SapiAccountService.this);
                    }
                }

                for (AccountListener listener : listeners) {
                    listener.onAccountChanged(SapiAccountService.this);
                }
            }
        });
    }

    /**
     * Enables cookie acceptance, sets one cookie string for the URL and syncs at once, so later
     * web requests already carry it.
     */
    private void synCookies(Context context, String url, String cookies) {
        BNCookieManager cookieManager = BNCookieManager.getInstance(context);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
        cookieManager.sync();
        // cookie values carry session tokens, so only the target is logged
        Log.i("account", "Set cookie for " + url);
    }

    /**
     * Reads the SDK login state, not the cached account, so the two can disagree until
     * dispatchAccountChanged runs.
     */
    @Override
    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }

    /**
     * Subclasses supply the API service and domain that dynamicPwdLogin passes to
     * SapiAccountHelper.
     */
    protected abstract MApiService mapiService();

    protected abstract String naDomain();

    /**
     * Loads from the session on the first call that finds one; a non-null result also starts an
     * asynchronous stoken fetch, so the returned account's stoken may change afterwards. With no
     * session it returns null and tries again on the next call.
     */
    @Override
    public BDAccount account() {
        if (account == null) {
            account = readAccount();
            if (account != null && account.getSapiAccount() != null) { // login自动成功
                setStokenToAccount(account.getSapiAccount().bduss, tpl);
            }
        }
        return account;
    }

    /**
     * With refresh true the session is always read again, replacing the cached object even with
     * null, and the stoken is fetched again; false behaves like account().
     */
    @Override
    public BDAccount account(boolean refresh) {
        if (refresh) {
            account = readAccount();
            if (account != null && account.getSapiAccount() != null) { // login自动成功
                setStokenToAccount(account.getSapiAccount().bduss, tpl);
            }
            return account;
        }

        return account();
    }

    /**
     * Stores the phone and dispatches a change only when commit() returns true; does nothing
     * without an account.
     */
    @Override
    public void updateAlvatixTel(String phone) {
        BDAccount account = account();
        if (account == null)
            return;
        if (account.edit().setAlvatixTel(phone).commit()) {
            dispatchAccountChanged();
        }
    }

    /**
     * Asks the SDK for user info; only a returned secure mobile changes the account, and every
     * error path just reports to statistics. Does nothing when logged out.
     */
    @Override
    public void updatePassTel() {
        if (isLogin()) {
            SapiAccountManager.getInstance().getAccountService()
                    .getUserInfo(new GetUserInfoCallBack() {
                        @Override
                        public void onSystemError(int errno) {
                            // The SDK errno travels as the detail text of the event.
                            passEvent("pass_sdk_interface", "get_userinfo_system_error",
                                    ERROR_GET_USERINFO_SYSTEM_ERROR, errno + "");
                        }

                        @Override
                        public void onSuccess(GetUserInfoResponse response) {
                            // Ignored when the SDK returns no secure mobile. Otherwise both the
                            // pass and alvatix phone are set to it.
                            if (!TextUtils.isEmpty(response.secureMobile) && account() != null) {
                                if (account().edit().setPassTel(response.secureMobile)
                                        .setAlvatixTel(response.secureMobile).commit()) {
                                    dispatchAccountChanged();
                                }
                            }
                        }

                        @Override
                        public void onNetworkFailed() {
                            passEvent("pass_sdk_interface", "get_userinfo_network_failed",
                                    ERROR_GET_USERINFO_NETWORK_FAILED, "");
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onBdussInvalid() {
                            passEvent("pass_sdk_interface", "get_userinfo_bduss_invalid",
                                    ERROR_GET_USERINFO_BDUSS_INVALID, "");
                        }
                    }, account().getBduss());
        }
    }

    /**
     * Sends one statistics event. A non-empty errno marks a failure: e.g. passEvent(cat, id,
     * "1104", "7") sends success "0", errno "1104", nmlog_level "4", detail "7" and ComExtraParams
     * {"success":"0"}; an empty errno sends success "1" with no errno. Skipped without a live
     * statistics service.
     */
    private void passEvent(String category, String eventID, String errno, String detail) {
        if (statisticsServiceWR == null) {
            return;
        }
        StatisticsService statisticsService = statisticsServiceWR.get();
        if (statisticsService == null) {
            return;
        }

        Map<String, Object> extrsParams = new HashMap<String, Object>();
        JSONObject comExtraParams = new JSONObject();
        String isSuccess = "1";
        if (!TextUtils.isEmpty(errno)) {
            isSuccess = "0";
            extrsParams.put("success", isSuccess);
            extrsParams.put("errno", errno);
            extrsParams.put("nmlog_level", "4");
        } else {
            extrsParams.put("success", isSuccess);
        }

        if (!TextUtils.isEmpty(detail)) {
            extrsParams.put("detail", detail);
        }

        // JSONObject.put declares a checked JSONException, hence the try.
        try {
            comExtraParams.put("success", isSuccess);

        } catch (Exception e) {
            e.printStackTrace();
        }

        extrsParams.put("ComExtraParams", comExtraParams);

        statisticsService.onEvent(category, eventID, null, extrsParams);
    }

    /**
     * Opens the login screen through the scheme URL; FLAG_ACTIVITY_NEW_TASK is set because context
     * need not be an Activity. The outcome arrives later through dispatchAccountChanged, which
     * calls the stored listener.
     */
    @Override
    public void login(final LoginListener listener) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme() + "://login"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // In effect the given listener always replaces the pending one, and a null argument clears
        // it.
        if (listener == null || loginListener != listener) {
            loginListener = listener;
        }
    }

    /**
     * Same as login(listener), but started from the caller's Activity context, so no NEW_TASK flag
     * is set.
     */
    @Override
    public void login(Context activityContext, LoginListener listener) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme() + "://login"));
        activityContext.startActivity(intent);
        if (listener == null || loginListener != listener) {
            loginListener = listener;
        }
    }

    /**
     * Clears only when the given listener is the pending one, so cancelling an old attempt cannot
     * drop the listener of a newer one.
     */
    @Override
    public void cancelLogin(LoginListener listener) {
        if (loginListener != null && loginListener == listener)
            loginListener = null;
    }

    /**
     * Same flow as login, using the bdlogin path of the scheme URL.
     */
    @Override
    public void bdlogin(final LoginListener listener) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme() + "://bdlogin"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener == null || loginListener != listener) {
            loginListener = listener;
        }
    }

    /**
     * Same flow as login, using the signup path; a completed signup is reported through the same
     * pending listener.
     */
    @Override
    public void signup(final LoginListener listener) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme() + "://signup"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener == null || loginListener != listener) {
            loginListener = listener;
        }
    }

    /**
     * The pending listener is cleared before the dispatch, so logout never reports onLoginFailed.
     * The dispatch then finds isLogin false and empties the BDUSS cookies.
     */
    @Override
    public void logout() {
        loginListener = null;
        account = null;
        SapiAccountManager.getInstance().logout();
        dispatchAccountChanged();
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    @Override
    public void addListener(AccountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AccountListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Same rules as addListener, for the listeners notified first.
     */
    @Override
    public void addPreListener(AccountListener listener) {
        if (listener != null && !preListeners.contains(listener)) {
            preListeners.add(listener);
        }
    }

    @Override
    public void removePreListener(AccountListener listener) {
        if (listener != null) {
            preListeners.remove(listener);
        }
    }

    /**
     * Wraps the current SDK session in a new BDAccount on each call; returns null when nobody is
     * logged in.
     */
    private BDAccount readAccount() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null) {
            return null;
        }
        return new BDAccount(session);
    }

    /**
     * Requests a dynamic password for the phone and country code, with an empty extra-parameter
     * map. The handler gets a success, a failure with the SDK code and message, or a captcha
     * request; only failures go to statistics. handler must be non-null.
     */
    @Override
    public void getDynamicPwd(final DynamicPwdCaptchaHandler handler, String phone,
            String countryCode) {
        SapiAccountManager.getInstance().getAccountService()
                .getDynamicPwd(new GetDynamicPwdCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(GetDynamicPwdResult result) {
                        handler.onFailed(result.getResultCode(), result.getResultMsg());
                        passEvent("pass_sdk_interface", "get_dynamicpwd_failed",
                                ERROR_GET_DYNAMICPWD_FAILED, result.getResultCode() + "");
                    }

                    @Override
                    public void onSuccess(GetDynamicPwdResult result) {
                        handler.onSuccess();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCaptchaRequired(GetDynamicPwdResult result) {
                        handler.onCaptchaRequired();
                    }

                }, phone, countryCode, new HashMap());
    }

    /**
     * Needs a captcha key already held by the SDK; without one it fails at once with -1 and never
     * calls the SDK.
     */
    @Override
    public void getCaptchaResult(final CaptchaHandler handler) {
        final String captchaKey = SapiAccountManager.getInstance().getAccountService()
                .getCaptchaKey();
        if (!TextUtils.isEmpty(captchaKey)) {
            SapiAccountManager
                    .getInstance()
                    .getAccountService()
                    .getCaptcha(new SapiCallback<GetCaptchaResult>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(GetCaptchaResult result) {
                            // BitmapFactory returns null for bytes it cannot decode, and that null
                            // is passed to the handler as is.
                            byte[] imageData = result.captchaImage;
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
                                    imageData.length);
                            handler.onSuccess(bitmap);
                        }

                        @Override
                        public void onFailure(GetCaptchaResult result) {
                            handler.onFailed(result.getResultCode(), result.getResultMsg());
                            passEvent("pass_sdk_interface", "get_captcharesult_failed",
                                    ERROR_GET_CAPTCHARESULT_FAILED, result.getResultCode() + "");
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            handler.onFailed(-1L, "CaptchaKey not exist.");
        }
    }

    /**
     * Any running attempt is cancelled first; each attempt gets a new helper, which stays in place
     * for writePass.
     */
    @Override
    public void dynamicPwdLogin(DynamicPwdHandler handler, String phone, String dynamicPwd) {
        if (helper != null) {
            helper.cancelDynamicPwdLogin();
        }
        helper = new SapiAccountHelper(this, mapiService(), naDomain(), phone, dynamicPwd);
        helper.checkAccount(handler);
    }

    /**
     * Continues the flow started by dynamicPwdLogin on the same helper, so calls must come in that
     * order.
     */
    @Override
    public void writePass(DynamicPwdHandler handler, String newPassword) {
        if (helper == null) {
            throw new IllegalStateException(
                    "writePass() must be called after dynamicPwdLogin()!");
        }
        helper.writePass(handler, newPassword);
    }

    /**
     * Ignored unless the handler is the one the current helper reports, so a stale caller cannot
     * cancel a newer attempt.
     */
    @Override
    public void cancelDynamicPwdLogin(DynamicPwdHandler handler) {
        if (helper != null && helper.getHandler() == handler) {
            helper.cancelDynamicPwdLogin();
        }
    }

    @Override
    public void cancelWritePass(DynamicPwdHandler handler) {
        if (helper != null && helper.getHandler() == handler) {
            helper.cancelWritePass();
        }
    }

    @Override
    public void web2NativeLogin(Web2NativeLoginCallback callback) {
        SapiAccountManager.getInstance().getAccountService().web2NativeLogin(callback);
    }

    /**
     * Uploads the portrait only when logged in; otherwise it returns without calling the listener.
     * An empty mimeType defaults to image/jpeg.
     */
    @Override
    public void setPortrait(byte[] bytes, String mimeType, final PortraitListener listener) {
        if (isLogin()) {
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "image/jpeg";
            }
            SapiAccountManager.getInstance().getAccountService()
                    .setPortrait(new SetPortraitCallback() {
                        @Override
                        public void onBdussExpired(SetPortraitResult result) {
                            // An expired BDUSS reaches the listener as an ordinary failure but is
                            // reported to statistics under its own code.
                            if (listener != null) {
                                PortraitResult portraitResult = new PortraitResult(
                                        result.getResultCode(), result.getResultMsg());
                                listener.onFailed(portraitResult);
                            }

                            passEvent("pass_sdk_interface", "set_portrait_bduss_expired",
                                    ERROR_SET_PORTRAIT_BDUSS_EXPIRED, result.getResultCode() + "");

                        }

                        @Override
                        public void onSuccess(SetPortraitResult result) {
                            // The change is dispatched before the listener is told, so account
                            // listeners hear of it first, or as soon as the stoken fetch ends when
                            // that fetch is asynchronous.
                            dispatchAccountChanged();
                            if (listener != null) {
                                PortraitResult portraitResult = new PortraitResult(
                                        result.getResultCode(), result.getResultMsg());
                                listener.onSuccess(portraitResult);
                            }
                        }

                        @Override
                        public void onFailure(SetPortraitResult result) {
                            if (listener != null) {
                                PortraitResult portraitResult = new PortraitResult(
                                        result.getResultCode(), result.getResultMsg());
                                listener.onFailed(portraitResult);
                            }

                            passEvent("pass_sdk_interface", "set_portrait_failed",
                                    ERROR_SET_PORTRAIT_FAILED, result.getResultCode() + "");
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }
                    }, account().getBduss(), bytes, mimeType);
        }
    }
}
