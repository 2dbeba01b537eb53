/* Stand-in for the wallet SDK's sign-in callback (com.baidu.wallet.api, not served). */
package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int resultCode, String bduss);

    void onFail(int resultCode, String msg);
}
