/* Stand-in for the wallet SDK's login helper (com.baidu.wallet.api, not served): a wallet error is handed to BaiduWallet. */
package com.baidu.wallet.api;

public final class WalletLoginHelper {
    private static final WalletLoginHelper INSTANCE = new WalletLoginHelper();

    public static WalletLoginHelper getInstance() {
        return INSTANCE;
    }

    public void handlerWalletError(int errorCode) {
        BaiduWallet.getInstance().handlerWalletError(errorCode);
    }
}
