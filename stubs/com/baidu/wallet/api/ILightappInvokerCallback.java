/* Stand-in for the wallet SDK's light-app call answer (com.baidu.wallet.api, not served). */
package com.baidu.wallet.api;

public interface ILightappInvokerCallback {
    void onResult(int errCode, String json);
}
