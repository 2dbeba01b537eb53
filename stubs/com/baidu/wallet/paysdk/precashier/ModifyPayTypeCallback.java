/* Stand-in for the pay SDK's pay type choice callback (com.baidu.wallet.paysdk, not served). */
package com.baidu.wallet.paysdk.precashier;

public interface ModifyPayTypeCallback {
    void onPayConfirmed();

    void onPayTypeChanged(PrecashierModifyPayTypeDefaultData data, String sessionNo);
}
