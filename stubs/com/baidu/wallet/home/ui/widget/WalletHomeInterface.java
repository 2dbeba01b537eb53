/* Stand-in for the wallet SDK's home contract (com.baidu.wallet.home, not served): what the home's entries ask of their page. */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;

import com.baidu.wallet.home.datamodel.HomeCfgResponse;

public interface WalletHomeInterface {
    /** The address that the entries' picture paths are under. */
    String getAndroidPrefix();

    /** Opens an entry. */
    void jump(Context context, HomeCfgResponse.DataItem item);
}
