/* Stand-in for the aggregated pay SDK's result callback (see com.baidu.walletpoly.a_2). */
package com.baidu.walletpoly.wallet.b;

public interface a_2 {
    void onResult(int resultCode, String description);
}
