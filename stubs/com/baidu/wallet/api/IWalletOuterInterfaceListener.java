/* Stand-in for the wallet SDK's entries callback (com.baidu.wallet.api, not served): status 0 and the entries' JSON. */
package com.baidu.wallet.api;

public interface IWalletOuterInterfaceListener {
    void onReceived(int status, String msg);
}
