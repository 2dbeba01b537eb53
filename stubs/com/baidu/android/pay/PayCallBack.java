/* Stand-in for the wallet SDK's pay result callback (see com.baidu.wallet.api.BaiduWallet). */
package com.baidu.android.pay;

public interface PayCallBack {
    void onPayResult(int status, String message);

    boolean isHideLoadingDialog();
}
