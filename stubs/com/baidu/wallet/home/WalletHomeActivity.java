/*
 * Stand-in for the wallet SDK's home screen (com.baidu.wallet.home, not served): the concrete
 * wallet home of the tree's WalletHomeBaseActivity, which BaiduWallet.startWallet opens.
 */
package com.baidu.wallet.home;

public class WalletHomeActivity extends WalletHomeBaseActivity {
    @Override
    public String getTitleBarDesc() {
        return getString(com.baidu.apollon.utils.ResUtils.string(this, "wallet_home_title"));
    }

    @Override
    public boolean isWalletHomeForFinance() {
        return false;
    }
}
