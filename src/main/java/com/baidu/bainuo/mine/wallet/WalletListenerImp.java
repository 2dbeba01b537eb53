/*
 * Connects the wallet SDK's host callbacks to this app. Page requests open the SDK's web view in a
 * new task. Login requests go through the app's account service and report the account's bduss
 * back. Light-app invocations are forwarded to one WalletLightAppBridge, and its results are
 * passed on to the SDK callback. The bridge is built once in the constructor and shared by every
 * lightappInvoke call, and each call gets a fresh WalletSessionProvider that supplies a token when
 * asked. Sharing and location requests are declined by returning false.
 */
package com.baidu.bainuo.mine.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import com.baidu.apollon.lightapp.ILightappInvokerCallback;
import com.baidu.apollon.lightapp.LightAppWrapper;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.mine.wallet.lightapp.LightAppResultCallback;
import com.baidu.bainuo.mine.wallet.lightapp.SessionSource;
import com.baidu.bainuo.mine.wallet.lightapp.WalletLightAppBridge;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sofire.ac.FH;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WalletListenerImp implements IWalletListener {

    /**
     * Used for the toast and for starting the web view; the launch sets FLAG_ACTIVITY_NEW_TASK so
     * it works when this context is not an Activity.
     */
    private Context context;

    private WalletLightAppBridge bridge;

    public WalletListenerImp(Context context) {
        this.context = context;
        // One bridge per listener, created with fixed app id and key strings and reused by every
        // lightappInvoke call.
        this.bridge = new WalletLightAppBridge("YOUR_APP_ID","YOUR_APP_KEY");
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public boolean startPage(String url) {
        // Shows the requested URL in a short toast before the page opens.
        Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
        Intent i = new Intent(context, WebViewActivity.class);
        // The target address is passed under the jump_url extra key.
        i.putExtra("jump_url", url);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        // Always reports the page as handled.
        return true;
    }

    @Override
    public void login(final ILoginBackListener loginBackListener) {
        // Delegates to the app-wide account service; when loginBackListener is null, the outcome
        // is dropped in both branches.
        BNApplication.instance().accountService().login(new LoginListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onLoginSuccess(AccountService accountService) {
                if (loginBackListener != null) {
                    // Success is reported as code 0, with the logged-in account's bduss as the
                    // payload.
                    loginBackListener.onSuccess(0, accountService.account().getBduss());
                }
            }

            @Override
            public void onLoginFailed(AccountService accountService) {
                if (loginBackListener != null) {
                    // Failure is reported as code -1 with an empty message; no detail from the
                    // account service is passed on.
                    loginBackListener.onFail(-1, "");
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.baidu.wallet.api.IWalletListener#callShare(android.app.Activity,
     * java.util.Map,
     * com.baidu.apollon.lightapp.ILightappInvokerCallback)
     */
    @Override
    public boolean callShare(Activity activity, Map<String, String> arg1, final ILightappInvokerCallback iLightappInvokerCallback) {
        // Returns false without using its arguments, so sharing is not handled here.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.baidu.wallet.api.IWalletListener#getCurrentLocation(com.baidu.apollon
     * .lightapp.LightAppWrapper.ILocationCallback)
     */
    @Override
    public boolean getCurrentLocation(LightAppWrapper.ILocationCallback arg0) {
        // Location is not provided, and the callback is never invoked.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.wallet.api.IWalletListener#getMethodList()
     */
    @Override
    public Set<String> getMethodList() {
        // A new set is built on each call, so a caller that changes it does not affect later
        // results.
        Set<String> callNativeMethodList = new HashSet<String>();
        callNativeMethodList.add("callNativeField");
        callNativeMethodList.add("callNativeVoice");
        return callNativeMethodList;
    }

    @Override
    public void lightappInvoke(final Context context, String jsonData, final ILightappInvokerCallback callback) {
        // The jsonData goes through unchanged with the flag true and a fresh session provider; the
        // result callback relays errCode and json to the SDK callback as-is. The context parameter
        // here shadows the field.
        this.bridge.invoke(context, jsonData, true, new WalletSessionProvider(), new LightAppResultCallback() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onResult(int errCode, String json) {
                callback.onResult(errCode, json);
            }
        });

    }

    /**
     * Session data for the bridge: the token is derived from the current login session, and no
     * extra JSON is supplied.
     */
    class WalletSessionProvider implements SessionSource {
        WalletSessionProvider() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public String fetchToken() {
            // The current account session; its uid is the only session value passed to the token
            // call.
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            // Synchronous call; its declared parameter types, String and int, match the two
            // trailing arguments, the uid and 1.
            Pair result = FH.callSync(
                                                      1,
                                                     "ice",
                                                     new Class<?>[] { String.class, int.class },
                                                     session.uid,
                                                     1);
            // A token is returned only when the Pair exists, its first element is 0 and its second
            // is non-null; for example (0, "abc") yields "abc", while (1, "abc") or (0, null)
            // yields null.
            if (result != null && (Integer) result.first == 0 && result.second != null) {
                return result.second.toString();
            }
            return null;
        }

        @Override
        public JSONObject getExtra() {
            return null;
        }
    }
}
