/* Stand-in for the wallet SDK's location answer (com.baidu.wallet.api, not served). */
package com.baidu.wallet.api;

public interface ILocationCallback {
    void onReceiveLocation(double latitude, double longitude);
}
