/* Stand-in for the wallet SDK's login helper (com.baidu.wallet.api, not served): the wallet's user is the host's pass session; a wallet error is handed to BaiduWallet. */
package com.baidu.wallet.api;

public final class WalletLoginHelper {
    private static final WalletLoginHelper INSTANCE = new WalletLoginHelper();

    public static WalletLoginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return com.baidu.sapi2.SapiAccountManager.getInstance().getSession() != null;
    }

    public void login(ILoginBackListener listener) {
        BaiduWallet.getInstance().login(listener);
    }

    /** A page of the pass helper: the address opens as a web page. */
    public void startPage(String url) {
        BaiduWallet.getInstance().openH5Module(com.baidu.cyvoto.app.BNApplication.getInstance(), url, false);
    }

    public void handlerWalletError(int errorCode) {
        BaiduWallet.getInstance().handlerWalletError(errorCode);
    }
}
