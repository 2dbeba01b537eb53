/*
 * Keeps one subscriber callback per host page and pushes the account JSON to every subscriber
 * whenever the account service reports a change. On logout it clears the cached portrait and
 * nickname preferences and sends one update. On login it sends the current data at once, then
 * refreshes the secure mobile and portrait through the pass SDK. When that SDK call finishes, it
 * fetches the newer portrait and nickname from the server and sends a second update. Subscriptions
 * are dropped when their page is destroyed.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.login.LoginStatistics;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WatchAccountAction extends BaseAccountAction {

    /**
     * Maps each host context to its callback, so a second watch from the same page can be refused
     * and the page's callback found again on destroy.
     */
    private final Map<HostContext, ResultCallback> callbackMap = new HashMap<HostContext, Action.ResultCallback>();
    /**
     * Holds every registered callback in order of registration. Each broadcast iterates it while
     * holding its lock, so callbacks run under that lock.
     */
    private final List<ResultCallback> listeners = new ArrayList<ResultCallback>();

    private final AccountListener accountListener = new AccountListener() {

        @Override
        public void onAccountChanged(final AccountService accountService) {
            synchronized (listeners) {
                // With no subscribers nothing else runs, not even the preference clearing or the
                // SDK refresh.
                if (listeners.isEmpty()) {
                    return;
                }
            }
            if (!accountService.isLogin()) {
                BNApplication.getPreference().setUserPortraitUrl(null);
                BNApplication.getPreference().setisInitPortrait(false);
                BNApplication.getPreference().setNewUserPortraitUrl(null);
                BNApplication.getPreference().setNewUserNick(null);
                final ActionResult result = ActionResult.successWithData(buildAccountInfo());
                synchronized (listeners) {
                    for (ResultCallback cb : listeners) {
                        cb.onResult(result);
                    }
                }
            } else {
                // Subscribers first get the data already stored; the refreshed portrait and
                // nickname only arrive in the later update from fetchPortrait.
                ActionResult result = ActionResult.successWithData(buildAccountInfo());
                synchronized (listeners) {
                    for (ResultCallback cb : listeners) {
                        cb.onResult(result);
                    }
                }
                SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {

                    @Override
                    public void onSuccess(GetUserInfoResult result) {
                        if (result != null) {
                            BNApplication.getPreference().setUserPortraitUrl(result.portrait);
                            BNApplication.getPreference().setisInitPortrait(result.isInitialPortrait);
                            // The secure mobile replaces both the pass number and the alvatix
                            // number, but only when it is non-empty and an account exists.
                            if (!TextUtils.isEmpty(result.secureMobile) && accountService.account() != null) {
                                accountService.account().edit().setPassTel(result.secureMobile).setAlvatixTel(result.secureMobile).commit();
                            }
                        }
                    }

                    @Override
                    public void onFailure(GetUserInfoResult result) {
                        // On failure the stored portrait is cleared, so later account JSON no
                        // longer carries the old one.
                        BNApplication.getPreference().setUserPortraitUrl(null);
                        BNApplication.getPreference().setisInitPortrait(false);
                        LoginStatistics.getInstance().passEvent("pass_sdk_interface", "get_userinfo_network_failed", "1102", result != null ? result.getResultCode() + "" : "");
                    }

                    @Override
                    public void onBdussExpired(GetUserInfoResult result) {
                        LoginStatistics.getInstance().passEvent("pass_sdk_interface", "get_userinfo_bduss_invalid", "1103", "");
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // The server portrait fetch, and the update that follows it, start here
                        // after the SDK call ends.
                        fetchPortrait();
                    }
                }, accountService.account().getBduss());
            }
        }
    };

    /**
     * Registers with addPreListener once per instance, and nothing in this class removes it.
     */
    public WatchAccountAction() {
        super();
        accountService.addPreListener(accountListener);
    }

    /**
     * Response type for the getdiscovery request; its data holds the fields copied into
     * preferences.
     */
    public class PortraitBean extends BaseNetBean {
        public PortraitData data;

    }

    public class PortraitData implements KeepAttr, Serializable {
        public String headurl;
        public String nickname;
    }

    /**
     * Sends a GET to the getdiscovery path with caching disabled and no parameters. Success stores
     * headurl and nickname as the new portrait and nickname, but only when data is present. On
     * success or failure alike, every subscriber then gets fresh account JSON.
     */
    private void fetchPortrait() {
        MApiRequestHandler handler = new MApiRequestHandler() {
            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int currentSize,
                                          int totalSize) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // The instanceof check also rejects a null result, and any other result type
                // leaves the preferences unchanged.
                if (response != null && response.result() instanceof PortraitBean) {
                    PortraitBean bean = (PortraitBean) response.result();
                    if (bean != null && bean.data != null) {
                        BNApplication.getPreference().setNewUserPortraitUrl(bean.data.headurl);
                        BNApplication.getPreference().setNewUserNick(bean.data.nickname);
                    }
                }
                ActionResult result = ActionResult.successWithData(buildAccountInfo());
                synchronized (listeners) {
                    for (ResultCallback cb : listeners) {
                        cb.onResult(result);
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                ActionResult result = ActionResult.successWithData(buildAccountInfo());
                synchronized (listeners) {
                    for (ResultCallback cb : listeners) {
                        cb.onResult(result);
                    }
                }
            }
        };
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/getdiscovery";
        Map<String, String> params = new HashMap<String, String>();
        MApiRequest requestTwo = BasicMApiRequest.mapiGet(url,
                CacheType.DISABLED, PortraitBean.class, params);
        BNApplication.getInstance().mapiService().exec(requestTwo, handler);
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext context, JSONObject paramObj, ResultCallback callback, Component comp,
                         String reserved) {
        // A page may watch only once: a repeat call gets error 1002, and the first callback keeps
        // receiving updates. A successful call sends nothing now; the callback only hears about
        // later account changes.
        ResultCallback oldCallback = callbackMap.get(context);
        if (oldCallback != null) {
            Log.e(TAG, "One page can only call watchAccount() once!");
            callback.onResult(ActionResult.createError(1002L, "One page can only call watchAccount() once!"));
        } else {
            callbackMap.put(context, callback);
            synchronized (listeners) {
                listeners.add(callback);
            }
            // A null context is stored under the null key and gets no destroy hook. It stays
            // subscribed for the life of this action, and later null-context calls are refused.
            if (context != null) {
                context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {

                    @Override
                    public void onDestroy() {
                        // Removing the callback from both collections stops updates to the
                        // destroyed page and lets that context register again.
                        ResultCallback oldCallback = callbackMap.remove(context);
                        if (oldCallback != null) {
                            synchronized (listeners) {
                                listeners.remove(oldCallback);
                            }
                        }
                    }
                });
            }

        }
    }
}
