/* Stand-in for the wallet SDK's real-name check callback (com.baidu.wallet.rnauth, not served). */
package com.baidu.wallet.rnauth;

public interface RNAuthCallBack {
    void onRNAuthResult(int status, String data);
}
