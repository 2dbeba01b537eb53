/*
 * Implements the wallet SDK's listener so that SDK requests use this app. Login goes through the
 * app account service and reports back to the SDK listener. Pages open in the wallet
 * WebViewActivity. Light-app calls are forwarded to LightInvokerImpl, and share and location
 * requests are declined by returning false. Constructing the bridge registers the product with
 * LightInvokerImpl.
 */
package com.baidu.cyvoto.mine.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.wallet.api.ILightappInvokerCallback;
import com.baidu.wallet.api.ILocationCallback;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.walletfacesdk.LightInvokerCallback;
import com.baidu.walletfacesdk.LightInvokerImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WalletBridge implements IWalletListener {

    Context mContext;

    public WalletBridge(Context context) {
        mContext = context;
        // This runs in the constructor, so the product is registered before any invocation goes
        // through this bridge.
        LightInvokerImpl.setProduct("alvatix", "YOUR_WALLET_PRODUCT_KEY");
    }

    @Override
    public void login(final ILoginBackListener listener) {
        BNApplication.instance().accountService().login(new LoginListener() {
            @Override
            public void onLoginSuccess(AccountService service) {
                if (listener != null) {
                    // On login the listener gets code 0 and the getBduss() value of the logged-in
                    // account. A null listener is skipped.
                    listener.onSuccess(0, service.account().getBduss());
                }
            }

            @Override
            public void onLoginFailed(AccountService service) {
                if (listener != null) {
                    // A failed login reports -1 with an empty message.
                    listener.onFail(-1, "");
                }
            }
        });
    }

    @Override
    public boolean startPage(String jumpUrl) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("jump_url", jumpUrl);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and Android
        // requires this flag to start an activity from another kind of context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean callShare(Activity activity, Map<String, String> map, ILightappInvokerCallback iLightappInvokerCallback) {
        // Returning false tells the SDK that sharing is not handled here, and the same holds for
        // location below.
        return false;
    }

    @Override
    public boolean getCurrentLocation(ILocationCallback iLocationCallback) {
        return false;
    }

    @Override
    public Set<String> getMethodList() {
        // A new set is built on each call. callNativeVoice is the only method name advertised.
        Set<String> set = new HashSet<String>();
        set.add("callNativeVoice");
        return set;
    }

    @Override
    public void lightappInvoke(Context context, String s, final ILightappInvokerCallback callback) {
        // The request string goes to the wallet native invoker unchanged, and its result code and
        // string are passed straight back to the SDK callback.
        LightInvokerImpl.invokeBdWalletNative(context, s, true, new LightInvokerCallback() {
            @Override
            public void onResult(int i, String s) {
                callback.onResult(i, s);
            }
        });
    }
}
