/*
 * Runs an interactive login through the account service. Once login succeeds, it answers with the
 * account JSON and posts a best-effort user-info sync to the server. With a component, the reply
 * and the sync wait until the component's stoken fetch runs its task; without one they happen at
 * once. The class is its own request handler, so sync failures arrive at onRequestFailed, which
 * retries once per doAction call.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class LoginAction extends BaseAccountAction implements MApiRequestHandler {

    private final MApiService mapiService = (MApiService) BNApplication.instance().getService("mapi");

    /**
     * Counts sync failures since the last doAction. It is volatile so the reset in doAction is
     * visible to request callbacks on other threads.
     */
    private volatile int failureCount;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject paramObj, final ResultCallback callback, final Component component,
                         String reserved) {
        // Only the newest listener stays active: one left from an earlier call is cancelled before
        // the shared field is replaced.
        if (loginListener != null) {
            accountService.cancelLogin(loginListener);
        }
        failureCount = 0;
        loginListener = new LoginListener() {
            @Override
            public void onLoginSuccess(AccountService account) {
                if (component != null) {
                    component.fetchStoken(account.isLogin(), new Component.ComponentTask() {
                        @Override
                        public void exec() {
                            Log.i("login_with_stoken", "login Action");
                            callback.onResult(ActionResult.successWithData(buildAccountInfo()));
                            syncUserInfo();
                        }
                    });
                } else {
                    callback.onResult(ActionResult.successWithData(buildAccountInfo()));
                    syncUserInfo();
                }

            }

            @Override
            public void onLoginFailed(AccountService account) {
                // Failure answers with error 1001 and starts no sync.
                callback.onResult(ActionResult.createError(1001L, "login failed"));
            }
        };
        // A null paramObj, or any type other than 1, uses the default login.
        if (paramObj != null && paramObj.has("type") && paramObj.optInt("type") == 1) {//走pass的登陆
            accountService.bdlogin(loginListener);
        } else {
            accountService.login(loginListener);
        }
    }

    /**
     * Posts an empty form with caching disabled and ignores the response. Nothing is sent when no
     * mapi service was found at construction.
     */
    private void syncUserInfo() {
        if (mapiService != null) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            MApiFormInputStream mApiFormInputStream = new MApiFormInputStream(pairs);
            BasicMApiRequest request = new BasicMApiRequest(getUrl(), "POST", mApiFormInputStream, CacheType.DISABLED, null, null);
            mapiService.exec(request, this);
        }
    }

    /**
     * Joins the base URL and the path with exactly one slash; for example, a base of host or host/
     * both give host/naserver/user/synuserinfo.
     */
    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        String baseUrl = BNEnvConfig.getInstance().getType().getBaseUrl();
        if (!baseUrl.endsWith("/")) {
            sb.append(baseUrl).append("/");
        } else {
            sb.append(baseUrl);
        }
        sb.append("naserver/user/synuserinfo");
        return sb.toString();
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        failureCount++;
        // Allows one retry: the first failure raises the count to 1 and resends, and the second
        // raises it to 2 and stops.
        if (failureCount <= 1) {
            syncUserInfo();
        }
    }
}
