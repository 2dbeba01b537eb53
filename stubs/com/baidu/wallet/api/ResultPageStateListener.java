/* Stand-in for the wallet SDK's result page callback (com.baidu.wallet.api, not served): the user confirmed the result page. */
package com.baidu.wallet.api;

public interface ResultPageStateListener {
    void onConfirm();
}
