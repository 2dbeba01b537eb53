/* Stand-in for the wallet SDK's host callbacks (com.baidu.wallet.api, not served): what the wallet asks of the app that holds it. */
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface IWalletListener {
    void login(ILoginBackListener listener);

    boolean startPage(String jumpUrl);

    boolean callShare(Activity activity, Map<String, String> content, ILightappInvokerCallback callback);

    boolean getCurrentLocation(ILocationCallback callback);

    Set<String> getMethodList();

    void lightappInvoke(Context context, String json, ILightappInvokerCallback callback);
}
