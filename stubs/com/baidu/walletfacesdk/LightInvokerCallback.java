/* Stand-in for the wallet face SDK's call answer (com.baidu.walletfacesdk, not served). */
package com.baidu.walletfacesdk;

public interface LightInvokerCallback {
    void onResult(int errCode, String json);
}
